/*
 * Prints a component through the platform's print dialog, scaled to fit the imageable area of the
 * page and centred on it.
 */
package ralrelix;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;
import javax.swing.RepaintManager;

/**
 * Prints one component as a single page: printComponent shows the platform print dialog and, if
 * the user accepts it, runs the job, which calls print back. print scales the component evenly to
 * fit the imageable area, centres it, and paints it with double buffering switched off.
 */
public class PrintUtilities implements Printable {

    private Component componentToBePrinted;

    PrintUtilities(Component componentToBePrinted) {
        this.componentToBePrinted = componentToBePrinted;
    }

    public static void printComponent(Component c) {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        printJob.setPrintable(new PrintUtilities(c));
        if (printJob.printDialog()) {
            try {
                printJob.print();
            } catch (PrinterException e) {
                JOptionPane.showMessageDialog(c, "Error printing: " + e.getMessage(),
                        "Print failed", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        // Only page index 0 exists, so the component prints once.
        if (pageIndex > 0) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2d = (Graphics2D) g;
        // The smaller ratio keeps the aspect ratio: a 936x648 component on a 468x648 area gives
        // min(0.5, 1.0) = 0.5.
        double scale = Math.min(pageFormat.getImageableWidth() / componentToBePrinted.getWidth(),
                pageFormat.getImageableHeight() / componentToBePrinted.getHeight());
        // With scale 0.5 that component is 324 high, so it shifts down (648 - 324) / 2 = 162 to
        // centre.
        g2d.translate(pageFormat.getImageableX()
                + (pageFormat.getImageableWidth() - scale * componentToBePrinted.getWidth()) / 2,
                pageFormat.getImageableY()
                + (pageFormat.getImageableHeight() - scale * componentToBePrinted.getHeight()) / 2);
        g2d.scale(scale, scale);
        RepaintManager manager = RepaintManager.currentManager(componentToBePrinted);
        // Paints straight into the printer graphics, then turns buffering back on for screen
        // repaints.
        manager.setDoubleBufferingEnabled(false);
        componentToBePrinted.paint(g2d);
        manager.setDoubleBufferingEnabled(true);
        return PAGE_EXISTS;
    }
}
