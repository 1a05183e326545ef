/*
 * Holds one atom of a PDB entry: its name, element, plot (x, y) coordinates, the original 3-D
 * coordinates and an optional label. The constructor copies the arrays it is given and adds the
 * atom to its residue. paintAtom draws the atom as a circle in its element's colour, to the screen
 * or to PostScript, and records the pixel position that PlotArea uses for its markers. The
 * hydrophobic spokes are set by Bond and harvested by Residue; the ten save slots keep the (x, y)
 * positions for undo.
 */
package ralrelix;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Properties;

public class Atom {

    /**
     * Two-character element codes, right-justified as in columns 77-78 of a PDB file.
     */
    public static final String[] METAL_NAME = {
        "LI", "NA", " K", "RB", "CS", "BE", "MG", "CA", "SR", "BA", "AL", "GA", "IN", "TL", "SN",
        "PB", "BI", "SC", "TI", " V", "CR", "MN", "FE", "CO", "NI", "CU", "ZN", "MO", "RU", "RH",
        "PD", "AG", "CD", " W", "RE", "OS", "IR", "PT", "AU", "HG", "LA", "CE", "GD", "YB", " U"};
    public static final String[] ELEMENT = {
        " H", " D", " C", " N", " O", " F", " P", " S", "CL", "BR", " I", "SE", " B", "SI", "AS"};
    private static final String[][] ELEMENT_COLOUR = {
        {" N", "NITROGEN_COLOUR"}, {" O", "OXYGEN_COLOUR"}, {" C", "CARBON_COLOUR"},
        {" S", "SULPHUR_COLOUR"}, {" P", "PHOSPHORUS_COLOUR"}};
    private static final int MAX_SPOKES = 30;
    private static final float SPOKE_ANGLE = 12.0f;
    private static final float DEFAULT_RADIUS = 0.3f;
    private static final float UNDERLAY_MARGIN = 0.1f;

    private boolean inUse = false;
    private boolean wanted = false;
    private boolean[] spoke = new boolean[MAX_SPOKES];
    private char atHet;
    private int atomNumber;
    private float bValue;
    private float occupancy;
    private float[] coords = new float[3];
    private float[] originalCoords = new float[3];
    /**
     * Top-left corner of the atom circle's bounding square in screen pixels, with y measured down,
     * as set by the latest paintAtom.
     */
    private float[] plotCoords = new float[2];
    private float[][] savedCoords = new float[Params.NRESTORE_POINTS][2];
    private String atomName;
    private String element;
    private PDBEntry pdb;
    private Residue residue;
    private TextItem atomLabel = null;

    public Atom(PDBEntry pdb, char atHet, int atomNumber, String atomName, float[] coords,
            float bValue, float occupancy, Residue residue, String element, float[] originalCoords) {
        this.pdb = pdb;
        this.atHet = atHet;
        this.atomNumber = atomNumber;
        this.atomName = atomName;
        this.bValue = bValue;
        this.occupancy = occupancy;
        this.residue = residue;
        // Copies, because the readers refill the same arrays for every atom
        System.arraycopy(coords, 0, this.coords, 0, 3);
        System.arraycopy(originalCoords, 0, this.originalCoords, 0, 3);
        this.element = (element.trim().length() == 0) ? identifyElement(atomName)
                : String.format("%2s", element.trim());
        if (residue != null) {
            residue.addAtom(this);
        }
    }

    /**
     * Returns the two-character metal code that starts the atom name, or two blanks.
     */
    public static String isMetal(String atomName) {
        String code = (atomName + "  ").substring(0, 2);
        for (String metal : METAL_NAME) {
            if (metal.equals(code)) {
                return code;
            }
        }
        return "  ";
    }

    /**
     * Derives the right-justified element code from a PDB atom name: a name starting with a blank
     * or a digit (" CA ", "1HB ") takes its second character, one starting with a known two-letter
     * code ("FE  ", "CL1 ") keeps that code, and any other takes its first letter.
     */
    public static String identifyElement(String atomName) {
        String name = atomName + "  ";
        char first = name.charAt(0);
        if (first == ' ' || Character.isDigit(first)) {
            return " " + name.charAt(1);
        }
        String code = name.substring(0, 2);
        if (!isMetal(code).equals("  ")) {
            return code;
        }
        for (String known : ELEMENT) {
            if (known.equals(code)) {
                return code;
            }
        }
        if (first == 'H') {
            return " H";
        }
        return " " + first;
    }

    public Object getObject() {
        return this;
    }

    public String getAtomName() {
        return atomName;
    }

    public void setAtomName(String atomName) {
        this.atomName = atomName;
    }

    public int getAtomNumber() {
        return atomNumber;
    }

    public char getAtHet() {
        return atHet;
    }

    public float getBValue() {
        return bValue;
    }

    public float getOccupancy() {
        return occupancy;
    }

    public String getElement() {
        return element;
    }

    public float getCoord(int i) {
        return coords[i];
    }

    public void setCoord(int i, float value) {
        coords[i] = value;
    }

    public float getOriginalCoord(int i) {
        return originalCoords[i];
    }

    public float getX() {
        return coords[0];
    }

    public float getY() {
        return coords[1];
    }

    public Residue getResidue() {
        return residue;
    }

    public Molecule getMolecule() {
        return residue.getMolecule();
    }

    public TextItem getAtomLabel() {
        return atomLabel;
    }

    public void setAtomLabel(TextItem atomLabel) {
        this.atomLabel = atomLabel;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public boolean isWanted() {
        return wanted;
    }

    public void setWanted(boolean wanted) {
        this.wanted = wanted;
    }

    private Properties getParams() {
        return pdb.getParams();
    }

    private boolean isDimplot(Properties params) {
        return "DIMPLOT".equals(params.getProperty("PROGRAM"));
    }

    /**
     * The radius in plot units: the ligand, non-ligand or water radius for LIGPLOT, and the
     * interface or water radius for DIMPLOT. Dummy atoms have none.
     */
    public float getRadius() {
        Properties params = getParams();
        Molecule molecule = (residue == null) ? null : residue.getMolecule();
        if (params == null || molecule == null) {
            return DEFAULT_RADIUS;
        }
        int type = molecule.getMoleculeType();
        if (type == Molecule.DUMMY_MOLECULE) {
            return 0.0f;
        }
        String key;
        if (isDimplot(params)) {
            if (type == Molecule.PLOT_WATER) {
                key = "WATER_DIM_RADIUS";
            } else if (molecule.getInterFace() == 2) {
                key = "IFACE_ATOM2_RADIUS";
            } else {
                key = "IFACE_ATOM1_RADIUS";
            }
        } else if (type == Molecule.PLOT_LIGAND) {
            key = "LIGATOM_RADIUS";
        } else if (type == Molecule.PLOT_WATER) {
            key = "WATER_RADIUS";
        } else {
            key = "NLIGATOM_RADIUS";
        }
        String numberString = params.getProperty(key);
        return (numberString == null) ? DEFAULT_RADIUS : Float.parseFloat(numberString);
    }

    public float getPlotCoords(int i) {
        return plotCoords[i];
    }

    public int getPlotRadius(Scale scale) {
        return (int) (getRadius() * scale.getScaleFactor());
    }

    /**
     * The colour named by the element's colour key; waters take WATER_COLOUR and metals
     * METAL_COLOUR.
     */
    public Color getAtomColour() {
        String key = "OTHER_COLOUR";
        if (residue != null && residue.getResName().equals("HOH")) {
            key = "WATER_COLOUR";
        } else if (!isMetal(element).equals("  ")) {
            key = "METAL_COLOUR";
        } else {
            for (String[] pair : ELEMENT_COLOUR) {
                if (pair[0].equals(element)) {
                    key = pair[1];
                }
            }
        }
        String colourName = getParams().getProperty(key);
        return (colourName == null) ? Color.BLACK : Params.getColour(colourName);
    }

    public void initSpokes() {
        for (int i = 0; i < MAX_SPOKES; i++) {
            spoke[i] = false;
        }
    }

    /**
     * Sets every spoke within half of Residue.ARC_ANGLE of the given direction in degrees.
     */
    public void setSpokes(float angle) {
        for (int i = 0; i < MAX_SPOKES; i++) {
            double diff = Math.abs(((i * SPOKE_ANGLE - angle) % 360 + 540) % 360 - 180);
            if (diff <= Residue.ARC_ANGLE / 2.0) {
                spoke[i] = true;
            }
        }
    }

    public boolean getSpoke(int i) {
        return spoke[i];
    }

    public void applyDimShifts(float dimShiftX, float dimShiftY) {
        coords[0] += dimShiftX;
        coords[1] += dimShiftY;
        if (atomLabel != null) {
            atomLabel.applyDimShifts(dimShiftX, dimShiftY);
        }
    }

    /**
     * Returns the atom's label if it was hit, otherwise this atom if (x, y) lies within its
     * circle, otherwise null.
     */
    public Object clickCheck(float x, float y) {
        if (atomLabel != null) {
            Object clickObject = atomLabel.clickCheck(x, y);
            if (clickObject != null) {
                return clickObject;
            }
        }
        float radius = getRadius();
        float dx = x - coords[0];
        float dy = y - coords[1];
        if (inUse && radius > 0 && dx * dx + dy * dy <= radius * radius) {
            return this;
        }
        return null;
    }

    /**
     * Moves by a mouse drag in plot units, where y grows downward as on the screen.
     */
    public void moveAtom(float realMoveX, float realMoveY) {
        coords[0] += realMoveX;
        coords[1] -= realMoveY;
        if (atomLabel != null) {
            atomLabel.moveTextItem(realMoveX, realMoveY);
        }
        if (residue != null) {
            residue.setMoved();
        }
    }

    public void rotateAtom(float pivotX, float pivotY, double[][] matrix) {
        float[] newCoords = Angle.applyRotationMatrix(pivotX, pivotY, coords, matrix);
        coords[0] = newCoords[0];
        coords[1] = newCoords[1];
        if (atomLabel != null) {
            atomLabel.rotateTextItem(pivotX, pivotY, matrix);
        }
    }

    public void flipAtom(float shiftX, float shiftY, double[][] matrix, double[][] inverseMatrix) {
        float[] xy = {coords[0], coords[1]};
        float[] newCoords = Angle.flipCoords(xy, shiftX, shiftY, matrix, inverseMatrix);
        float[] move = {newCoords[0] - coords[0], newCoords[1] - coords[1]};
        coords[0] = newCoords[0];
        coords[1] = newCoords[1];
        if (atomLabel != null) {
            atomLabel.applyDimShifts(move[0], move[1]);
        }
    }

    public void saveCoords(int storePos) {
        savedCoords[storePos][0] = coords[0];
        savedCoords[storePos][1] = coords[1];
        if (atomLabel != null) {
            atomLabel.saveCoords(storePos);
        }
    }

    public void restoreCoords(int storePos) {
        coords[0] = savedCoords[storePos][0];
        coords[1] = savedCoords[storePos][1];
        if (atomLabel != null) {
            atomLabel.restoreCoords(storePos);
        }
    }

    /**
     * The on/off key for this atom's kind, as the On/off dialog names them.
     */
    private String getStatusKey(Molecule molecule, Properties params) {
        if (molecule.getMoleculeType() == Molecule.PLOT_WATER) {
            return "WATER_STATUS";
        }
        if (isDimplot(params)) {
            return (molecule.getInterFace() == 2) ? "NLIGATOM2_STATUS" : "NLIGATOM_STATUS";
        }
        return (molecule.getMoleculeType() == Molecule.PLOT_LIGAND) ? "LIGATOM_STATUS"
                : "NLIGATOM_STATUS";
    }

    private static boolean isOff(Properties params, String key) {
        return "OFF".equals(params.getProperty(key));
    }

    /**
     * Paints the atom (a filled circle with an optional black edge), any spokes set on it by
     * hydrophobic contacts, and its label. paintType 0 draws to g and 1 writes to psFile. Only
     * atoms that a bond has put in use are drawn.
     */
    public void paintAtom(int paintType, Graphics g, PostScript psFile, Scale scale,
            boolean selected, boolean nonEquivs) {
        Properties params = getParams();
        Molecule molecule = getMolecule();
        float radius = getRadius();
        float scaleFactor = scale.getScaleFactor();
        float psX = scaleFactor * (pdb.getOffset(0) + coords[0]);
        float psY = scaleFactor * (pdb.getOffset(1) + coords[1]);
        float plotRadius = scaleFactor * radius;
        plotCoords[0] = psX - plotRadius;
        plotCoords[1] = scale.getPlotHeight() - (psY + plotRadius);

        boolean visible = selected || !isOff(params, "INACTIVE_PLOTS_STATUS");
        if (!inUse || !visible || radius <= 0) {
            return;
        }
        if (!isOff(params, getStatusKey(molecule, params))) {
            Color fill = getAtomColour();
            Color edge = Color.BLACK;
            if (!selected) {
                fill = edge = Params.getColour(params.getProperty("INACTIVE_COLOUR"));
            }
            float edgeWidth = isOff(params, "ATOM_EDGES_STATUS") ? 0.0f
                    : scaleFactor * Bond.DEFAULT_WIDTH / 2.0f;
            boolean equivalenced = residue.isEquivalenced();
            if (selected && !isOff(params, "EQUIV_SIDECHAINS_UNDERLAY_STATUS")
                    && ((!nonEquivs && equivalenced) || (nonEquivs && !equivalenced
                    && molecule.getMoleculeType() != Molecule.PLOT_LIGAND))) {
                String underlayName = params.getProperty("UNDERLAY_COLOUR");
                Color underlay = (underlayName == null) ? Color.BLACK : Params.getColour(underlayName);
                paintCircle(paintType, g, psFile, scale, psX, psY,
                        plotRadius + scaleFactor * UNDERLAY_MARGIN, underlay, underlay, 0.0f);
            }
            paintCircle(paintType, g, psFile, scale, psX, psY, plotRadius, fill, edge, edgeWidth);
        }
        paintSpokes(paintType, g, psFile, scale, psX, psY, plotRadius, selected, params);
        if (atomLabel != null) {
            atomLabel.paintTextItem(paintType, g, psFile, scale, selected);
        }
    }

    private void paintCircle(int paintType, Graphics g, PostScript psFile, Scale scale,
            float psX, float psY, float plotRadius, Color fill, Color edge, float edgeWidth) {
        if (paintType == Params.TO_SCREEN) {
            int size = Math.max(1, Math.round(2 * plotRadius));
            int x = Math.round(psX - plotRadius);
            int y = Math.round(scale.getPlotHeight() - psY - plotRadius);
            g.setColor(fill);
            g.fillOval(x, y, size, size);
            if (edgeWidth > 0) {
                ((Graphics2D) g).setStroke(new BasicStroke(edgeWidth));
                g.setColor(edge);
                g.drawOval(x, y, size, size);
            }
        } else {
            psFile.psCircle(psX, psY, plotRadius, fill, edge, edgeWidth);
        }
    }

    /**
     * Draws the spokes of an atom outside the hydrophobic residues, which draw their own, as short
     * lines just outside its circle.
     */
    private void paintSpokes(int paintType, Graphics g, PostScript psFile, Scale scale,
            float psX, float psY, float plotRadius, boolean selected, Properties params) {
        if (getMolecule().getMoleculeType() == Molecule.PLOT_HYDROPHOBIC
                || isOff(params, "HYDROPHOBIC_STATUS")) {
            return;
        }
        String colourName = params.getProperty(selected ? "HYDROPHOBIC_COLOUR" : "INACTIVE_COLOUR");
        Color colour = (colourName == null) ? Color.BLACK : Params.getColour(colourName);
        String numberString = params.getProperty("HYDROPHOBIC_WIDTH");
        float width = scale.getScaleFactor()
                * ((numberString == null) ? Bond.DEFAULT_WIDTH : Float.parseFloat(numberString));
        if (paintType == Params.TO_SCREEN) {
            g.setColor(colour);
            ((Graphics2D) g).setStroke(new BasicStroke(width));
        }
        for (int i = 0; i < MAX_SPOKES; i++) {
            if (spoke[i]) {
                double angle = Math.toRadians(i * SPOKE_ANGLE);
                float x1 = psX + (float) (1.5 * plotRadius * Math.cos(angle));
                float y1 = psY + (float) (1.5 * plotRadius * Math.sin(angle));
                float x2 = psX + (float) (2.5 * plotRadius * Math.cos(angle));
                float y2 = psY + (float) (2.5 * plotRadius * Math.sin(angle));
                if (paintType == Params.TO_SCREEN) {
                    int height = scale.getPlotHeight();
                    g.drawLine(Math.round(x1), Math.round(height - y1), Math.round(x2),
                            Math.round(height - y2));
                } else {
                    psFile.psDrawLine(x1, y1, x2, y2, width, colour);
                }
            }
        }
    }
}
