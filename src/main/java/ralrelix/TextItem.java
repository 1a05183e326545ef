/*
 * One piece of text on a plot: a title, a residue or atom name, an H-bond length, an antibody loop
 * label, or an entry of the "Plots" list. Its type picks the on/off, size and colour keys it reads
 * from its entry's parameters. The coordinates are the centre of the text in plot units, except
 * for the "Plots" list (types 12 and 13), whose coordinates are the start of the baseline in
 * screen pixels. Sizes and extents are worked out from the font without any Graphics, so the
 * bounds are known before the first paint.
 */
package ralrelix;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TextItem {

    /**
     * For each text type: its on/off key, its size key and its colour key. The two dialog columns
     * of the On/off and Colours dialogs map LIGPLOT and DIMPLOT types onto the same keys.
     */
    private static final String[][] TYPE_KEYS = {
        {"0", "TITLE_STATUS", "TITLE_SIZE", "TITLE_COLOUR"},
        {"23", "TITLE_STATUS", "TITLE_DIM_SIZE", "TITLE_COLOUR"},
        {"1", "LIGRESNAME_STATUS", "LIGRESNAME_SIZE", "LIGRESNAME_COLOUR"},
        {"2", "NLIGRESNAME_STATUS", "NLIGRESNAME_SIZE", "NLIGRESNAME_COLOUR"},
        {"21", "NLIGRESNAME_STATUS", "IFACE_RESNAME1_SIZE", "NLIGRESNAME_COLOUR"},
        {"22", "NLIGRESNAME2_STATUS", "IFACE_RESNAME2_SIZE", "NLIGRESNAME2_COLOUR"},
        {"4", "WATERNAME_STATUS", "WATERNAME_SIZE", "WATERNAME_COLOUR"},
        {"24", "WATERNAME_STATUS", "WATERNAME_DIM_SIZE", "WATERNAME_COLOUR"},
        {"5", "HYDROPHNAME_STATUS", "HYDROPHNAME_SIZE", "HYDROPHNAME_COLOUR"},
        {"19", "HYDROPHNAME_STATUS", "IFACE_HYDROPHNAME1_SIZE", "HYDROPHNAME_COLOUR"},
        {"20", "HYDROPHNAME2_STATUS", "IFACE_HYDROPHNAME2_SIZE", "HYDROPHNAME2_COLOUR"},
        {"7", "LIGATMNAME_STATUS", "LIGATMNAME_SIZE", "LIGATMNAME_COLOUR"},
        {"8", "NLIGATMNAME_STATUS", "NLIGATMNAME_SIZE", "NLIGATMNAME_COLOUR"},
        {"17", "NLIGATMNAME_STATUS", "IFACE_ATMNAME1_SIZE", "NLIGATMNAME_COLOUR"},
        {"18", "NLIGATMNAME2_STATUS", "IFACE_ATMNAME2_SIZE", "NLIGATMNAME2_COLOUR"},
        {"10", "HBTEXT_STATUS", "HBTEXT_SIZE", "HBTEXT_COLOUR"},
        {"14", null, "ABODY_LOOP_LABEL_SIZE", null}};
    private static final int[] RESIDUE_NAME_TYPES = {1, 2, 4, 5, 14, 19, 20, 21, 22, 24};
    private static final int[] ATOM_NAME_TYPES = {7, 8, 17, 18};
    public static final int PLOT_LABEL = 12;
    public static final int PLOT_LIST_HEADING = 13;
    /**
     * Font size in pixels of the "Plots" list.
     */
    private static final int LIST_FONT_SIZE = 12;
    private static final float DEFAULT_SIZE = 0.5f;
    private static final FontRenderContext RENDER_CONTEXT = new FontRenderContext(null, true, true);

    private int textType;
    private float textHeight = 0;
    private float textWidth = 0;
    private float[] coords = new float[2];
    private float[][] savedCoords = new float[Params.NRESTORE_POINTS][2];
    private String antibodyLoopID = "";
    private String moleculeID = null;
    private String text;
    private PDBEntry pdb;

    public TextItem(PDBEntry pdb, String text, int textType, float x, float y) {
        this.pdb = pdb;
        this.text = text;
        this.textType = textType;
        coords[0] = x;
        coords[1] = y;
    }

    /**
     * Drops the trailing blanks of a fixed-width record field.
     */
    public static String stringTruncate(String string) {
        return string.replaceAll("\\s+$", "");
    }

    /**
     * Turns upper-case PDB text into sentence case for an HTML label: runs of blanks become one,
     * letters after the first are lower case, and HTML special characters are escaped.
     */
    public static String typesetText(String string) {
        String text = string.trim().replaceAll("\\s+", " ");
        if (text.length() > 1) {
            text = text.charAt(0) + text.substring(1).toLowerCase();
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return textType;
    }

    public float[] getCoords() {
        return coords;
    }

    public void setCoords(float[] xy) {
        coords[0] = xy[0];
        coords[1] = xy[1];
    }

    public String getAntibodyLoopID() {
        return antibodyLoopID;
    }

    public void setAntibodyLoopID(String antibodyLoopID) {
        this.antibodyLoopID = antibodyLoopID;
    }

    public void setMoleculeID(String moleculeID) {
        this.moleculeID = moleculeID;
    }

    private boolean inPixels() {
        return textType == PLOT_LABEL || textType == PLOT_LIST_HEADING;
    }

    private String[] getKeys() {
        for (String[] keys : TYPE_KEYS) {
            if (Integer.parseInt(keys[0]) == textType) {
                return keys;
            }
        }
        return new String[4];
    }

    private static boolean isOneOf(int type, int[] types) {
        for (int t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    private Properties getParams() {
        return pdb.getParams();
    }

    private boolean isDimplot() {
        return "DIMPLOT".equals(getParams().getProperty("PROGRAM"));
    }

    /**
     * The font size: pixels for the "Plots" list, plot units for everything else.
     */
    private float getSize() {
        if (inPixels()) {
            return LIST_FONT_SIZE;
        }
        String sizeKey = (textType == 10 && isDimplot()) ? "HBTEXT_DIM_SIZE" : getKeys()[2];
        String numberString = getParams().getProperty(sizeKey);
        return (numberString == null) ? DEFAULT_SIZE : Float.parseFloat(numberString);
    }

    private boolean isBold() {
        return textType == 0 || textType == 23 || textType == PLOT_LIST_HEADING;
    }

    /**
     * The text as drawn: a blank label shows as a hyphen when SHOW_BLANK_TEXT_STATUS is ON, and
     * residue names lose their "(chain)" suffix when SHOW_CHAIN_IDS is OFF.
     */
    private String getDisplayText() {
        Properties params = getParams();
        if (text.trim().length() == 0) {
            return "ON".equals(params.getProperty("SHOW_BLANK_TEXT_STATUS")) ? "-" : "";
        }
        if ("OFF".equals(params.getProperty("SHOW_CHAIN_IDS"))
                && isOneOf(textType, RESIDUE_NAME_TYPES)) {
            return text.replaceAll("\\(.\\)$", "");
        }
        return text;
    }

    public boolean isVisible() {
        String statusKey = getKeys()[1];
        boolean on = statusKey == null || !"OFF".equals(getParams().getProperty(statusKey));
        return on && getDisplayText().length() > 0;
    }

    private static String getScreenFontFamily() {
        String family = PlotArea.getFontFamily();
        return (family == null) ? Font.SERIF : family;
    }

    private void calcTextSize() {
        float size = getSize();
        Font font = new Font(getScreenFontFamily(), isBold() ? Font.BOLD : Font.PLAIN, 100);
        textWidth = (float) font.getStringBounds(getDisplayText(), RENDER_CONTEXT).getWidth()
                * size / 100.0f;
        textHeight = size;
    }

    public float getTextWidth() {
        calcTextSize();
        return textWidth;
    }

    public float getTextHeight() {
        calcTextSize();
        return textHeight;
    }

    /**
     * The text's box as {minX, maxX, minY, maxY}: around its centre in plot units, or up from its
     * baseline in pixels for the "Plots" list.
     */
    public float[] getMaxMinCoords() {
        calcTextSize();
        if (inPixels()) {
            return new float[] {coords[0], coords[0] + textWidth, coords[1] - textHeight, coords[1]};
        }
        return new float[] {coords[0] - textWidth / 2, coords[0] + textWidth / 2,
            coords[1] - textHeight / 2, coords[1] + textHeight / 2};
    }

    public Object clickCheck(float x, float y) {
        if (!isVisible()) {
            return null;
        }
        float[] box = getMaxMinCoords();
        if (x >= box[0] && x <= box[1] && y >= box[2] && y <= box[3]) {
            return this;
        }
        return null;
    }

    /**
     * Asks for the new text in a modal dialog and keeps it unless the dialog is cancelled.
     */
    public void editTextItem(JPanel panel) {
        String newText = (String) JOptionPane.showInputDialog(panel, "Label text:", "Edit label",
                JOptionPane.PLAIN_MESSAGE, null, null, text);
        if (newText != null) {
            text = newText;
        }
    }

    /**
     * Moves by a mouse drag in plot units, where y grows downward as on the screen.
     */
    public void moveTextItem(float realMoveX, float realMoveY) {
        coords[0] += realMoveX;
        coords[1] -= realMoveY;
    }

    public void applyDimShifts(float dimShiftX, float dimShiftY) {
        coords[0] += dimShiftX;
        coords[1] += dimShiftY;
    }

    public void rotateTextItem(float pivotX, float pivotY, double[][] matrix) {
        setCoords(Angle.applyRotationMatrix(pivotX, pivotY, coords, matrix));
    }

    public void saveCoords(int storePos) {
        savedCoords[storePos][0] = coords[0];
        savedCoords[storePos][1] = coords[1];
    }

    public void restoreCoords(int storePos) {
        setCoords(savedCoords[storePos]);
    }

    /**
     * The colour key for this text, after antibody-loop and per-molecule overrides that exist.
     */
    private String getColourName(Properties params) {
        String colourName = (getKeys()[3] == null) ? null : params.getProperty(getKeys()[3]);
        String suffix = isOneOf(textType, ATOM_NAME_TYPES) ? "_ATOMNAME_COLOUR"
                : isOneOf(textType, RESIDUE_NAME_TYPES) ? "_RESNAME_COLOUR" : null;
        if (suffix != null && !antibodyLoopID.equals("")) {
            String key = "ABODY_" + antibodyLoopID
                    + (suffix.equals("_ATOMNAME_COLOUR") ? "_ATNAME_COLOUR" : suffix);
            if (params.containsKey(key)) {
                colourName = params.getProperty(key);
            }
        }
        if (suffix != null && moleculeID != null && params.containsKey(moleculeID + suffix)) {
            colourName = params.getProperty(moleculeID + suffix);
        }
        return colourName;
    }

    /**
     * paintType 0 draws to g and 1 writes to psFile. Text of an inactive plot is drawn in
     * INACTIVE_COLOUR, or not at all when inactive plots are off.
     */
    public void paintTextItem(int paintType, Graphics g, PostScript psFile, Scale scale,
            boolean selected) {
        Properties params = getParams();
        if (!isVisible() || (!selected && "OFF".equals(params.getProperty("INACTIVE_PLOTS_STATUS")))) {
            return;
        }
        String colourName = selected ? getColourName(params) : params.getProperty("INACTIVE_COLOUR");
        Color colour = (colourName == null) ? Color.BLACK : Params.getColour(colourName);
        int style = isBold() ? Font.BOLD : Font.PLAIN;
        String displayText = getDisplayText();
        if (inPixels()) {
            if (paintType == Params.TO_SCREEN) {
                g.setColor(colour);
                g.setFont(new Font(getScreenFontFamily(), selected ? Font.BOLD : style, LIST_FONT_SIZE));
                g.drawString(displayText, (int) coords[0], (int) coords[1]);
            }
            return;
        }
        float scaleFactor = scale.getScaleFactor();
        float psX = scaleFactor * (pdb.getOffset(0) + coords[0]);
        float psY = scaleFactor * (pdb.getOffset(1) + coords[1]);
        float fontSize = scaleFactor * getSize();
        if (paintType == Params.TO_SCREEN) {
            g.setColor(colour);
            g.setFont(new Font(getScreenFontFamily(), style, 1).deriveFont(fontSize));
            int width = g.getFontMetrics().stringWidth(displayText);
            g.drawString(displayText, Math.round(psX - width / 2.0f),
                    Math.round(scale.getPlotHeight() - psY + 0.35f * fontSize));
        } else {
            String fontName = (PlotArea.getCurrentFont() == null) ? PlotArea.PS_FONT_NAME[0]
                    : PlotArea.getPSFontFamily();
            psFile.psText(displayText, psX, psY, fontSize, colour, fontName);
        }
    }
}
