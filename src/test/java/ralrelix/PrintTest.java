package ralrelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

import org.junit.jupiter.api.Test;

/**
 * File > Print: the plot area's Printable draws the plot scaled into the page.
 */
class PrintTest {

    @Test
    void printsThePlotIntoThePage() throws Exception {
        RalreLixFrame frame = OpenDrwFileTest.openDrw("/drw/ligplot.drw");
        OpenDrwFileTest.paint(frame);
        PlotArea plotArea = Gui.plotArea();
        PageFormat page = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(400, 600);
        paper.setImageableArea(20, 20, 360, 560);
        page.setPaper(paper);

        BufferedImage image = new BufferedImage(400, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 400, 600);
        Printable printable = new PrintUtilities(plotArea);
        assertEquals(Printable.PAGE_EXISTS, printable.print(g, page, 0));
        assertEquals(Printable.NO_SUCH_PAGE, printable.print(g, page, 1));
        g.dispose();

        // The 800x600 plot is scaled by 360/800 into the imageable area: the oxygen atoms
        // are red there, and nothing is drawn in the margin.
        int red = 0;
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 600; y++) {
                if (image.getRGB(x, y) == Color.RED.getRGB()) {
                    red++;
                    assertTrue(x >= 20 && x < 380 && y >= 20 && y < 580);
                }
            }
        }
        assertTrue(red > 20, "red pixels: " + red);
    }
}
