package ralrelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingWorker;

import org.junit.jupiter.api.Test;

/**
 * The RasMol and PyMOL buttons, as the main window runs them on an open plot, with the viewer
 * replaced by "true": what the viewer is given.
 */
class ViewerScriptsTest {

    /**
     * Opens the test plot, presses the viewer's button with the viewer set to "true", waits for
     * the run and returns its directory.
     */
    static Path pressButton(String exeKey, String button) throws Exception {
        RalreLixFrame frame = OpenDrwFileTest.openDrw("/drw/ligplot.drw");
        Properties params = ((Params) TestFrames.get(null, "parameters")).getParameters();
        params.setProperty(exeKey, "true");
        params.setProperty("TMP_DIR", Files.createTempDirectory("viewer").toString());
        TestFrames.call(frame, button, (Object) null);
        RunExe run = (RunExe) TestFrames.get(null, "run");
        Field job = RunExe.class.getDeclaredField("bJob");
        job.setAccessible(true);
        ((SwingWorker<?, ?>) job.get(run)).get(30, TimeUnit.SECONDS);
        return Path.of(run.getTmpDirName());
    }

    /** The serial number the coordinates file gives an atom, checking its line on the way. */
    static int serial(List<String> coords, Atom atom) {
        Residue residue = atom.getResidue();
        for (String line : coords) {
            if (line.startsWith("ATOM") && line.substring(12, 16).equals(atom.getAtomName())
                    && line.substring(17, 27).equals(residue.getResName() + " "
                            + residue.getChain() + residue.getResNum())) {
                for (int i = 0; i < 3; i++) {
                    float coord = Float.parseFloat(line.substring(30 + 8 * i, 38 + 8 * i));
                    assertEquals(atom.getOriginalCoord(i), coord, 0.001f);
                }
                return Integer.parseInt(line.substring(6, 11).trim());
            }
        }
        throw new AssertionError("Not in the coordinates: " + atom.getAtomName() + residue);
    }

    /**
     * Every plotted atom is in the coordinates file at its 3-D position, and each H-bond of the
     * plot is drawn between the right serial numbers by the script's command for it.
     */
    static void checkPlotted(List<String> coords, String script, String hBondCommand)
            throws Exception {
        Ensemble ensemble = Gui.ensemble();
        PDBEntry pdb = (PDBEntry) ensemble.getPDBEntryList().get(0);
        for (Object atom : pdb.getAtomList()) {
            serial(coords, (Atom) atom);
        }
        int nHBonds = 0;
        for (Object object : pdb.getBondList()) {
            Bond bond = (Bond) object;
            if (bond.getType() == Bond.HBOND) {
                String command = String.format(hBondCommand, serial(coords, bond.getAtom(0)),
                        serial(coords, bond.getAtom(1)));
                assertTrue(script.contains(command), command);
                nHBonds++;
            }
        }
        assertEquals(2, nHBonds);
    }

    @Test
    void rasMolIsGivenAScriptLoadingThePlottedAtoms() throws Exception {
        Path dir = pressButton("RASMOL_EXE", "runRasMolButtonActionPerformed");
        String script = Files.readString(dir.resolve("rasmol.script"));
        File coords = dir.resolve("rasmol.pdb").toFile();
        assertTrue(script.contains("load pdb " + coords.getAbsolutePath() + "\n"));
        checkPlotted(Files.readAllLines(coords.toPath()), script, "monitor %d %d\n");
        // The ligand's bonds in the ligand bond colour, purple
        assertTrue(script.contains("colour bonds [128,0,128]\n"));
    }

    @Test
    void pyMOLIsGivenAScriptAndThePlottedAtoms() throws Exception {
        Path dir = pressButton("PYMOL_EXE", "runPyMOLButtonActionPerformed");
        String script = Files.readString(dir.resolve("pymol.pml"));
        File coords = dir.resolve("pymol.pdb").toFile();
        assertTrue(script.contains("load " + coords.getAbsolutePath() + ", ralrelix"));
        checkPlotted(Files.readAllLines(coords.toPath()), script, ", id %d, id %d\n");
    }
}
