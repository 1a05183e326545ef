package ralrelix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The PDB file a run hands to the programs: the wanted residues or all of them, as read, with the
 * CONECT records the CONECT option lets through.
 */
class WritePDBFileTest {

    static final String[] ATOMS = {
        "HETATM    1  C1  LIG A 401      10.000  10.000  10.000  1.00 20.00           C",
        "HETATM    2  C2  LIG A 401      11.500  10.000  10.000  1.00 20.00           C",
        "HETATM    3  O3  LIG A 401      14.000  10.000  10.000  1.00 20.00           O",
        "ATOM      4  OG  SER A  45A     12.250  14.100  10.000  0.50 15.00           O",
        "ATOM      5  CA  GLY B  99      30.000  30.000  30.000  1.00 15.00           C"};

    /** Writes the file for a structure with LIG and SER wanted, and returns its lines. */
    static List<String> write(boolean allResidues, int conectOption) throws Exception {
        Path in = Files.createTempFile("in", ".pdb");
        // C1-C2 is 1.5 A long, a bond; C1-O3 is 4 A, not one
        Files.writeString(in, String.join("\n", ATOMS) + "\nCONECT    1    2    3\nEND\n");
        PDBEntry pdb = new ReadPDBFile(in.toString()).getPDBEntry();
        pdb.interpretData();
        for (Object residue : pdb.getResidueList()) {
            ((Residue) residue).setWanted(!((Residue) residue).getResName().equals("GLY"));
        }
        Path out = Files.createTempFile("ralrelix", ".pdb");
        new WritePDBFile(null, out.toString(), pdb, WritePDBFile.LIGPLOT, allResidues,
                conectOption);
        return Files.readAllLines(out);
    }

    @Test
    void writesWantedOrAllResiduesAndTheConectsTheOptionAllows() throws Exception {
        assertEquals(List.of(ATOMS[0], ATOMS[1], ATOMS[2], ATOMS[3], "CONECT    1    2", "END"),
                write(false, 1));
        assertEquals(List.of(ATOMS[0], ATOMS[1], ATOMS[2], ATOMS[3], "END"), write(false, 2));
        assertEquals(List.of(ATOMS[0], ATOMS[1], ATOMS[2], ATOMS[3], "CONECT    1    2    3",
                "END"), write(false, 3));
        assertEquals(List.of(ATOMS[0], ATOMS[1], ATOMS[2], ATOMS[3], ATOMS[4], "CONECT    1    2",
                "END"), write(true, 1));
    }

    /**
     * Fitting to a plot opened from a .drw file writes that plot's atoms at their original 3-D
     * coordinates, without the dummy molecules that split a DIMPLOT.
     */
    @Test
    void writesAPlotAtItsOriginalCoordinates() throws Exception {
        OpenDrwFileTest.openDrw("/drw/dimplot.drw");
        Ensemble ensemble = Gui.ensemble();
        PDBEntry pdb = (PDBEntry) ensemble.getPDBEntryList().get(0);
        Path out = Files.createTempFile("ligall", ".pdb");
        new WritePDBFile(null, out.toString(), pdb, WritePDBFile.DIMPLOT, true, 1);
        assertEquals(List.of(
                "ATOM      1  OG  SER A  45      12.250  14.100  10.000  0.00  0.00           O",
                "ATOM      2  CB  SER A  45      11.000  14.800  10.000  0.00  0.00           C",
                "ATOM      3  OD1 ASP B  12      12.000  16.900  10.000  0.00  0.00           O",
                "ATOM      4  CD1 LEU A  80       9.000  13.000  10.000  0.00  0.00           C",
                "ATOM      5  CG1 VAL B  30       9.500  16.500  10.000  0.00  0.00           C",
                "END"), Files.readAllLines(out));
    }
}
