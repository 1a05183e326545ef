/*
 * Writes the plots of an ensemble to a PostScript file: all of them or only the selected one, each
 * on its own page or all on one page, in landscape or portrait. Each page gets its own PostScript
 * Scale fitted to the plots on it, and the plots paint themselves through the PostScript writer.
 */
package ralrelix;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Does all its work in the constructor, so a caller builds one and then asks getOK whether the
 * file came out whole.
 */
public class WritePSFile {

    /**
     * Stays false if the constructor throws; otherwise it takes the PrintWriter's error flag after
     * the last page.
     */
    private boolean ok = false;

    public WritePSFile(String fileName, Ensemble ensemble, boolean landscape, boolean allPlots,
            boolean separatePages, boolean splitScreen) throws IOException {
        Vector entries = ensemble.getPDBEntryList();
        // Each inner list is one page, and an empty list stands for the whole ensemble painted
        // together; three entries with separatePages, for example, give three one-entry pages.
        List<List<PDBEntry>> pages = new ArrayList<>();
        if (!allPlots) {
            pages.add(List.of((PDBEntry) entries.get(ensemble.getSelectedEntry())));
        } else if (separatePages) {
            for (Object entry : entries) {
                pages.add(List.of((PDBEntry) entry));
            }
        } else {
            pages.add(new ArrayList<>());
        }

        // Runs before any page below asks getMaxMinCoords for its extents.
        ensemble.updateMaxMinCoords();
        try (PrintWriter out = new PrintWriter(new FileWriter(fileName))) {
            PostScript psFile = new PostScript(out);
            out.println("%!PS-Adobe-3.0");
            out.println("%%Creator: RalreLix " + RalreLixFrame.VERSION);
            out.println("%%BoundingBox: 0 0 " + PostScript.PAGE_WIDTH + " " + PostScript.PAGE_HEIGHT);
            out.println("%%Orientation: " + (landscape ? "Landscape" : "Portrait"));
            out.println("%%Pages: " + pages.size());
            out.println("%%EndComments");
            for (int iPage = 0; iPage < pages.size(); iPage++) {
                List<PDBEntry> page = pages.get(iPage);
                // A fresh Scale per page, so a one-entry page is fitted to that entry's extents
                // and not to the whole ensemble's.
                Scale scale = new Scale(this, landscape);
                float[] maxMin = page.isEmpty() ? ensemble.getMaxMinCoords() : ensemble.getMaxMinCoords(page.get(0));
                // The four extents go to calcScale regrouped: elements 0 and 2 as the first array,
                // 1 and 3 as the second.
                scale.calcScale(new float[] {maxMin[0], maxMin[2]}, new float[] {maxMin[1], maxMin[3]},
                        PlotArea.MARGIN);
                out.println("%%Page: " + (iPage + 1) + " " + (iPage + 1));
                // The gsave here and the grestore after painting keep this page's translate and
                // rotate from reaching the next page.
                out.println("gsave");
                if (landscape) {
                    // Moving the origin right by the page width and then turning 90 degrees lays
                    // the drawing sideways on the page, and the margin shift that follows is
                    // measured along these turned axes.
                    out.println(PostScript.PAGE_WIDTH + " 0 translate 90 rotate");
                }
                out.println(PostScript.PAGE_MARGIN + " " + PostScript.PAGE_MARGIN + " translate");
                if (page.isEmpty()) {
                    ensemble.paintEnsemble(Params.PS_PLOT, null, psFile, scale, splitScreen);
                } else {
                    page.get(0).paintPDBEntry(Params.PS_PLOT, null, psFile, scale, true);
                }
                out.println("grestore");
                out.println("showpage");
            }
            out.println("%%EOF");
            // checkError flushes before it reports, so buffered text has reached the file writer;
            // PrintWriter never throws on a failed write, so this flag is the only sign of one.
            ok = !out.checkError();
        }
    }

    public boolean getOK() {
        return ok;
    }
}
