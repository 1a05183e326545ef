/*
 * Opens a two-structure plot from a .drw resource and writes it to PostScript through WritePSFile
 * in two layouts. It checks the written text for page breaks, page rotation, filled atom circles
 * and labels, and then has Ghostscript render each file to PNG. The landscape file with a page per
 * plot must have two showpage lines and two rotations. The portrait file with one page must have
 * one showpage line and no rotation. Ghostscript must be on the path as gs.
 */
package ralrelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * File > Write PS file: the PostScript of two structures in both layouts, rendered by Ghostscript.
 */
class PostScriptTest {

    /**
     * Counts matches of regex in text, each find going on from the end of the last match, so
     * matches never overlap; "(?m)^showpage$" counts the lines that hold only showpage.
     */
    private static int count(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        int n = 0;
        while (matcher.find()) {
            n++;
        }
        return n;
    }

    /**
     * -dBATCH and -dNOPAUSE make Ghostscript exit after the last page, and it writes one PNG per
     * page named after the input plus the page number, such as plots1.ps2.png for page 2. Error
     * output is merged into standard output and read to the end before waitFor, so the process
     * cannot stall on a full pipe, and a nonzero exit fails with that output as the message.
     */
    private static String render(Path ps) throws Exception {
        Process gs = new ProcessBuilder("gs", "-q", "-dSAFER", "-dBATCH", "-dNOPAUSE",
                "-sDEVICE=png16m", "-sOutputFile=" + ps + "%d.png", ps.toString())
                .redirectErrorStream(true).start();
        String output = new String(gs.getInputStream().readAllBytes());
        assertEquals(0, gs.waitFor(), output);
        return output;
    }

    @Test
    void writesPagesThatGhostscriptRenders() throws Exception {
        RalreLixFrame frame = OpenDrwFileTest.openDrw("/drw/pair.drw");
        OpenDrwFileTest.paint(frame);
        Ensemble ensemble = Gui.ensemble();
        assertEquals(2, ensemble.getnPDB());

        // Landscape, each plot on its own page
        Path separate = Files.createTempFile("plots", ".ps");
        // The two WritePSFile calls differ only in their first and third flags, and the checks
        // below tie these to the rotation and to the page per plot.
        WritePSFile writePS = new WritePSFile(separate.toString(), ensemble, true, true, true, false);
        assertTrue(writePS.getOK());
        String ps = Files.readString(separate);
        assertEquals(2, count(ps, "(?m)^showpage$"));
        assertEquals(2, count(ps, "90 rotate"));
        // Six atoms of each plot are in bonds (the hydrophobic residue's atom is drawn as arcs)
        assertEquals(12, count(ps, "arc closepath fill"));
        // The PostScript string (Ser45\(A\)) has its inner parentheses backslash-escaped, so the
        // regex escapes both the backslashes and the parentheses; it must occur once per plot.
        assertEquals(2, count(ps, "\\(Ser45\\\\\\(A\\\\\\)\\)"));
        assertTrue(ps.contains("(2.80)") && ps.contains("(1abc)") && ps.contains("(2xyz)"));
        assertTrue(ps.contains("setdash"));
        String output = render(separate);
        assertFalse(output.contains("Error"), output);
        // A PNG for page 2 shows that Ghostscript rendered the second page as well.
        assertTrue(new File(separate + "2.png").exists());

        // Portrait, both plots on one page
        Path onePage = Files.createTempFile("plots", ".ps");
        new WritePSFile(onePage.toString(), ensemble, false, true, false, false);
        ps = Files.readString(onePage);
        assertEquals(1, count(ps, "(?m)^showpage$"));
        assertFalse(ps.contains("90 rotate"));
        assertEquals(12, count(ps, "arc closepath fill"));
        render(onePage);
    }
}
