/*
 * Drags an atom and a residue label of an opened plot and saves the plot through WriteDrwFile. It
 * then reopens the saved file in a new frame and compares the two ensembles entry by entry, down
 * to residues, atoms, bonds and text items. A second test adds another entry, links residues
 * across the two entries and changes one entry's settings before the same round trip. It also
 * writes the copy meant for the fitting program and reads it back to check the ids, the links and
 * that the dummy molecules are dropped.
 */
package ralrelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * File > Save: a plot edited with the mouse is written as saveDrwFile writes it, opened again
 * through openDrwFile and compared entry by entry; and the copy written for the fitting program.
 */
class SaveDrwFileTest {

    /** The file keeps three decimals. */
    private static final float TOL = 0.001f;

    /**
     * Runs once for each of the ligand, dimer and antibody plot files.
     */
    @ParameterizedTest
    @ValueSource(strings = {"/drw/ligplot.drw", "/drw/dimplot.drw", "/drw/antibody.drw"})
    void savedPlotOpensAsItWasLeft(String resource) throws Exception {
        RalreLixFrame frame = OpenDrwFileTest.openDrw(resource);
        Ensemble ensemble = Gui.ensemble();
        PDBEntry pdb = entry(ensemble, 0);
        Atom atom = (Atom) pdb.getAtomList().get(0);
        TextItem label = null;
        // The loop keeps the last residue that has a label, so the label dragged is the last
        // labelled residue in list order.
        for (Object residue : pdb.getResidueList()) {
            if (((Residue) residue).getResidueLabel() != null) {
                label = ((Residue) residue).getResidueLabel();
            }
        }
        float atomX = atom.getX();
        float labelX = label.getCoords()[0];

        // Drag a molecule by its first atom and a residue label by its centre, as PlotArea does.
        // Painting and dragging share one turn of the event thread, so that no repaint there can
        // change the scale in between.
        TextItem dragged = label;
        // The Runnable given to invokeAndWait cannot throw checked exceptions, so any exception is
        // held here and thrown again on the test thread.
        Exception[] thrown = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                OpenDrwFileTest.paint(frame);
                Scale scale = OpenDrwFileTest.plotScale();
                int r = atom.getPlotRadius(scale);
                // An atom's plot coordinates plus its plot radius on each axis give the point that
                // is grabbed, its centre.
                Point centre = new Point((int) atom.getPlotCoords(0) + r, (int) atom.getPlotCoords(1) + r);
                Gui.drag(centre, Gui.shift(centre, 20, -10));
                float f = scale.getScaleFactor();
                float[] xy = dragged.getCoords();
                // Plot coordinates become screen points as f times (offset plus coordinate), with
                // y flipped because screen y grows downward. For example, with f 2, a y offset of
                // 20, a label y of 30 and a plot height of 600, the point is at 600 - 2 * 50 =
                // 500.
                Point middle = new Point((int) (f * (pdb.getOffset(0) + xy[0])),
                        (int) (scale.getPlotHeight() - f * (pdb.getOffset(1) + xy[1])));
                Gui.drag(middle, Gui.shift(middle, -15, 5));
            } catch (Exception e) {
                thrown[0] = e;
            }
        });
        if (thrown[0] != null) {
            throw thrown[0];
        }
        // With a tolerance, assertNotEquals needs a move of more than TOL, so each drag must have
        // changed the stored coordinate itself and not only the screen.
        assertNotEquals(atomX, atom.getX(), TOL);
        assertNotEquals(labelX, label.getCoords()[0], TOL);

        Path saved = Files.createTempFile("saved", ".drw");
        // The flag is false here, unlike the fitting program's copy written below with true.
        new WriteDrwFile(saved.toString(), ensemble, false);
        // After the reopen, Gui.ensemble() gives the ensemble read from the file, while the local
        // ensemble still holds the edited one.
        reopen(saved);
        assertSamePlot(ensemble, Gui.ensemble());
    }

    @Test
    void severalPlotsKeepTheirIdsLinksAndOwnSettings() throws Exception {
        RalreLixFrame frame = OpenDrwFileTest.openDrw("/drw/dimplot.drw");
        Ensemble ensemble = Gui.ensemble();
        // A second plot added as RunExe.readFile adds the one made by a fitting run.
        String path = new File(getClass().getResource("/drw/dimplot.drw").toURI()).getPath();
        PlotArea plotArea = Gui.plotArea();
        // The same dimplot file is read a second time under the id 2xyz into the ensemble already
        // open, which gives two entries with matching residues.
        new ReadDrwFile(ensemble, path, "2xyz", false, 3, 'H', 'L',
                ensemble.getOrientationOption(), false, frame, plotArea);
        ensemble.finalProcessing();
        PDBEntry first = entry(ensemble, 0);
        PDBEntry second = entry(ensemble, 1);
        // The atom name and residue number are given padded, " OG " and "  45 ", as the lookup
        // compares them.
        Residue ser1 = first.findAtom(" OG ", "SER", "  45 ", 'A').getResidue();
        Residue ser2 = second.findAtom(" OG ", "SER", "  45 ", 'A').getResidue();
        // The residues are linked both ways, so each entry's equivalence list must survive the
        // save.
        ser1.storeResidueEquivalence(second, ser2);
        ser2.storeResidueEquivalence(first, ser1);
        // The second plot took the first one's settings when it was read; now only the first
        // differs from the defaults.
        first.getParams().setProperty("HBTEXT_STATUS", "OFF");
        // A selection other than the default would not be tested; entry 0 is selected and compared
        // after the reopen.
        ensemble.setSelectedEntry(0);

        Path saved = Files.createTempFile("saved", ".drw");
        new WriteDrwFile(saved.toString(), ensemble, false);
        reopen(saved);
        assertSamePlot(ensemble, Gui.ensemble());

        // The fitting program's copy names each entry by the id that the Java looks for in the
        // program's .lgf and shifts files, and leaves out the dummy interface molecules.
        Path forFit = Files.createTempFile("ensemble", ".drw");
        // With true, WriteDrwFile writes the copy for the fitting program.
        new WriteDrwFile(forFit.toString(), ensemble, true);
        Ensemble read = new Ensemble(first.getParams(), 1);
        new ReadDrwFile(read, forFit.toString(), "ensemble", false, 3, 'H', 'L',
                RunExe.LANDSCAPE, false, frame, plotArea);
        assertEquals(2, read.getnPDB());
        for (int i = 0; i < 2; i++) {
            assertEquals(entry(ensemble, i).getPDBId(), entry(read, i).getPDBId());
            // The original entries hold one dummy molecule each, and the copy read back holds
            // none.
            assertEquals(1, entry(ensemble, i).getNDummy());
            assertEquals(0, entry(read, i).getNDummy());
        }
        Residue readSer2 = entry(read, 1).findAtom(" OG ", "SER", "  45 ", 'A').getResidue();
        // The equivalence of the second entry's SER must resolve to the first entry of the newly
        // read ensemble, the very object, so links are restored by id on reading.
        assertSame(entry(read, 0), readSer2.getResidueEquivalence(0)[0]);
    }


    private static PDBEntry entry(Ensemble ensemble, int i) {
        return (PDBEntry) ensemble.getPDBEntryList().get(i);
    }

    /**
     * Each reopen uses a new frame on a fresh copy of the parameters, and openDrwFile must report
     * success with true.
     */
    private static void reopen(Path file) throws Exception {
        RalreLixFrame frame = TestFrames.newFrame(TestFrames.copyParams());
        assertEquals(true, TestFrames.call(frame, "openDrwFile", file.toFile()));
    }

    /**
     * Objects differ between the two ensembles, so equivalences are compared by entry and residue
     * ids, and bond ends by their index in the atom list. Coordinates and text positions are
     * compared within TOL, since the file keeps three decimals.
     */
    private static void assertSamePlot(Ensemble a, Ensemble b) {
        assertEquals(a.getProgram(), b.getProgram());
        assertEquals(a.getOrientationOption(), b.getOrientationOption());
        assertEquals(a.isAntibody(), b.isAntibody());
        assertEquals(a.getnPDB(), b.getnPDB());
        assertEquals(a.getSelectedEntry(), b.getSelectedEntry());
        for (int i = 0; i < a.getnPDB(); i++) {
            PDBEntry p = entry(a, i);
            PDBEntry q = entry(b, i);
            assertEquals(p.getPDBId(), q.getPDBId());
            assertEquals(p.getPDBCode(), q.getPDBCode());
            assertEquals(p.getPlotLabel().getText(), q.getPlotLabel().getText());
            assertEquals(p.getAntibodyNumberingScheme(), q.getAntibodyNumberingScheme());
            assertEquals(p.getParams(), q.getParams());
            assertSameText(p.getPDBTitle(), q.getPDBTitle());
            List pLoops = p.getAntibodyLoopLabel();
            List qLoops = q.getAntibodyLoopLabel();
            // A missing loop-label list counts as an empty one.
            assertEquals(pLoops == null ? 0 : pLoops.size(), qLoops == null ? 0 : qLoops.size());
            for (int j = 0; pLoops != null && j < pLoops.size(); j++) {
                assertSameText((TextItem) pLoops.get(j), (TextItem) qLoops.get(j));
                assertEquals(((TextItem) pLoops.get(j)).getAntibodyLoopID(),
                        ((TextItem) qLoops.get(j)).getAntibodyLoopID());
            }
            assertEquals(p.getMoleculeList().size(), q.getMoleculeList().size());
            assertEquals(p.getResidueList().size(), q.getResidueList().size());
            for (int j = 0; j < p.getResidueList().size(); j++) {
                Residue s = (Residue) p.getResidueList().get(j);
                Residue t = (Residue) q.getResidueList().get(j);
                assertEquals(s.getResidueId(), t.getResidueId());
                assertEquals(s.getMolecule().getMoleculeID(), t.getMolecule().getMoleculeID());
                assertEquals(s.getMolecule().getMoleculeType(),
                        t.getMolecule().getMoleculeType());
                assertEquals(s.getMolecule().getInterFace(), t.getMolecule().getInterFace());
                assertEquals(s.getAntibodyLoopID(), t.getAntibodyLoopID());
                assertSameText(s.getResidueLabel(), t.getResidueLabel());
                assertEquals(s.getNequiv(), t.getNequiv());
                for (int e = 0; e < s.getNequiv(); e++) {
                    Object[] se = s.getResidueEquivalence(e);
                    Object[] te = t.getResidueEquivalence(e);
                    assertEquals(((PDBEntry) se[0]).getPDBId(), ((PDBEntry) te[0]).getPDBId());
                    assertEquals(((Residue) se[1]).getResidueId(),
                            ((Residue) te[1]).getResidueId());
                }
            }
            Vector pAtoms = p.getAtomList();
            Vector qAtoms = q.getAtomList();
            assertEquals(pAtoms.size(), qAtoms.size());
            for (int j = 0; j < pAtoms.size(); j++) {
                Atom s = (Atom) pAtoms.get(j);
                Atom t = (Atom) qAtoms.get(j);
                assertEquals(s.getAtomName(), t.getAtomName());
                assertEquals(s.getResidue().getResidueId(), t.getResidue().getResidueId());
                for (int c = 0; c < 3; c++) {
                    // Both current and original coordinates must come back, so a drag that changes
                    // the current ones must not be written over the originals.
                    assertEquals(s.getCoord(c), t.getCoord(c), TOL);
                    assertEquals(s.getOriginalCoord(c), t.getOriginalCoord(c), TOL);
                }
                assertSameText(s.getAtomLabel(), t.getAtomLabel());
            }
            assertEquals(p.getBondList().size(), q.getBondList().size());
            for (int j = 0; j < p.getBondList().size(); j++) {
                Bond s = (Bond) p.getBondList().get(j);
                Bond t = (Bond) q.getBondList().get(j);
                assertEquals(s.getType(), t.getType());
                assertEquals(pAtoms.indexOf(s.getAtom(0)), qAtoms.indexOf(t.getAtom(0)));
                assertEquals(pAtoms.indexOf(s.getAtom(1)), qAtoms.indexOf(t.getAtom(1)));
                assertEquals(s.getBondOrder(), t.getBondOrder());
                // Painting puts an H-bond label half way along its bond.
                assertEquals(s.getBondLabel() == null ? null : s.getBondLabel().getText(),
                        t.getBondLabel() == null ? null : t.getBondLabel().getText());
            }
        }
    }

    /**
     * Two missing text items count as equal; otherwise text, type and both coordinates must agree,
     * the coordinates within TOL.
     */
    private static void assertSameText(TextItem a, TextItem b) {
        if (a == null) {
            assertNull(b);
            return;
        }
        assertEquals(a.getText(), b.getText());
        assertEquals(a.getType(), b.getType());
        assertEquals(a.getCoords()[0], b.getCoords()[0], TOL);
        assertEquals(a.getCoords()[1], b.getCoords()[1], TOL);
    }
}
