/*
 * Edits the plot of ligplot.drw with synthetic mouse events from Gui. Before each test the file is
 * opened afresh, four atoms are looked up, and the scale factor f from the first paint is
 * recorded. A drag of n pixels moves a point n/f plot units. Screen y grows downward, so a
 * downward drag lowers plot y. The ensemble's stored count, 1 after opening and one more per edit,
 * tracks the undo snapshots.
 */
package ralrelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Editing the ligplot.drw plot with the mouse, as PlotArea handles presses, drags and releases.
 */
class PlotMouseTest {

    /**
     * Tolerance in plot units for positions that came through pixel rounding.
     */
    private static final float EPS = 1e-3f;

    private RalreLixFrame frame;
    private PDBEntry pdb;
    private Atom c1;
    private Atom c2;
    private Atom o3;
    private Atom og;
    /**
     * Pixels per plot unit at the first paint; a 26-pixel drag moves a point 26/f units.
     */
    private float f;

    @BeforeEach
    void open() throws Exception {
        frame = Gui.open("/drw/ligplot.drw");
        pdb = Gui.entry(0);
        c1 = pdb.findAtom(" C1 ", "LIG", " 401 ", 'A');
        c2 = pdb.findAtom(" C2 ", "LIG", " 401 ", 'A');
        o3 = pdb.findAtom(" O3 ", "LIG", " 401 ", 'A');
        og = pdb.findAtom(" OG ", "SER", "  45 ", 'A');
        f = OpenDrwFileTest.plotScale().getScaleFactor();
    }

    /**
     * Distance in plot units, taken from the atoms' model coordinates rather than from pixels.
     */
    private static float dist(Atom a, Atom b) {
        return (float) Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
    }

    @Test
    void leftDragOnEmptySpacePansTheView() throws Exception {
        Point before = Gui.centre(c1);
        // Dragging 40 right and 30 up moves the drawing by the same pixels, while C1's plot x
        // stays 0.
        Gui.drag(new Point(790, 530), new Point(830, 500));
        Gui.repaint();
        assertEquals(Gui.shift(before, 40, -30), Gui.centre(c1));
        assertEquals(0.0f, c1.getX());
        // A drag that starts on an H-bond length pans too, and leaves the label where it was
        TextItem length = ((Bond) pdb.getBondList().get(3)).getBondLabel();
        assertEquals("2.80", length.getText());
        float[] at = length.getCoords().clone();
        Point p = Gui.pixel(pdb, at[0], at[1]);
        Gui.drag(p, Gui.shift(p, 10, 0));
        Gui.repaint();
        assertEquals(Gui.shift(before, 50, -30), Gui.centre(c1));
        assertEquals(at[0], length.getCoords()[0]);
        // Panning stores no snapshot, so the count stays at the 1 from opening.
        assertEquals(1, Gui.ensemble().getnStored());
    }

    @Test
    void dragWithOtherButtonOrShiftZooms() throws Exception {
        Scale scale = OpenDrwFileTest.plotScale();
        double diagonal = Math.hypot(Gui.plotArea().getWidth(), Gui.plotArea().getHeight());
        Gui.drag(new Point(790, 300), new Point(790, 360), MouseEvent.BUTTON3, 0);
        // The test expects the factor to grow by (1 + 60/diagonal) squared for a 60-pixel downward
        // drag with the right button; with a diagonal of 1000 that is 1.06 squared, about 1.124.
        assertEquals(f * (1 + 60 / diagonal) * (1 + 60 / diagonal), scale.getScaleFactor(), 1e-3);
        float zoomedIn = scale.getScaleFactor();
        // Shift with the left button also zooms, and an upward drag shrinks by (1 - 60/diagonal)
        // squared.
        Gui.drag(new Point(790, 300), new Point(790, 240), MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(zoomedIn * (1 - 60 / diagonal) * (1 - 60 / diagonal), scale.getScaleFactor(), 1e-3);
        assertEquals(0.0f, c1.getX());
    }

    @Test
    void dragMovesTheMoleculeOfAnAtomOrAHydrophobicResidue() throws Exception {
        // Dragging C1 by (52, 26) pixels moves its whole molecule, labels included, by (52/f,
        // -26/f); OG, in another molecule, stays put.
        Gui.drag(Gui.centre(c1), Gui.shift(Gui.centre(c1), 52, 26));
        assertEquals(52 / f, c1.getX(), EPS);
        assertEquals(-26 / f, c1.getY(), EPS);
        assertEquals(1.5f + 52 / f, c2.getX(), EPS);
        assertEquals(1.3f - 26 / f, o3.getY(), EPS);
        assertEquals(2.9f + 52 / f, o3.getAtomLabel().getCoords()[0], EPS);
        assertEquals(0.8f + 52 / f, c1.getResidue().getResidueLabel().getCoords()[0], EPS);
        assertEquals(2.25f, og.getX());
        assertEquals(2, Gui.ensemble().getnStored());

        Atom cd1 = pdb.findAtom(" CD1", "LEU", "  80 ", 'A');
        // Plot point (-2, 0) is where CD1 of Leu80 sits, so this drag moves that residue and its
        // label but not the ligand.
        Gui.drag(Gui.pixel(pdb, -2.0f, 0.0f), Gui.shift(Gui.pixel(pdb, -2.0f, 0.0f), -26, 0));
        assertEquals(-2.0f - 26 / f, cd1.getX(), EPS);
        assertEquals(-3.5f - 26 / f, cd1.getResidue().getResidueLabel().getCoords()[0], EPS);
        assertEquals(52 / f, c1.getX(), EPS);

        // A third of the way along the bond OG-CB
        Point bond = Gui.pixel(pdb, 2.25f - 1.25f / 3, 4.1f + 0.7f / 3);
        // Pressing on a bond moves its molecule as an atom would; after three edits the count is
        // 4.
        Gui.drag(bond, Gui.shift(bond, 0, 26));
        assertEquals(4.1f - 26 / f, og.getY(), EPS);
        assertEquals(4, Gui.ensemble().getnStored());
    }

    @Test
    void inMoveAtomModeOnlyTheAtomMoves() throws Exception {
        JComboBox<?> mode = (JComboBox<?>) TestFrames.get(frame, "moveModeComboBox");
        // In this mode only O3 and its label move, and C2 keeps y 0.
        mode.setSelectedItem("Move atom");
        Gui.drag(Gui.centre(o3), Gui.shift(Gui.centre(o3), 0, -52));
        assertEquals(1.3f + 52 / f, o3.getY(), EPS);
        assertEquals(1.3f + 52 / f, o3.getAtomLabel().getCoords()[1], EPS);
        assertEquals(0.0f, c2.getY());
        assertEquals(2, Gui.ensemble().getnStored());
    }

    @Test
    void dragOnALabelMovesOnlyTheLabel() throws Exception {
        TextItem label = og.getResidue().getResidueLabel();
        // (2.3, 4.8) is where the Ser45 label sits, so only the label moves and OG keeps y 4.1.
        Gui.drag(Gui.pixel(pdb, 2.3f, 4.8f), Gui.pixel(pdb, 2.3f, 4.8f + 52 / f));
        assertEquals(2.3f, label.getCoords()[0], EPS);
        assertEquals(4.8f + 52 / f, label.getCoords()[1], EPS);
        assertEquals(4.1f, og.getY());
    }

    @Test
    void rightClickOnALabelEditsItsText() throws Exception {
        TextItem label = og.getResidue().getResidueLabel();
        // The right click is the trigger, and the script answers the Edit label dialog it opens.
        Gui.work("Edit label", dialog -> {
            DialogScript.find(dialog, JTextField.class).setText("Serine 45");
            Gui.press(dialog, "OK");
        }, () -> Gui.click(Gui.pixel(pdb, 2.3f, 4.8f), MouseEvent.BUTTON3));
        assertEquals("Serine 45", label.getText());
        assertEquals(2, Gui.ensemble().getnStored());
    }

    /** The direction of an atom from C1 in degrees. */
    private double bearing(Atom atom) {
        // atan2 gives -180 to 180 degrees, counter-clockwise positive, so a clockwise quarter turn
        // reads -90.
        return Math.toDegrees(Math.atan2(atom.getY() - c1.getY(), atom.getX() - c1.getX()));
    }

    @Test
    void rightClickAnAtomThenDragAnotherRotatesTheMoleculeAboutIt() throws Exception {
        float armLength = dist(c1, o3);
        double o3Before = bearing(o3);
        // The right click makes C1 the centre of the rotation that follows.
        Gui.click(Gui.centre(c1), MouseEvent.BUTTON3);
        // O3 is dragged a quarter turn clockwise about C1
        Gui.drag(Gui.centre(o3), Gui.pixel(pdb, 1.3f, -2.25f));
        double turn = bearing(o3) - o3Before;
        assertEquals(-90, turn, 15);
        // C2 starts at bearing 0, so after the turn its bearing equals the turn itself.
        assertEquals(turn, bearing(c2), 0.01); // C2 started due east of C1
        assertEquals(armLength, dist(c1, o3), EPS);
        assertEquals(0.0f, c1.getX());
        assertEquals(4.1f, og.getY());
        assertEquals(2, Gui.ensemble().getnStored());
    }

    @Test
    void rightClickABondThenClickAnAtomFlipsItsSide() throws Exception {
        // (0.75, 0) is the midpoint of C1 (0, 0) and C2 (1.5, 0), so the right click picks that
        // bond.
        Gui.click(Gui.pixel(pdb, 0.75f, 0.0f), MouseEvent.BUTTON3);
        // Clicking O3 mirrors it across the bond line y = 0, from (2.25, 1.3) to (2.25, -1.3), and
        // its label follows.
        Gui.click(Gui.centre(o3), MouseEvent.BUTTON1);
        assertEquals(2.25f, o3.getX(), EPS);
        assertEquals(-1.3f, o3.getY(), EPS);
        assertEquals(-1.3f, o3.getAtomLabel().getCoords()[1], EPS);
        assertEquals(0.0f, c2.getY(), EPS);
        assertEquals(2, Gui.ensemble().getnStored());
    }

    @Test
    void selectedMoleculesTakeTheColoursChosenThroughTheEditButton() throws Exception {
        JComboBox<?> mode = (JComboBox<?>) TestFrames.get(frame, "moveModeComboBox");
        JButton onOff = (JButton) TestFrames.get(frame, "onOffButton");
        // Select residues mode relabels the On/off button as Edit and hides the sizes and undo
        // buttons.
        mode.setSelectedItem("Select residues");
        assertEquals("Edit", onOff.getText());
        assertFalse(((JButton) TestFrames.get(frame, "sizesButton")).isVisible());
        assertFalse(((JButton) TestFrames.get(frame, "undoButton")).isVisible());

        // After OG and then two atoms of the ligand are clicked, only OG's molecule is left
        // selected, and nothing has moved.
        Gui.click(Gui.centre(og), MouseEvent.BUTTON1);
        Gui.click(Gui.centre(c1), MouseEvent.BUTTON1);
        Gui.click(Gui.centre(c2), MouseEvent.BUTTON1);
        assertEquals(java.util.List.of(og.getMolecule()), Gui.plotArea().getSelectedMoleculesList());
        assertEquals(4.1f, og.getY());

        Gui.work("Colour selection", dialog -> {
            Gui.colour(dialog, "residueColourComboBox", "BLUE");
            Gui.press(dialog, "OK");
        }, onOff::doClick);
        String id = og.getMolecule().getMoleculeID();
        // The chosen colour is stored in the entry's params under the molecule ID followed by
        // _RESIDUE_COLOUR.
        assertEquals("BLUE", pdb.getParams().getProperty(id + "_RESIDUE_COLOUR"));
        Atom cb = pdb.findAtom(" CB ", "SER", "  45 ", 'A');
        Scale scale = OpenDrwFileTest.plotScale();
        // The OG-CB bond midpoint in a fresh paint shows the new colour.
        assertEquals(Params.getColour("BLUE"), OpenDrwFileTest.between(Gui.repaint(), og, cb, scale, 0.5f));

        // Leaving select mode restores the button label and empties the selection.
        mode.setSelectedItem("Move residue");
        assertEquals("On/off", onOff.getText());
        assertTrue(Gui.plotArea().getSelectedMoleculesList().isEmpty());

        // The list cleared while selecting, as the main window's menus clear it, then another mode
        mode.setSelectedItem("Select residues");
        Gui.plotArea().clearSelectedMoleculesList();
        mode.setSelectedItem("Move atom");
    }

    @Test
    void aDragAfterThePlotIsBlankedMovesNothingPressedBefore() throws Exception {
        Gui.click(Gui.centre(c1), MouseEvent.BUTTON1);
        float x = c1.getX();
        // A null image blanks the plot, so the earlier press on C1 must not carry over into the
        // drag that follows.
        Gui.plotArea().newImage(null);
        Gui.drag(Gui.centre(c1), Gui.shift(Gui.centre(c1), 30, 0));
        assertEquals(x, c1.getX(), EPS);
    }

    @Test
    void undoStepsBackThroughTheLastTenMoves() throws Exception {
        JButton undo = (JButton) TestFrames.get(frame, "undoButton");
        // Undo is disabled until there is a snapshot to go back to.
        assertFalse(undo.isEnabled());
        Point start = Gui.centre(c1);
        Gui.drag(start, Gui.shift(start, 10, 0));
        assertTrue(undo.isEnabled());
        undo.doClick();
        assertEquals(0.0f, c1.getX());
        // Undo restores the label as well as the atom, back to x -0.6.
        assertEquals(-0.6f, c1.getAtomLabel().getCoords()[0], EPS);
        assertFalse(undo.isEnabled());

        for (int i = 1; i <= 11; i++) {
            // Eleven drags of 10 pixels each, every one starting where the previous ended.
            Gui.drag(Gui.shift(start, 10 * i - 10, 0), Gui.shift(start, 10 * i, 0));
        }
        for (int i = 0; i < 9; i++) {
            undo.doClick();
        }
        // The start and the first move have dropped out of the ten snapshots, so nine undos
        // reach the second move
        assertEquals(20 / f, c1.getX(), EPS);
        assertFalse(undo.isEnabled());
    }

    @Test
    void recentreFitsThePlotAgain() throws Exception {
        Point before = Gui.centre(c1);
        // A pan and then a zoom, both of which the Recentre button must undo.
        Gui.drag(new Point(790, 530), new Point(700, 500));
        Gui.drag(new Point(790, 430), new Point(790, 530), MouseEvent.BUTTON3, 0);
        ((JButton) TestFrames.get(frame, "recentreButton")).doClick();
        Gui.repaint();
        // Recentring refits the plot to exactly the opening scale, putting C1 back on its first
        // pixel.
        assertEquals(f, OpenDrwFileTest.plotScale().getScaleFactor());
        assertEquals(before, Gui.centre(c1));
    }
}
