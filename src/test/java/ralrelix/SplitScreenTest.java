/*
 * Checks the split-screen view of two copies of one plot. The setup opens the same .drw file
 * twice, so the ensemble holds two entries with the second one selected. Each test then drives the
 * split button, the move-mode combo box and mouse actions through the Gui helpers, and reads back
 * screen positions, pixel colours and entry state. Every test starts from the overlaid state,
 * because the setup runs again before each one.
 */
package ralrelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Two structures on screen: ligplot.drw opened twice, which adds the second to the first.
 */
class SplitScreenTest {

    private RalreLixFrame frame;
    private Atom c1First;
    private Atom c1Second;

    @BeforeEach
    void openTwice() throws Exception {
        frame = Gui.openTwice("/drw/ligplot.drw");
        assertEquals(2, Gui.ensemble().getnPDB());
        assertEquals(1, Gui.ensemble().getSelectedEntry());
        // The same atom key is looked up in each entry, so c1First and c1Second are the matching
        // atoms of the two copies.
        c1First = Gui.entry(0).findAtom(" C1 ", "LIG", " 401 ", 'A');
        c1Second = Gui.entry(1).findAtom(" C1 ", "LIG", " 401 ", 'A');
    }

    private JButton splitButton() throws Exception {
        return (JButton) TestFrames.get(frame, "splitScreenButton");
    }

    private JComboBox<?> modes() throws Exception {
        return (JComboBox<?>) TestFrames.get(frame, "moveModeComboBox");
    }

    @Test
    void splitScreenSetsThePlotsSideBySideAndMergeBackOverlaysThem() throws Exception {
        assertTrue(splitButton().isVisible());
        assertEquals(Gui.centre(c1First), Gui.centre(c1Second));

        splitButton().doClick();
        BufferedImage image = Gui.repaint();
        assertEquals("Merge back", splitButton().getText());
        // Both plots are drawn in full colour
        Scale scale = OpenDrwFileTest.plotScale();
        assertEquals(Color.BLACK, OpenDrwFileTest.centre(image, c1First, scale));
        // Splitting adds a fourth move mode, "Move plot" at index 2, and merging takes it away
        // again, which is why the count goes back to 3 below.
        assertEquals(4, modes().getItemCount());
        assertEquals("Move plot", modes().getItemAt(2));
        assertEquals(Gui.centre(c1First).y, Gui.centre(c1Second).y);
        // The second copy sits at the same height and more than 100 pixels to the right of the
        // first.
        assertTrue(Gui.centre(c1Second).x > Gui.centre(c1First).x + 100);

        splitButton().doClick();
        Gui.repaint();
        assertEquals("Split screen", splitButton().getText());
        assertEquals(3, modes().getItemCount());
        assertEquals(Gui.centre(c1First), Gui.centre(c1Second));
    }

    @Test
    void inMovePlotModeADragMovesTheWholePlotItHits() throws Exception {
        splitButton().doClick();
        Gui.repaint();
        modes().setSelectedItem("Move plot");
        Point first = Gui.centre(c1First);
        Point second = Gui.centre(c1Second);
        // The drag goes 30 pixels right and 20 pixels up. Screen y grows downward, so the -20
        // appears below as a positive shift.
        Gui.drag(first, Gui.shift(first, 30, -20));
        Gui.repaint();
        // Starting the drag on a plot also selects that plot, here entry 0.
        assertEquals(0, Gui.ensemble().getSelectedEntry());
        float f = OpenDrwFileTest.plotScale().getScaleFactor();
        // The shift is stored per entry in plot units: the pixel distance divided by the scale
        // factor, for example 30 / f.
        assertEquals(30 / f, Gui.entry(0).getSplitShift(0), 1e-3);
        assertEquals(20 / f, Gui.entry(0).getSplitShift(1), 1e-3);
        // The atom's own coordinate is unchanged, because only the entry's split shift moves the
        // drawing.
        assertEquals(0.0f, c1First.getX());
        assertEquals(Gui.shift(first, 30, -20), Gui.centre(c1First));
        assertEquals(second, Gui.centre(c1Second));
    }

    @Test
    void clickingANameInThePlotsListMakesThatPlotActive() throws Exception {
        float[] name = Gui.entry(0).getPlotLabel().getCoords();
        // The label's stored coordinates are used directly as screen pixels, and the click lands 3
        // pixels right of and 4 pixels above them, on the name text.
        Gui.click(new Point((int) name[0] + 3, (int) name[1] - 4), MouseEvent.BUTTON1);
        assertEquals(0, Gui.ensemble().getSelectedEntry());
        // The selected entry's Params object itself becomes the ensemble default, not a copy.
        assertSame(Gui.entry(0).getParams(), Gui.ensemble().getDefaultParams());

        // Edits now go to the first plot, drawn in full colour over the greyed second one
        Point c1 = Gui.centre(c1First);
        Gui.drag(c1, Gui.shift(c1, 0, 60));
        assertNotEquals(0.0f, c1First.getY());
        // Only the active plot's atom moved, so the second copy's C1 keeps y = 0.
        assertEquals(0.0f, c1Second.getY());
        BufferedImage image = Gui.repaint();
        assertEquals(Color.BLACK, new Color(image.getRGB(c1.x, c1.y + 60)));
        // At the old spot, only the greyed C1 of the second copy is left.
        assertEquals(Params.getColour("LIGHT_GREY"), new Color(image.getRGB(c1.x, c1.y)));
    }
}
