/*
 * Writes the drawing operators of a PostScript page: lines, arcs, ellipses, filled circles and
 * centred text, each with its own colour and line width, and a dash pattern kept as state until it
 * is cleared. Coordinates are in points from the bottom-left of the drawable area, which is an A4
 * page less its margins; getWidth and getHeight give that area for either orientation.
 */
package ralrelix;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Locale;

public class PostScript {

    public static final int PAGE_WIDTH = 595;
    public static final int PAGE_HEIGHT = 842;
    public static final int PAGE_MARGIN = 36;

    private PrintWriter out;

    public PostScript(PrintWriter out) {
        this.out = out;
    }

    public static int getHeight(boolean landscape) {
        return (landscape ? PAGE_WIDTH : PAGE_HEIGHT) - 2 * PAGE_MARGIN;
    }

    public static int getWidth(boolean landscape) {
        return (landscape ? PAGE_HEIGHT : PAGE_WIDTH) - 2 * PAGE_MARGIN;
    }

    private void write(String format, Object... args) {
        out.println(String.format(Locale.ROOT, format, args));
    }

    private void setColour(Color colour) {
        Color c = (colour == null) ? Color.BLACK : colour;
        write("%.3f %.3f %.3f setrgbcolor", c.getRed() / 255.0, c.getGreen() / 255.0,
                c.getBlue() / 255.0);
    }

    public void psDrawLine(float x1, float y1, float x2, float y2, float width, Color colour) {
        setColour(colour);
        write("%.3f setlinewidth newpath %.2f %.2f moveto %.2f %.2f lineto stroke", width, x1, y1,
                x2, y2);
    }

    public void psArc(float cx, float cy, float radius, float startAngle, float endAngle,
            float width, Color colour) {
        setColour(colour);
        write("%.3f setlinewidth newpath %.2f %.2f %.2f %.2f %.2f arc stroke", width, cx, cy,
                radius, startAngle, endAngle);
    }

    /**
     * theta is the screen's clockwise rotation in degrees, so the page turns the other way.
     */
    public void psEllipse(float cx, float cy, float semiAxisX, float semiAxisY, Color colour,
            float width, float theta) {
        setColour(colour);
        write("%.3f setlinewidth matrix currentmatrix newpath %.2f %.2f translate %.2f rotate "
                + "%.3f %.3f scale 0 0 1 0 360 arc setmatrix stroke", width, cx, cy, -theta,
                semiAxisX, semiAxisY);
    }

    /**
     * A filled circle, with an edge when edgeWidth is above zero.
     */
    public void psCircle(float cx, float cy, float radius, Color fill, Color edge,
            float edgeWidth) {
        setColour(fill);
        write("newpath %.2f %.2f %.2f 0 360 arc closepath fill", cx, cy, radius);
        if (edgeWidth > 0) {
            setColour(edge);
            write("%.3f setlinewidth newpath %.2f %.2f %.2f 0 360 arc closepath stroke",
                    edgeWidth, cx, cy, radius);
        }
    }

    /**
     * Text centred on (x, y).
     */
    public void psText(String text, float x, float y, float size, Color colour, String fontName) {
        String escaped = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        setColour(colour);
        write("/%s findfont %.2f scalefont setfont %.2f %.2f moveto (%s) dup stringwidth pop "
                + "-2 div %.2f rmoveto show", fontName.replace(' ', '-'), size, x, y, escaped,
                -0.35f * size);
    }

    /**
     * A dash and gap of zero give solid lines again.
     */
    public void setDashPattern(float dash, float gap) {
        if (dash == 0 && gap == 0) {
            write("[] 0 setdash");
        } else {
            write("[%.2f %.2f] 0 setdash", dash, gap);
        }
    }
}
