/*
 * Opens .drw files through the main window's openDrwFile and checks what is read and what is
 * painted. paint sizes the plot area to 800x600 and paints it into an off-screen image on the
 * event thread. The other helpers turn atom and text positions into pixels, using the Scale that
 * PlotArea keeps in a private field. Gui and PlotMouseTest also use these helpers. A file with no
 * atom records leaves the ensemble with no entries.
 */
package ralrelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * File > Open > DRW file, as the main window does it, and what gets painted from the file.
 */
class OpenDrwFileTest {

    static RalreLixFrame openDrw(String resource) throws Exception {
        RalreLixFrame frame = TestFrames.newFrame(TestFrames.copyParams());
        TestFrames.settle(frame);
        File file = new File(OpenDrwFileTest.class.getResource(resource).toURI());
        // openDrwFile returns a Boolean, which is compared here with a boxed true.
        assertEquals(true, TestFrames.call(frame, "openDrwFile", file));
        return frame;
    }

    /**
     * Sizes and paints the plot area on the event thread, after the relayouts that the frame's
     * methods have queued there, so the painted positions stay those of an 800x600 panel.
     */
    static BufferedImage paint(RalreLixFrame frame) throws Exception {
        PlotArea plotArea = Gui.plotArea();
        Ensemble ensemble = Gui.ensemble();
        // The image is created outside the task and filled inside it; invokeAndWait returns only
        // once the painting is done.
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Runnable paint = () -> {
            plotArea.setSize(800, 600);
            plotArea.newImage(ensemble);
            Graphics2D g = image.createGraphics();
            plotArea.paintComponent(g);
            g.dispose();
        };
        // invokeAndWait throws an Error when called from the event thread itself, so there the
        // task runs directly.
        if (javax.swing.SwingUtilities.isEventDispatchThread()) {
            paint.run();
        } else {
            javax.swing.SwingUtilities.invokeAndWait(paint);
        }
        return image;
    }

    /**
     * Plot coordinates hold the top-left corner of the atom's square, so adding the radius gives
     * the centre; coordinates (100, 200) with radius 5 sample pixel (105, 205).
     */
    static Color centre(BufferedImage image, Atom atom, Scale scale) {
        int r = atom.getPlotRadius(scale);
        return new Color(image.getRGB((int) atom.getPlotCoords(0) + r, (int) atom.getPlotCoords(1) + r));
    }

    static Scale plotScale() throws Exception {
        // The field is read by reflection, so renaming scale in PlotArea breaks every caller of
        // this method.
        java.lang.reflect.Field field = PlotArea.class.getDeclaredField("scale");
        field.setAccessible(true);
        return (Scale) field.get(Gui.plotArea());
    }

    /** The colour at a fraction of the way from one atom's centre to another's. */
    static Color between(BufferedImage image, Atom a, Atom b, Scale scale, float fraction) {
        int r = a.getPlotRadius(scale);
        // A linear blend of the two corners: fraction 0.5 gives the midpoint and 0.25 the point a
        // quarter of the way from a; a's radius is added to both coordinates.
        float x = a.getPlotCoords(0) + fraction * (b.getPlotCoords(0) - a.getPlotCoords(0));
        float y = a.getPlotCoords(1) + fraction * (b.getPlotCoords(1) - a.getPlotCoords(1));
        return new Color(image.getRGB((int) x + r, (int) y + r));
    }

    /** Counts the pixels of a colour in the screen box of a text item. */
    static int countInBox(BufferedImage image, PDBEntry pdb, Scale scale, TextItem text, Color colour) {
        // The box holds x min and max at indices 0 and 1, and y min and max at 2 and 3.
        float[] box = text.getMaxMinCoords();
        float f = scale.getScaleFactor();
        int x0 = (int) (f * (pdb.getOffset(0) + box[0]));
        int x1 = (int) (f * (pdb.getOffset(0) + box[1]));
        // Plot y grows upward and image y grows downward, so the top pixel comes from the larger
        // y; with height 600, f 10, offset 0 and y from 1 to 2, rows 580 to 590 are counted.
        int y0 = (int) (image.getHeight() - f * (pdb.getOffset(1) + box[3]));
        int y1 = (int) (image.getHeight() - f * (pdb.getOffset(1) + box[2]));
        int n = 0;
        // Both bounds are inclusive and are not clipped to the image.
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                if (image.getRGB(x, y) == colour.getRGB()) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    void opensAndPaintsLigplotFile() throws Exception {
        RalreLixFrame frame = openDrw("/drw/ligplot.drw");
        Ensemble ensemble = Gui.ensemble();
        assertEquals(1, ensemble.getnPDB());
        PDBEntry pdb = (PDBEntry) ensemble.getPDBEntryList().get(0);
        assertEquals(7, pdb.getAtomList().size());
        assertEquals(6, pdb.getBondList().size());
        assertEquals("1abc", pdb.getPDBTitle().getText());

        BufferedImage image = paint(frame);
        Scale scale = plotScale();

        // Names and residue numbers keep their fixed PDB column widths, padding spaces included.
        Atom c1 = pdb.findAtom(" C1 ", "LIG", " 401 ", 'A');
        Atom o3 = pdb.findAtom(" O3 ", "LIG", " 401 ", 'A');
        Atom og = pdb.findAtom(" OG ", "SER", "  45 ", 'A');
        assertEquals(Color.BLACK, centre(image, c1, scale));
        assertEquals(Color.RED, centre(image, o3, scale));
        assertEquals(Color.RED, centre(image, og, scale));

        // The ligand bond C1-C2 is purple half way along, and the H-bond O3...OG green.
        Atom c2 = pdb.findAtom(" C2 ", "LIG", " 401 ", 'A');
        assertEquals(Params.getColour("PURPLE"), between(image, c1, c2, scale, 0.5f));
        assertEquals(Params.getColour("GREEN"), between(image, o3, og, scale, 0.25f));

        // Residue labels and the title are drawn in their boxes.
        Residue ser = og.getResidue();
        assertEquals("Ser45(A)", ser.getResidueLabel().getText());
        // The thresholds only show that text was drawn in the box; they do not match glyph shapes.
        assertTrue(countInBox(image, pdb, scale, ser.getResidueLabel(), Color.BLACK) > 20);
        assertTrue(countInBox(image, pdb, scale, pdb.getPDBTitle(), Color.BLACK) > 20);
        assertTrue(countInBox(image, pdb, scale, o3.getAtomLabel(), Color.BLACK) > 5);
        assertEquals("O3'", o3.getAtomLabel().getText());
    }

    @Test
    void fileWithoutAtomsGivesNoPlot() throws Exception {
        Path bad = Files.createTempFile("bad", ".drw");
        // The content has a title-like line but no atom records, so no entry is added.
        Files.writeString(bad, "not a plot\n#T\nralrelix 0.0 1.0\n");
        RalreLixFrame frame = TestFrames.newFrame(TestFrames.copyParams());
        TestFrames.call(frame, "openDrwFile", bad.toFile());
        Ensemble ensemble = Gui.ensemble();
        assertEquals(0, ensemble.getnPDB());
    }
}
