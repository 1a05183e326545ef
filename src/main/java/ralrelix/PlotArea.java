/*
 * A Swing panel that draws an ensemble of molecule plots and lets the user pan, zoom, move,
 * rotate, flip and select parts of it with the mouse. Until newImage or blankImage clears
 * startScreen, it paints a fixed start screen of logo and licence text, and every mouse handler
 * returns at once. A press asks the Ensemble what lies under the pointer and records it in
 * clickObject, clickName and buttonPressed. The drag handler then uses those fields to change the
 * Scale or the clicked item's coordinates, and the release handler commits any object move through
 * saveCoords and the frame's undo check. A non-left click on an atom or bond arms pivotAtom or
 * flipBond, and a later left click on the same molecule turns that into a rotation or a flip.
 */
package ralrelix;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class PlotArea extends javax.swing.JPanel
{
    /**
     * Margin passed to getSplitWidth and calcScale in newImage when the plot is fitted to the
     * panel.
     */
    public static final float MARGIN = 1.5f;

    /**
     * Values for moveBy. Dragging an atom moves only that atom under BY_ATOM and its whole
     * molecule otherwise. BY_PDB shifts the clicked entry's whole plot when the screen is split.
     * SELECTION makes clicks toggle molecules in selectedMoleculesList instead of moving anything.
     */
    public static final int  BY_RESIDUE = 0;
    public static final int BY_ATOM = 1;
    public static final int BY_PDB = 2;
    public static final int SELECTION = 3;
    /**
     * Number of leading entries of PREFERRED_FONT_NAME scanned by setPreferredFont.
     */
    public static final int NFONTS = 7;
    // Preferred fonts in order of preference
    public static final String[] PREFERRED_FONT_NAME = {"Times New Roman","Arial","Helvetica","Bookman",
                                               "Century Schoolbook", "Courier","Serif","Georgia"};
// Preferred fonts that can be used with PostScript
// The order of these has to match that of PREFERRED_FONT_NAME
    public static final String[] PS_FONT_NAME = {"Times-Roman","Arial","Helvetica","Bookman-Light",
                                                 "NewCenturySchlbk-Roman", "Courier", "Serif", "Georgia"};
    public static final boolean BOLD = true;
    public static final boolean NOT_BOLD = false;
    /**
     * Icon sizes in ascending order; getImageSize relies on this order to pick the smallest one
     * that is larger than an atom's diameter.
     */
    public static final int[] PIC_SIZE = {16,24,32,48,64,128,256};

    /**
     * Indexes into image[]; each must match the position of its file name in IMAGE, and NIMAGES
     * must equal IMAGE's length.
     */
    public static final int RALRELIX_LOGO_IMAGE = 0;
    public static final int ROTATE_IMAGE = 1;
    public static final int FLIP_IMAGE = 2;
    public static final int SELECT_IMAGE = 3;
    public static final int NIMAGES = 4;
    public static final String[] IMAGE = {"ralrelix_logo.gif", "rotate.gif","flip.gif","greentick.gif"};

    /**
     * Static, so they are shared by every PlotArea. fontFamily holds the family name as the system
     * reports it; currentFont holds the matching PREFERRED_FONT_NAME entry, which getPSFontFamily
     * uses to find the PostScript name.
     */
    private static  String fontFamily = null;
    private static  String currentFont = null;

    /**
     * pivotAtom and flipBond are armed by a non-left click and cleared by a click on empty space;
     * at most one of them is set at a time. rotateAtom is the atom whose drag drives the rotation
     * about pivotAtom.
     */
    private Atom flipAtom =null;
    private Atom pivotAtom =null;
    private Atom rotateAtom =null;
    private Bond flipBond =null;
    /**
     * Set only while an object, not the view, is dragged; mouseReleased reads it to decide whether
     * to save coordinates and update undo.
     */
    private boolean moveMade = false;
    private boolean plotChanged =false;
    private boolean splitScreen=true;
    private boolean startScreen=true;
    private BufferedImage image[] = new BufferedImage[NIMAGES];

    /**
     * clickName is the simple class name of the pressed object and is the dispatch key in both the
     * press and drag handlers. A BY_PDB drag blanks it so that no single item moves.
     */
    private Class clickClass;
    private Cursor crossHairCursor;
    private Cursor defaultCursor;
    private Cursor handCursor;
    private Cursor moveCursor;
    private Cursor waitCursor;
    /**
     * Pointer angle about the pivot at the previous drag step, so each step rotates only by the
     * change since then.
     */
    private double lastAngle;
    private Ensemble ensemble =null;
    private static Font[] font = null;
    /**
     * Button of the last press. Presses with Shift, Ctrl or Meta are stored as BUTTON2.
     */
    private int buttonPressed = MouseEvent.NOBUTTON;
    /**
     * Pointer position at the last press or drag event; drag deltas are measured from it.
     */
    private int lastX;
    private int lastY;
    private int lastMoveBy = 0;
    private int moveBy =BY_RESIDUE;
    /**
     * Created by setMoveBy on entering SELECTION. It is null before that and after
     * clearSelectedMoleculesList, so the click handlers that toggle molecules need
     * setMoveBy(SELECTION) to have run first.
     */
    private ArrayList selectedMoleculesList =null;
    /**
     * Refers to this panel; passed to editTextItem as the component to work with.
     */
    private JPanel DrawPanel =null;
    private RalreLixFrame parentFrame =null;
    private Object clickObject;
    private PDBEntry clickPDB;
    /**
     * Screen mapping owned by this panel. Panning adjusts its offsets, zooming its factor, and
     * newImage recomputes it to fit a new ensemble.
     */
    private Scale scale=null;
    private String clickName;
    /**
     * Shown on the start screen. companyName and expires must be set through setLicenceInfo before
     * that screen paints, since paintComponent calls equals on both.
     */
    private String companyName=null;
    private String dateString=null;
    private String expires=null;


    /**
     * Layout and init run before the listeners are added, so scale, the cursors and the fonts
     * already exist when the first event arrives. The icons come from readImages, which is called
     * separately.
     */
    PlotArea() {
        initComponents();
        init();

        // Identify object that mouse has clicked on
        addMouseListener( new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                 if (startScreen) return;
                 if (ensemble == null) {
                     clickObject = null;
                     return;
                 }
                 // Clears the previous press's target so a drag can only act on what this press
                 // hit. rotateAtom is set again only if this press lands on an atom of the pivot's
                 // molecule.
                 clickObject = null;
                 rotateAtom = null;
                 lastX = e.getX();
                 lastY = e.getY();
                 buttonPressed =e.getButton();
                 // Any of these modifiers turns the press into a BUTTON2 press, so a one-button
                 // mouse can still arm pivots and flips, edit text and zoom.
                 int buttonModifiers =e.getModifiers();
                 String modifiers = e.getMouseModifiersText(buttonModifiers).toUpperCase();
                 if (modifiers.indexOf("SHIFT") >-1 || modifiers.indexOf("CTRL") >-1 
                     || modifiers.indexOf("META") >-1){
                    buttonPressed=MouseEvent.BUTTON2;
                 }

                 // Hit test in screen pixels through the current scale and split layout;
                 // getClickPDB then reports which entry held the hit, which the BY_PDB drag needs.
                 clickObject = ensemble.clickCheck(lastX, lastY, scale, splitScreen);
                 clickPDB = ensemble.getClickPDB();
                 if (clickObject !=null) {
                       // Click on an object
                       clickClass = clickObject.getClass();
                       clickName = clickClass.getSimpleName();
                       // Objects of any other class get only the hand cursor; no drag branch
                       // matches their name, so dragging them does nothing.
                       if (clickName.equals("TextItem")) textItemClick(buttonPressed);
                       else if (clickName.equals("Residue")) residueClick(e);
                       else if (clickName.equals("Atom")) atomClick(e,buttonPressed);
                       else if (clickName.equals("Bond")) bondClick(buttonPressed);
                       else {
                           setCursor(handCursor);
                       }
                 }
                 else {
                     // Clicked outside object so just moving image
                     pivotAtom =null;
                     flipBond =null;
                     if (buttonPressed ==MouseEvent.BUTTON1)
                         setCursor(moveCursor);
                     else
                         setCursor(moveCursor);
                     }
                 repaint();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                   if (startScreen)  return;
                   setCursor(defaultCursor);
                   // Panning and zooming leave moveMade false, so they never create an undo step.
                   // Extents are recomputed before the coordinates are saved.
                   if (moveMade) {
                       // Object has moved, so update records of coordinates
                       ensemble.updateMaxMinCoords();
                       ensemble.saveCoords();
                       parentFrame.checkUndoStatus();
                       plotChanged = true;
                   }
                   moveMade = false;
                   repaint();
            }

            // In SELECTION mode the click toggles the atom's molecule. A left click completes a
            // pending action: with a pivot on the same molecule the atom becomes rotateAtom, and
            // with a flip bond on the same molecule the flip is done at once. If the pivot or flip
            // bond is on another molecule, it is disarmed and clickObject is cleared, so the drag
            // pans the view. Any other button arms this atom as pivot, except in BY_PDB mode.
            private void atomClick(MouseEvent e, int buttonPressed) {
                Atom atom = (Atom)clickObject;
                //Clicked on an atom
                if (moveBy ==SELECTION) {
                    Molecule molecule = atom.getMolecule();
                    markUnmarkMolecule(molecule);
                }
                else if (buttonPressed ==MouseEvent.BUTTON1){
                    // Left button
                    int x,y;
                    if (pivotAtom !=null) {
                            if (pivotAtom.getMolecule().equals(atom.getMolecule())){
                                    rotateAtom = atom; // Atom to be rotated
                                    // Start of rotation has been done
                                    x = e.getX();
                                    y = e.getY();
                                    float anchorX = pivotAtom.getPlotCoords(0);
                                    float anchorY = pivotAtom.getPlotCoords(1);
                                    // Starting angle of the pointer about the pivot's plot
                                    // position; later drag steps rotate by the difference from it.
                                    lastAngle = Angle.calcAngle(anchorX, anchorY,x,y);
                                    setCursor(crossHairCursor);
                            }
                            else {
                                // Clicking on another molecule
                                // Next click will be the start of rotation
                                pivotAtom =null;
                                clickObject =null;
                            }
                    }
                    else if (flipBond !=null) {
                                if (flipBond.getMolecule().equals(atom.getMolecule())){
                                        flipAtom = atom;
                                        Molecule molecule = flipBond.getMolecule();
                                        // A flip is applied and committed on the click itself, not
                                        // on release. flipBond stays armed, so each further left
                                        // click on that molecule flips again.
                                        molecule.performFlip(flipBond, flipAtom);
                                        ensemble.updateMaxMinCoords();
                                        ensemble.saveCoords();
                                        parentFrame.checkUndoStatus();
                                        plotChanged = true;
                                }
                                else {
                                    // Clicking on another molecule
                                    // Next click will be for new flip
                                    flipBond =null;
                                    clickObject =null;
                                }
                    }
                    else {
                        setCursor(handCursor);
                    }
                }
                else
                {
                    // Arming a pivot cancels any armed flip bond, which keeps the two modes
                    // exclusive.
                    if (moveBy !=BY_PDB) {
                            pivotAtom = atom;
                            flipBond =null;
                            setCursor(crossHairCursor);
                    }
                }
               repaint();
            }

            // In SELECTION mode toggles the bond's molecule. A left click only sets the cursor,
            // and the drag then moves the molecule. Any other button arms the bond for flipping
            // and cancels a pivot, except in BY_PDB mode.
            private void bondClick(int buttonPressed) {
                Bond bond = (Bond)clickObject;
                if (moveBy ==SELECTION) {
                    Molecule molecule = bond.getMolecule();
                    markUnmarkMolecule(molecule);
                }
                else if (buttonPressed ==MouseEvent.BUTTON1) {
                        setCursor(handCursor);
                }
                else {
                    // Other buttons
                    if (moveBy !=BY_PDB) {
                            flipBond = bond;
                            pivotAtom =null;
                            setCursor(crossHairCursor);
                    }
                }
                repaint();
            }

            // In SELECTION mode it returns without toggling anything, and the drag handler also
            // returns in that mode. With the left button, text of types 10, 12 and 13 is dropped
            // as the target, so the drag pans the view. Other text stays as the target and can be
            // dragged. Any other button opens the editor unless the type is 13 and saves
            // coordinates for undo.
            private void textItemClick(int buttonPressed) {
                if (moveBy ==SELECTION) {
                    // Do not select or deselect molecule
                    return;
                }
                TextItem textItem = (TextItem)clickObject;
                if (buttonPressed ==MouseEvent.BUTTON1) {
                    // A text string can be anywhere so cannot move molecule
                    if (textItem.getType() ==10 
                        || textItem.getType() ==TextItem.PLOT_LIST_HEADING
                        || textItem.getType() ==TextItem.PLOT_LABEL
                        ) {
                            // Can't click on these types of TextItem since they are associated with an atom
                            clickObject =null;
                    }
                    else {
                           setCursor(handCursor);
                    }
                }
                else {
                    // Other buttons
                    // Edit the text
                    if (textItem.getType() !=TextItem.PLOT_LIST_HEADING) {
                            // These values can be flipped but not edited
                        textItem.editTextItem(DrawPanel);
                        // Copy all plot coordinates into Save arrays so they can be restored if necessary
                        ensemble.saveCoords();
                        parentFrame.checkUndoStatus();
                    }
                    // Reset so that if lbutton was pressed last it does not
                    // now move the string
                    clickObject = null;
                }
                repaint();
            }

            // Toggles by object identity: the first entry that is the same object is removed, and
            // the loop stops there. If none is found, the molecule is appended. Requires
            // selectedMoleculesList to be non-null.
            private void markUnmarkMolecule(Molecule molecule) {
                boolean found =false;
                for (int i =0; i<selectedMoleculesList.size() && !found; i++) {
                    Molecule selectedMolecule = (Molecule)selectedMoleculesList.get(i);
                    if (selectedMolecule ==molecule) {
                        // Already selected, so unselect it
                        selectedMoleculesList.remove(i);
                        found =true;
                    }
                }
                if (!found)	         
                    selectedMoleculesList.add(molecule);       
            }

            // Acts only in SELECTION mode. Otherwise clickObject stays the residue, so a left drag
            // moves that residue.
            private void residueClick(MouseEvent e) {
                if (moveBy !=SELECTION) return;
                    Residue residue = (Residue)clickObject;
                    Molecule molecule = residue.getMolecule();
                    markUnmarkMolecule(molecule);
            }

        });

        // Drag mouse to move image
        addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseDragged(MouseEvent e)   {
                    if (startScreen) return;
                    int x,y, moveX, moveY;
                    x=e.getX();
                    y=e.getY();
                    // lastX and lastY are updated on every event, so each step moves by the pixels
                    // since the previous event, not since the press.
                    moveX = x - lastX;
                    moveY = y - lastY;
                    lastX = x;
                    lastY = y;

                    float realMoveX, realMoveY;
                    if (buttonPressed ==MouseEvent.BUTTON1) {
                        // Left Button
                        if (clickObject == null) {
                            // Clicked outside of an object, so move image
                            scale.adjustOffset(0, moveX);
                            scale.adjustOffset(1, -moveY);
                            repaint();
                        }
                        else {
                            // An object has been clicked
                            if (moveBy ==SELECTION) return;

                            // Converts the pixel delta to plot units, e.g. a 10-pixel drag at
                            // scale factor 2.0 moves the item by 5.0.
                            realMoveX = (float)moveX/ scale.getScaleFactor();
                            realMoveY = (float)moveY/ scale.getScaleFactor();
                            moveMade=true;

                            // Moves a whole entry's plot by changing its split shift; this has an
                            // effect only when the screen is split. Blanking clickName then stops
                            // the branches below from also moving the item that was hit.
                            if (moveBy ==BY_PDB) {
                                // Move entire plot for one PDB; only if screen is split
                                if (clickPDB !=null) {
                                    if (splitScreen) {
                                        float move = clickPDB.getSplitShift(0) + realMoveX;
                                        clickPDB.setSplitShift(0, move);
                                        move = clickPDB.getSplitShift(1) - realMoveY;
                                        clickPDB.setSplitShift(1, move);
                                    }
                                    // Ensure no rotation or move of individual molecules
                                    clickName ="";
                                }
                            }

                            if (moveBy !=SELECTION) {
                                if (clickName.equals("TextItem")) {
                                    TextItem textItem = (TextItem)clickObject;
                                    textItem.moveTextItem(realMoveX, realMoveY);
                                }
                                else if (clickName.equals("Residue")) {
                                    Residue residue = (Residue)clickObject;
                                    residue.moveResidue(realMoveX, realMoveY);
                                }
                                else if (clickName.equals("Atom")) {
                                    Atom atom = (Atom)clickObject;
                                    // Rotation mode. The change in the pointer's angle about the
                                    // pivot since the last step is turned into a matrix and
                                    // applied about the pivot's own coordinates. For example, an
                                    // angle going from 0.50 to 0.65 rotates the molecule by 0.15.
                                    if (rotateAtom !=null && atom.equals(rotateAtom)) {
                                        float anchorX = pivotAtom.getPlotCoords(0);
                                        float anchorY = pivotAtom.getPlotCoords(1);
                                        double newAngle = Angle.calcAngle(anchorX, anchorY,x,y);
                                        double rotAngle = newAngle - lastAngle;
                                        lastAngle = newAngle;
                                        double[][] matrix = Angle.calcRotMatrix(rotAngle);
                                        float pivotX = pivotAtom.getCoord(0);
                                        float pivotY = pivotAtom.getCoord(1);
                                        Molecule molecule = atom.getMolecule();
                                        molecule.rotateMolecule(pivotX, pivotY, matrix);
                                    }
                                    else {
                                        if (moveBy == PlotArea.BY_ATOM)
                                            atom.moveAtom(realMoveX, realMoveY);
                                        else {
                                            Molecule molecule = atom.getMolecule();
                                            molecule.moveMolecule(realMoveX, realMoveY);
                                        }
                                    }
                                }
                                else if (clickName.equals("Bond")) {
                                        Bond bond = (Bond)clickObject;
                                        Atom atom = bond.getAtom(0);
                                        Molecule molecule = atom.getMolecule();
                                        molecule.moveMolecule(realMoveX, realMoveY);
                                }
                            }
                            repaint();
                        }
                    }
                    else {
                        // Other mouse button is being dragged, so zoom
                        double move = Math.sqrt(moveX*moveX + moveY*moveY);
                        int height = getHeight();
                        int width = getWidth();
                        double diagonal = Math.sqrt(width*width + height*height);
                        double fraction = (2*move/diagonal);
                        if (moveY <0 && fraction>0) fraction = -fraction;
                        // In the loop these changes are incremental,
                        // because the scale factor changes as the image gets bigger or smaller
                        scale.adjustScaleFactor(fraction);
                        repaint();
                    }
            }
        });
    }

    /**
     * Must be called before the start screen is painted, because paintComponent dereferences
     * companyName and expires there.
     */
    public void setLicenceInfo(String companyName, String dateString, String expires) {
        this.companyName =companyName;
        this.dateString =dateString;
        this.expires = expires;
    }


    /**
     * The new setting is also passed on to the ensemble's split shifting. The scale is not
     * refitted here; only newImage refits it.
     */
    void setSplitScreen(boolean splitScreen) {
        this.splitScreen = splitScreen;
        if (ensemble !=null) 
            ensemble.setSplitShiftOn(splitScreen);
    }

    /**
     * Returns the smallest PIC_SIZE strictly larger than the diameter. For radius 10 the diameter
     * is 20, so the result is 24; radius 12 gives 32 because 24 is not larger than 24. Radius 128
     * or more gives 256, and radius 0 or less gives 16.
     */
    private int getImageSize(int radius) {
        boolean found =false;
        int sizeIndex =0;
        if (radius>0)   {
               for (int i = 0; i< PIC_SIZE.length && !found; i++ ) {
                // Make the circle wholly within the image
                if (2*radius<PIC_SIZE[i]) found = true;
                else sizeIndex++;
            }
            if (!found) sizeIndex = PIC_SIZE.length-1;
        }
        return PIC_SIZE[sizeIndex];
    }

    public ArrayList getSelectedMoleculesList() {
        return selectedMoleculesList;
    }

    /**
     * The font scan runs only while the static fontFamily is still null, so a later panel keeps
     * the first panel's choice. The outer loop walks the preference list, so an earlier preferred
     * name wins over system font order. Family names are matched by substring, so any installed
     * family whose name contains the preferred name can be chosen.
     */
    private void init() {
        scale = new Scale(this);
        DrawPanel = this;
        crossHairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
        defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        handCursor = new Cursor(Cursor.HAND_CURSOR);
        moveCursor = new Cursor(Cursor.MOVE_CURSOR);
        waitCursor = new Cursor(Cursor.WAIT_CURSOR);

        GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
                // Get all font names
            font = gEnv.getAllFonts();
            for (int i = 0; i< PREFERRED_FONT_NAME.length && fontFamily ==null; i++) {
                // Loop to retain order of preferred fonts
                for (int iFont = 0; iFont< font.length && fontFamily ==null; iFont++) {
                    if (font[iFont].getFamily().contains(PREFERRED_FONT_NAME[i])) {
                        fontFamily = font[iFont].getFamily();
                        currentFont = PREFERRED_FONT_NAME[i];
                        System.out.println("Selected font: "+PREFERRED_FONT_NAME[i]);
                    }
                }
            }

    }

/**
 * Preferred size of 436 by 336 pixels; both gaps may grow up to Short.MAX_VALUE, so the panel
 * stretches with its container.
 */
private void initComponents() {
    GroupLayout layout = new GroupLayout(this);
            this.setLayout(layout);
            layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 436, Short.MAX_VALUE)
            );
            layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 336, Short.MAX_VALUE)
            );
    }

    /**
     * Leaves the start screen and drops the ensemble and any armed pivot or flip, so
     * paintComponent draws only the background. The selection list is not touched.
     */
    void blankImage(){
       startScreen=false;
       pivotAtom =null;
       flipAtom =null;
       flipBond =null;
       ensemble=null; 
    }

    /**
     * @return the fontFamily
     */
    public static String getFontFamily() {
        return fontFamily;
    }


    public static String getCurrentFont() {
        return currentFont;
    }


    /**
     * Returns the first system font whose family name contains fontName, or null if none does. It
     * reads the static array filled by init, so a PlotArea must have been constructed first.
     */
    public static Font getFont(String fontName) {
        Font foundFont = null;
        for (int iFont = 0; iFont< font.length && foundFont ==null; iFont++) {
            if (font[iFont].getFamily().contains(fontName)) {
                foundFont = font[iFont];
            }
        }
        return foundFont;
    }


    /**
     * Maps currentFont to the PostScript name at the same index, falling back to the first entry
     * when nothing matches. currentFont must be non-null.
     */
    public static String getPSFontFamily() {
        String psFontFamily =null;

        for (int iFont = 0; iFont< PREFERRED_FONT_NAME.length && psFontFamily ==null; iFont++) {
            if (currentFont.contains(PREFERRED_FONT_NAME[iFont])) {
                psFontFamily = PS_FONT_NAME[iFont];
            }
        }
        if (psFontFamily ==null) psFontFamily = PS_FONT_NAME[0];
        return psFontFamily;
    }




    /**
     * On the start screen it draws the logo and text at fixed pixel positions. Otherwise it sets
     * the background from the ensemble's parameters, with white as the default, then paints the
     * ensemble. The pivot, flip and tick icons go on top of it, and the plot lists are painted
     * last.
     */
    @Override
    public void paintComponent(Graphics g) {
        // Be sure the panel is painted from background up
        int paintType =Params.TO_SCREEN;
        PostScript psFile =null;

        super.paintComponent(g);
        if (startScreen) {
                setBackground(Color.white);
                // Plot program details
                int x = 10;
                int y = 20;
                int width =519;
                int height =122;
                g.drawImage(image[RALRELIX_LOGO_IMAGE],x,y,width,height,null);
            int fontSize =20;
            Font font = new Font(fontFamily,Font.BOLD,fontSize);
            g.setFont(font);
            g.drawString("Version v.2.1",520,130);
            fontSize =12;
            font =new Font(fontFamily, Font.PLAIN, fontSize);
            g.setFont(font);
            String licenceInfo;
            // Academic licences show a fixed notice; other licences show the company and date,
            // with the term appended unless it is "Indefinite".
            if (companyName.equals("Academic")) {
                g.setColor(Color.BLUE);
                licenceInfo = "For academic use only";
                
            }
            else {
                fontSize =14;
                font =new Font(fontFamily, Font.PLAIN, fontSize);
                g.setFont(font);
                g.setColor(Color.BLUE);
                licenceInfo = "Licensed to: "+companyName;
                if (expires.equals("Indefinite"))
                    licenceInfo =licenceInfo+". Date: "+dateString;
                else
                    licenceInfo =licenceInfo+" from "+dateString+" for " + expires;
            }
            g.drawString(licenceInfo,20,480);


                fontSize =16;
                font =new Font(fontFamily, Font.BOLD, fontSize);
                g.setFont(font);
                g.setColor(Color.BLUE);
                g.drawString("LigPlot+ is a front-end for running and editing LIGPLOT and DIMPLOT schematic diagrams",20,200);
                fontSize =12;
                font =new Font(fontFamily, Font.PLAIN, fontSize);
                g.setFont(font);
                g.setColor(Color.BLACK);
                g.drawString("To start, use File->Open and select PDB file. For full instructions, go to Help->Manual.",20,250);
        }
        else {
            if (ensemble !=null) {
                Graphics2D graphics2D =null;
                Stroke saveStroke = null;
                // The stroke is saved before the ensemble paints and restored afterwards, so
                // stroke changes made while painting do not carry over to later painting with the
                // same Graphics.
                if (paintType == Params.TO_SCREEN) {
                    graphics2D = (Graphics2D)g;
                    saveStroke = graphics2D.getStroke();
                }
                Properties params = ensemble.getDefaultParams();
                if (params !=null) {
                    Color bgColour =Params.getBackgroundColour(params);
                    if (bgColour !=null ) setBackground(bgColour);
                    else setBackground(Color.white);
                }
                else 
                    setBackground(Color.white);

                // Paint the molecules
                ensemble.paintEnsemble(paintType, g, psFile, scale, splitScreen);
                if (pivotAtom !=null) showPivot(g);
                if (flipBond !=null) showFlipBond(g);
                if (moveBy ==SELECTION && selectedMoleculesList !=null) {
                    // Paint an image on selected Molecules
                    for (int i=0; i<selectedMoleculesList.size(); i++) {
                        Molecule molecule = (Molecule)selectedMoleculesList.get(i);
                        showTick(g, molecule);
                    }
                }
                // Paint lists of plots
                ensemble.listPlots(g, scale);
                if (paintType == Params.TO_SCREEN) {
                    graphics2D.setStroke(saveStroke);
                }
            }
        }
    }


    /**
     * Synchronized, so only one call can swap and refit the ensemble at a time. Extents are
     * refreshed and getSplitWidth is called (its result is not used here). The min/max arrays are
     * overwritten in place from maxMinCoords, read as xmin, xmax, ymin, ymax, and the scale is
     * refitted to them. A null ensemble leaves the scale as it was and paints a blank plot.
     */
    synchronized void newImage(Ensemble ensemble){
        startScreen=false;
        this.ensemble =ensemble;
        if (ensemble !=null) {
            ensemble.updateMaxMinCoords();
                float[] coordsMax = ensemble.getCoordsMax();
                float[] coordsMin = ensemble.getCoordsMin();
                ensemble.getSplitWidth(splitScreen, MARGIN);
                float[] maxMinCoords = ensemble.getMaxMinCoords();
                coordsMin[0] = maxMinCoords[0];
                coordsMin[1] = maxMinCoords[2];
                coordsMax[0] = maxMinCoords[1];
                coordsMax[1] = maxMinCoords[3];
                scale.calcScale(coordsMin,coordsMax,MARGIN);
        }
        repaint();
    }

    public void repaintImage() {
        repaint();
    }


    /**
     * Loads each icon from Params.imgPath. A failed read is only logged and leaves that slot null,
     * so drawing with it shows no image. Must run before the start screen or any markers are
     * painted.
     */
    public void readImages() {
        for (int i=0; i<NIMAGES; i++) {
            String imageName = Params.imgPath+"/"+IMAGE[i];
            new File(imageName);
            try {
                image[i] = ImageIO.read(new File(imageName));
                System.out.println("Image file read in: "+imageName);
            }
            catch(IOException e) {
                System.out.println("*** Warning. Error reading image: "+imageName);
            }
        }
    }

    /**
     * Drops the list and resets lastMoveBy to BY_RESIDUE, but moveBy keeps its value;
     * paintComponent checks for a null list before drawing ticks.
     */
    public void clearSelectedMoleculesList() {
        selectedMoleculesList =null;
        lastMoveBy =BY_RESIDUE;
    }


    /**
     * Changes the static font state shared by every PlotArea.
     */
    public void setCurrentFont(String fontName) {
        currentFont = fontName;
    }


    public void setFontFamily(String fontName) {
        fontFamily = fontName;
    }



    /**
     * @param moveBy the moveBy to set
     */
    public void setMoveBy(int moveBy) {
        // Manages the list across mode changes. Leaving SELECTION empties the list, entering it
        // creates a new list, and staying in SELECTION keeps the current one. For example,
        // BY_RESIDUE to SELECTION gives a new empty list, and SELECTION to BY_ATOM clears the
        // ticks.
        this.lastMoveBy = this.moveBy;
        this.moveBy =moveBy;
        if (lastMoveBy ==SELECTION && moveBy !=SELECTION && selectedMoleculesList !=null)
            selectedMoleculesList.clear();
        if (moveBy ==SELECTION && lastMoveBy !=SELECTION)
            selectedMoleculesList =new ArrayList();
        repaint();
    }



    /**
     * @param parentFrame the parentFrame to set
     */
    public void setParentFrame(RalreLixFrame parentFrame) {
        this.parentFrame = parentFrame;
    }



    /**
     * The family is the first system font whose name contains preferredFont. The current name is
     * the last of the first NFONTS preference entries containing it, because that loop does not
     * stop early. Both are changed only when both are found, so a font that is not installed or
     * not in the list leaves the settings as they were.
     */
    void setPreferredFont(String preferredFont) {

        String newFontFamily = null;
        String newCurrentFont = null;

        GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
            // Get all font names
            Font[] font = gEnv.getAllFonts();
            for (int iFont = 0; iFont< font.length && newFontFamily ==null; iFont++) {
                if (font[iFont].getFamily().contains(preferredFont)) {
                    newFontFamily = font[iFont].getFamily();
                }
            }

        for (int iFont = 0; iFont< NFONTS; iFont++) {
            if (PREFERRED_FONT_NAME[iFont].contains(preferredFont)) {
                newCurrentFont = PREFERRED_FONT_NAME[iFont];
            }
        }

        if (newFontFamily !=null && newCurrentFont !=null) {
            fontFamily = newFontFamily;
            currentFont = newCurrentFont;
        }
    }




    /**
     * Centres the icon on (x+radius, y+radius). For example, x = 100, radius 10 and icon size 24
     * give plotX = 110 - 12 = 98.
     */
    private void showPivot(Graphics g) {
        // Paints an image at the centre of pivotAtom
        int x = (int)pivotAtom.getPlotCoords(0);
        int y = (int)pivotAtom.getPlotCoords(1);
        int radius = pivotAtom.getPlotRadius(scale);
        int pictureSize = getImageSize(radius);
        int plotX = x+radius-(int)(pictureSize/2.0+0.5);
        int plotY = y+radius-(int)(pictureSize/2.0+0.5);
        g.drawImage(image[ROTATE_IMAGE],plotX,plotY,pictureSize, pictureSize, null);
   }
 
    /**
     * Centres the icon on the midpoint of the two atoms' (x+radius, y+radius) points; the icon
     * size comes from the first atom's radius only.
     */
    private void showFlipBond(Graphics g) {
        // Paints an image at the centre of flipBond
        Atom atom1 = flipBond.getAtom(0);
        Atom atom2 = flipBond.getAtom(1);
        int x1 = (int)atom1.getPlotCoords(0);
        int y1 = (int)atom1.getPlotCoords(1);
        int x2 = (int)atom2.getPlotCoords(0);
        int y2 = (int)atom2.getPlotCoords(1);
        int radius1 = atom1.getPlotRadius(scale);
        int radius2 = atom2.getPlotRadius(scale);
        int pictureSize = getImageSize(radius1);
        int plotX = (int)((x1+radius1+x2+radius2)/2.0) - (int)(pictureSize/2.0+0.5);
        int plotY = (int)((y1+radius1+y2+radius2)/2.0) - (int)(pictureSize/2.0+0.5);
        g.drawImage(image[FLIP_IMAGE],plotX,plotY,pictureSize, pictureSize, null);
    }

    /**
     * For molecules of type 3, one tick is drawn per residue at its H-group position, sized from
     * the residue radius. Other molecules get a tick on every atom of every residue, sized from
     * the atom's radius.
     */
    private void showTick(Graphics g, Molecule molecule) {
        Residue residue;
        Atom atom;
        float[] coords;
        int x = 0;
        int y = 0;
        int radius=0;
        Vector resList = molecule.getResidueList();
        for (int i=0; i<resList.size();i++) {
            residue = (Residue)resList.get(i);
            if (molecule.getMoleculeType() ==Molecule.PLOT_HYDROPHOBIC){
                coords = residue.getHGroupPlotCoords();
                // Paints an image at the centre of selected residue
                x = (int)coords[0];
                y = (int)coords[1];
                radius = (int)residue.getPlotRadius();
                int pictureSize = getImageSize(radius);
                int plotX = x+radius-(int)(pictureSize/2.0+0.5);
                int plotY = y+radius-(int)(pictureSize/2.0+0.5);
                g.drawImage(image[SELECT_IMAGE],plotX,plotY,pictureSize, pictureSize, null);
            }
            else {
                // Side chain residues - plot an image at each atom
                Vector atomList = residue.getAtomList();
                for (int j=0; j<atomList.size();j++){
                    atom = (Atom)atomList.get(j);
                    x = (int)atom.getPlotCoords(0);
                    y = (int)atom.getPlotCoords(1);
                    radius = atom.getPlotRadius(scale);
                    int pictureSize = getImageSize(radius);
                    int plotX = x+radius-(int)(pictureSize/2.0+0.5);
                    int plotY = y+radius-(int)(pictureSize/2.0+0.5);
                    g.drawImage(image[SELECT_IMAGE],plotX,plotY,pictureSize, pictureSize, null);
                }
            }
        }
    }


}
