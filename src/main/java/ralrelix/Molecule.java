/*
 * Groups the residues, bonds and text items of one chain, nucleic acid strand or ligand, and keeps
 * running totals as residues are added: atom count, per-type residue tallies, a bounding box and a
 * centre. Moves, rotations, painting, coordinate saves and click tests are passed on to every
 * residue in list order. A ligand flip runs initFlipAtoms, then processBondStack to mark the atoms
 * on the flip atom's side of the chosen bond, then calcFlipTransformation and flipAtoms to move
 * the marked atoms. updateCounts merges another molecule's totals and residues into this one, and
 * colours come from the shared params Properties.
 */
package ralrelix;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Properties;
import java.util.Vector;

  /**
   * The "Molecule" object is a chain, RNA/DNA string, ligand, etc. which
   * normally comprises several "Residue" objects.
   */
public class Molecule {
  // Class to hold information about a molecule (e.g. peptide chain) such
  // as its residues, bonds and text items

  public final static int MOL_UNKNOWN      = 0;
  public final static int MOL_PROTEIN      = 1;
  public final static int MOL_CALPHA_ONLY  = 2;
  public final static int MOL_DNA_RNA      = 3;
  public final static int MOL_LIGAND       = 4;
  public final static int MOL_METAL        = 5;
  public final static int MOL_WATER        = 6;
  public final static int DUMMY_MOLECULE   = 7;
  public final static int NMOLECULE_TYPES  = 8;

  /**
   * Names indexed by the MOL_ codes, so toString needs moleculeType to lie between 0 and
   * NMOLECULE_TYPES - 1.
   */
  public final static String[] MOLECULE_TYPE = 
                               {"Unknown", "protein chain", "CA-only chain", 
                                "DNA/RNA chain", "ligand", "metal", "water molecule", 
				"dummy"
                               };
  public final static int PLOT_UNKNOWN       = 0;
  public final static int PLOT_LIGAND        = 1;
  public final static int PLOT_HGROUP        = 2;
  public final static int PLOT_HYDROPHOBIC   = 3;
  public final static int PLOT_WATER         = 4;
  public final static int PLOT_SIMPLE_HGROUP = 5;
  public final static int PLOT_SIMPLE        = 6;

  private boolean         deleted     = false;
  private char            chain       = ' ';
  /**
   * coordsAccum holds summed atom coordinates per axis, and the centre is that sum divided by the
   * atom or coordinate count; coordsMin and coordsMax form the box that clickCheck uses to reject
   * points quickly.
   */
  private float []        coordsAccum = new float[3];
  private float []        coordsCentre= new float[3];
  private float []        coordsMin   = new float[3];
  private float []        coordsMax   = new float[3];
  private int             atomRecCount= 0;
  private int             hetatmRecCount= 0;
  /**
   * Picks the colour key in getMoleculeColour: 0 gives LIGBOND, 1 gives NLIGBOND, 2 gives
   * NLIGBOND2 and any other value gives NONE.
   */
  private int             interFace   = 0;
  private int             moleculeType= 0;
  private int             nAtoms      = 0;
  private int             nCoords     = 0;
  private int             nResidues   = 0;
  private int             nTextItems  = 0;
  /**
   * Sized to 7 in init, and addResidue skips residue types outside 0 to 6, so getResidueTypeCount
   * must be given a type in that range.
   */
  private int []          residueTypeCount;
  private String          moleculeID  = null;    
  private Properties      params      = null;
  private PDBEntry        pdb;
  private Vector          bondList;
  private Vector          residueList;
  private Vector          textItemList;
  /**
   * Set by addResidue; getMoleculeColour and getResidueRange dereference these without a null
   * check, so the molecule needs at least one residue first.
   */
  private Residue         firstResidue= null;
  private Residue         lastResidue = null;

  public Molecule(char chain, PDBEntry pdb, String moleculeID, Properties params) {
    // Constructor
    this.chain = chain;
    this.pdb = pdb;
    this.moleculeID = moleculeID;
    this.params = params;

    // init creates the three lists, so no residue, bond or text item can be added before it runs.
    init();

  } // Constructor

  /**
   * Each residue restores from the slot storePos, which must be one that saveCoords filled earlier
   * with the same index.
   */
  public void restoreCoords(int storePos) {

    for (int i=0; i < residueList.size(); i++) {
      Residue residue = (Residue) residueList.get(i);
      residue.restoreCoords(storePos);
    }

  } // restoreCoords

  public void saveCoords(int storePos) {

    for (int i=0; i < residueList.size(); i++) {
      Residue residue = (Residue) residueList.get(i);
      residue.saveCoords(storePos);
    }

  } // saveCoords

  /**
   * Only the first residue receives the coordinates; if there are no residues the call does
   * nothing.
   */
  public void setDummyCoords(float [] coords) {

    if (residueList.size() > 0) {
      Residue residue = (Residue) residueList.get(0);
      residue.setDummyCoords(coords);
    }

  } // setDummyCoords

  public void setInterFace(int interFace) {

    this.interFace = interFace;

  } // setInterFace

  private void init() {
    // Initialise variables

    for (int i = 0; i < 3; i++)
      coordsCentre[i] = coordsMin[i] = coordsMax[i] = 0.0f;

    residueTypeCount = new int[Residue.NRESIDUE_TYPES];
    for (int i = 0; i < Residue.NRESIDUE_TYPES; i++)
      residueTypeCount[i] = 0;

    bondList = new Vector();
    residueList = new Vector();
    textItemList = new Vector();
    nResidues = nAtoms = nTextItems = 0;

  } // init

  public void addBond(Bond bond) {

    bondList.add(bond.getObject());

  } // addBond

  public void addResidue(Residue residue) {
    // Add "Residue" to vector list, checking size of coordinates

    residueList.add(residue);
    // The back link and the size type are set before the type is read, so getResidueType sees the
    // value that setResidueSizeType assigned.
    residue.setMolecule(this);
    residue.setResidueSizeType();

    int residueType = residue.getResidueType();
    if (residueType > -1 && residueType < Residue.NRESIDUE_TYPES)
      residueTypeCount[residueType]++;

    // The atom total is raised before the loop, so the centre below divides the new sum by a count
    // that includes this residue: 10 atoms summing to x=50, then 5 more summing to x=40, give
    // 90/15 = 6.
    nAtoms += residue.getNatoms();

    for (int i=0; i<3; i++) {

      // The first residue's extents are copied rather than compared, because the arrays start at
      // zero and a molecule lying wholly at positive x would otherwise keep a minimum of 0.
      if (nResidues == 0) {
        coordsAccum[i] = residue.getCoordsAccum(i);
        coordsCentre[i] = residue.getCoordsCentre(i);
        coordsMin[i] = residue.getCoordsMin(i);
        coordsMax[i] = residue.getCoordsMax(i);
	// firstResidue is set only for the first residue added, while lastResidue below is replaced on
	// every call.
	firstResidue = residue;
      }
      else {
        coordsAccum[i] = coordsAccum[i] + residue.getCoordsAccum(i);
        coordsCentre[i] = coordsAccum[i]/nAtoms;

        if (residue.getCoordsMax(i) > coordsMax[i])
          coordsMax[i] = residue.getCoordsMax(i);

        if (residue.getCoordsMin(i) < coordsMin[i])
          coordsMin[i] = residue.getCoordsMin(i);
      }
      lastResidue = residue;
    }
    nResidues++;

  } // addResidue

  public void addTextItem(TextItem textItem) {
    // Text item

    textItemList.add(textItem);
    nTextItems++;

  } // addTextItem

  public void applyDimShifts(float cutPointX, float cutPointY,
                             float dimShiftX, float dimShiftY) {

    for (int i=0; i < residueList.size(); i++) {
      Residue residue = (Residue) residueList.get(i);
      residue.applyDimShifts(cutPointX, cutPointY, dimShiftX, dimShiftY);
    }
    // Shifting moves the atoms, so the cached box and centre are rebuilt from the residues
    // afterwards.
    updateMaxMinCoords();

  } // applyDimShifts


  /**
   * The matrix comes from the angle that Angle.calcAngle gives for the x and y of the flip bond's
   * two atoms, so it depends only on the bond's direction in the plot.
   */
  private double [][] calcFlipTransformation(Bond flipBond) {

    Atom atom1 = flipBond.getAtom(0);
    Atom atom2 = flipBond.getAtom(1);

    double rotAngle = Angle.calcAngle
      (atom1.getCoord(0), atom1.getCoord(1), atom2.getCoord(0), atom2.getCoord(1));

    return Angle.calcRotMatrix(rotAngle);

  } // calcFlipTransformation


  public Object clickCheck(float x, float y) {
    // Return the object under the clicked point, if any

    Residue residue;
    Object clickObject = null;

    // Points outside the molecule's box return null at once; inside it, residues are tried in list
    // order and the first object found is returned.
    if (x < coordsMin[0] || x > coordsMax[0] ||
        y < coordsMin[1] || y > coordsMax[1]) return null;

    for (int i = 0; i < residueList.size() && clickObject == null; i++) {

      residue = (Residue) residueList.get(i);
      clickObject = residue.clickCheck(x, y);
    }

    return clickObject;

  } // clickCheck

  public void deleteMolecule(boolean adjustMoleculeTable) {

    // Only the flag read by isDeleted changes; the residues and lists are left in place.
    deleted = true;

  } // deleteMolecule

  private void flipAtoms(Bond flipBond, double[][] matrix) {

    // The first atom of the flip bond is the pivot that the residues use as origin, together with
    // the matrix and its inverse.
    float shiftX = flipBond.getAtom(0).getCoord(0);
    float shiftY = flipBond.getAtom(0).getCoord(1);

    double [][] invMatrix = Angle.getInverseMatrix(matrix);

    for (int i = 0; i < residueList.size(); i++) {
      Residue residue = (Residue) residueList.get(i);
      residue.flipAtoms(shiftX, shiftY, matrix, invMatrix);
    }

  } // flipAtoms

  public Color getMoleculeColour() {
    // Get molecule colour from the parameters

    Color colour = null;
    String name = "";
    String bondType = "";

    if (getInterFace() == 0)
      bondType = "LIGBOND";
    else if (getInterFace() == 1)
      bondType = "NLIGBOND";
    else if (getInterFace() == 2)
      bondType = "NLIGBOND2";
    else
      bondType = "NONE";

    name = bondType +"_COLOUR";

    // If the key is missing the colour is black; an antibody loop colour and then a molecule-ID
    // colour, when present, override it in that order, so the molecule-ID entry wins.
    String colourName = params.getProperty(name);
    if (colourName != null)
      colour = Params.getColour(colourName);
    else
      colour = Color.black;

    // Set antibody chain colours

    String loopID = firstResidue.getAntibodyLoopID();

    if (!loopID.equals("")) {
      name = "ABODY_" + loopID + "_COLOUR";       
      if (params.containsKey(name) ) {
        colourName = params.getProperty(name);
	if (colourName != null)
	  colour = Params.getColour(colourName);
      }
    }

    if (moleculeID != null) {
      name = moleculeID + "_RESIDUE_COLOUR";
      if (params.containsKey(name) ) {
        colourName = params.getProperty(name);
	if (colourName != null)
	  colour = Params.getColour(colourName);
      }
    }
    return colour;

  } // getMoleculeColour

  public int getAtomRecCount() {

    return atomRecCount;

  } // getAtomRecCount

  public float getCoordsAccum(int i) {

    return coordsAccum[i];

  } // getCoordsAccum

  public float getCoordsMax(int i) {

    return coordsMax[i];

  } // getCoordsMax

  public float getCoordsMin(int i) {

    return coordsMin[i];

  } // getCoordsMin

  public float [] getDummyCoords() {

    // With no residues this five-element array with first element 0 is returned; otherwise the
    // first residue's own array is returned.
    float [] coords = new float[5];
    coords[0] = 0;

    if (residueList.size() > 0) {
      Residue residue = (Residue) residueList.get(0);
      coords = residue.getDummyCoords();
    }
    return coords;

  } // getDummyCoords

  public Residue getFirstResidue() {

    return firstResidue;

  } // getFirstResidue

  public int getHetatmRecCount() {

    return hetatmRecCount;

  } // getHetatmRecCount

  public int getInterFace() {

    return interFace;

  } // getInterFace

  public String getLigandDescription(boolean typeSet) {

    int nResidueRef = 0;
    String des = "";

    for (int i=0; i < residueList.size(); i++) {
      Residue residue = (Residue) residueList.get(i);
      String description = "";

      // Only het-group residues that have a het group add text; non-het residues contribute
      // nothing.
      if (residue.isHetGroup() && residue.getHetGroup() != null) {
        description = residue.getHetGroup().getHetDescription();
        if (description.length() > 0 && typeSet)
          description = TextItem.typesetText(description);
	// A one-residue molecule yields the bare description, while longer ones give
	// "NAME=description" entries joined by ", "; for example two het residues A and B give
	// "A=descA, B=descB".
	if (nResidues == 1) {
          des = description;
	  continue;
	}
	if (nResidueRef > 0)
	  des += ", ";
        des += residue.getResName() + "=" + description;
        nResidueRef++;
      }
    }
    return des;

  } // getLigandDescription

  public String getLigandSequence() {

    int nResidueRef = 0;
    String seq = "";

    for (int i=0; i < residueList.size(); i++) {
      Residue residue = (Residue) residueList.get(i);
      // Residue names are joined with hyphens in list order, e.g. NAG, NAG, MAN gives
      // "NAG-NAG-MAN"; an empty molecule gives "".
      if (nResidueRef > 0) seq += "-";
      seq += residue.getResName();
      nResidueRef++;
    }
    return seq;

  } // getLigandSequence

  public String getMoleculeID() {

    return moleculeID;

  } // getMoleculeID

  public int getMoleculeType() {

    return moleculeType;

  } // getMoleculeType

  public int getNAtoms() {

    return nAtoms;

  } // getNAtoms

  public Object getObject() {

    return this;

  } // getObject

  public Vector getResidueList() {
    // Return vector list of residues in molecule

    return residueList;

  } // getResidueList

  public String getResidueRange() {

      String rangeString = "";
      String chainString   = "";
      String chainString2  = "";

      char   chain1 = firstResidue.getChain();
      char   chain2 = lastResidue.getChain();

      // With one shared chain only the end number gets the suffix, e.g. residues 10 to 25 on chain
      // A give "10-25(A)"; different chains label both ends, giving "10(A)-25(B)"; a blank shared
      // chain adds no suffix.
      if (chain1 == chain2 && chain2 != ' ')
	chainString2  = "(" + chain2 + ")";
      else if (chain1 != chain2) {
	chainString   = "(" + chain1 + ")";
	chainString2  = "(" + chain2 + ")";
      }

      // A single residue is shown on its own, e.g. "42(A)", or "42" on a blank chain.
      if (nResidues == 1) {
	if (chain1 != ' ')
          chainString = "(" + chain1 + ")";
	else
	  chainString = "";
        rangeString = firstResidue.getResNum() + chainString;
      }
      else
      rangeString = firstResidue.getResNum() + chainString + "-" +
                    lastResidue.getResNum()  + chainString2;

      String reducedNum = "";
      // Every space is removed from the final text, including any padding inside the residue
      // numbers.
      for (int i = 0; i < rangeString.length(); i++) {
	if (rangeString.charAt(i) != ' ')
	   reducedNum += rangeString.charAt(i);
      }

    return reducedNum;

  } // getResidueRange

  public int getResidueTypeCount(int residueType) {

    // Throws if residueType is outside 0 to 6.
    return residueTypeCount[residueType];

  } // getResidueTypeCount

  public char getChain() {

    return chain;

  } // getChain

  public int getNResidues() {

    return nResidues;

  } // getNResidues

  /**
   * Clears the wanted flags on every residue and the checked flags on every bond so that an
   * earlier flip leaves no marks, then seeds the stack with each bond other than the flip bond
   * that touches the flip atom.
   */
  private Vector initFlipAtoms(Bond flipBond, Atom flipAtom) {
    // Set up a set of "n" atoms to flip

    int           atomNum      = 0;

    // No molecules or bonds selected initially

    for (int nRes = 0; nRes < residueList.size(); nRes++) {
      Residue residue = (Residue) residueList.get(nRes);
      residue.setWantedAtoms(false);
    }
    for (int nBonds = 0; nBonds < bondList.size(); nBonds++) {
      Bond bond = (Bond) bondList.get(nBonds);
      bond.setChecked(false);
    }
    // Add the bonds attached to the flip atom

    Vector bondStack = new Vector() ;
    for (int nBond = 0; nBond < bondList.size(); nBond++) {

      Bond bond = (Bond) bondList.get(nBond);

      // Leaving the flip bond out keeps the search from crossing straight to the atom on the other
      // end.
      if ( !bond.equals(flipBond) &&  bond.hasAtom(flipAtom)) {
        bondStack.add(bond);
        atomNum++;
        bond.getAtom(0).setWanted(true);
        bond.getAtom(1).setWanted(true);
        bond.setChecked(true);
      }
    }
    return bondStack;

  } // initFlipAtoms

  public boolean isDeleted() {

    return deleted;

  } // isDeleted

  public void moveMolecule(float realMoveX, float realMoveY) {

    for (int i=0; i < residueList.size(); i++) {
      Residue residue = (Residue) residueList.get(i);
      residue.moveResidue(realMoveX, realMoveY);
    }

  } // moveMolecule

  void paintMolecule(int paintType, Graphics g, PostScript psFile,
                     Scale scale, boolean colourAtoms, boolean hydrogens) {

    for (int i=0; i < residueList.size(); i++) {
      Residue residue = (Residue) residueList.get(i);
      residue.paintResidue(paintType, g, psFile, scale, colourAtoms, hydrogens);
    }

  } // paintMolecule

  void performFlip(Bond flipBond, Atom flipAtom) {
    // Set "wanted" variables for all atoms that need to be
    // flipped during a ligand edit.

    int nWantedAtoms = 0;

    // Initialise bond/residue set-up

    Vector bondStack = initFlipAtoms(flipBond, flipAtom);

    // Continue until no more bonds

    nWantedAtoms = processBondStack(bondStack, flipBond, flipAtom);

    // Now flip the atoms in turn using pivot point and nominated
    // axes.

    if (nWantedAtoms > 0) {

      // Flip about the bond axis

      double [][] matrix = calcFlipTransformation(flipBond);
      flipAtoms(flipBond, matrix);
    }

  } // performFlip

  /**
   * Grows the stack while walking it, since size() is read on each pass: every unchecked bond
   * sharing an atom with a stacked bond is appended, and the checked flags mean each bond is added
   * at most once, so the walk ends.
   */
  private int processBondStack(Vector bondStack, Bond flipBond, 
		               Atom flipAtom) {
    // Build vector set of bonds radiating out from the flip atom

    for (int iStack = 0; iStack < bondStack.size(); iStack++) {
      Bond currentBond = (Bond) bondStack.get(iStack);
      Atom atom1 = currentBond.getAtom(0);
      Atom atom2 = currentBond.getAtom(1);
      for (int nBond = 0; nBond < bondList.size(); nBond++) {
        Bond bond = (Bond) bondList.get(nBond);
        if ( !bond.equals(flipBond) && !bond.getChecked() && 
                     (bond.hasAtom(atom1) || bond.hasAtom(atom2))) {
          bondStack.add(bond);
          bond.getAtom(0).setWanted(true);
          bond.getAtom(1).setWanted(true);
          bond.setChecked(true);
        }
      }
    }
    // Do not flip anchor atoms

    flipBond.getAtom(0).setWanted(false);
    flipBond.getAtom(1).setWanted(false);

    int nWantedAtoms = 0;

    // The count is taken from the residues' own flags, so it covers every marked atom in the
    // molecule.
    for (int i = 0; i < residueList.size(); i++) {
      Residue residue = (Residue) residueList.get(i);
      nWantedAtoms += residue.countWantedAtoms();
    }
    return nWantedAtoms;

  } // processBondStack

  public void rotateMolecule(float pivotX, float pivotY, double [][] matrix) {

    for (int i=0; i < residueList.size(); i++) {
      Residue residue = (Residue) residueList.get(i);
      residue.rotateResidue(pivotX, pivotY, matrix);
    }

  } // rotateMolecule

  public void setMoleculeType(int moleculeType) {

    this.moleculeType = moleculeType;

  } // setMoleculeType

  public String toString() {

    String string = "";
    // The type name is followed directly by the first and last residues joined with "-"; with no
    // residues only the type name is returned.
    if (firstResidue != null && lastResidue != null)
      string = MOLECULE_TYPE[moleculeType] + firstResidue + "-" + lastResidue;
    else
      string = MOLECULE_TYPE[moleculeType];

    return string;

  } // toString

  public void updateAtomHetatmCount(char atHet) {

    // 'A' counts an ATOM record; any other character counts as HETATM.
    if (atHet == 'A')
      atomRecCount++;
    else
      hetatmRecCount++;

  } // updateAtomHetatmCount

  /**
   * Adds the other molecule's counts and extents to this one, with the centre divided by the
   * combined atom count; its residues are appended directly, firstResidue is kept and lastResidue
   * becomes the other molecule's last residue.
   */
  public void updateCounts(Molecule nextMolecule) {
    // Merge counts, extents and residues of the next molecule into this one

    for (int icount = 0; icount < Residue.NRESIDUE_TYPES; icount++)
      residueTypeCount[icount] = residueTypeCount[icount] +
                                 nextMolecule.getResidueTypeCount(icount);

    nAtoms += nextMolecule.getNAtoms();
    nResidues += nextMolecule.getNResidues();
    atomRecCount += nextMolecule.getAtomRecCount();
    hetatmRecCount += nextMolecule.getHetatmRecCount();

    for (int i = 0; i < 3; i++) {
      coordsAccum[i] = coordsAccum[i] + nextMolecule.getCoordsAccum(i);
      coordsCentre[i] = coordsAccum[i]/nAtoms;

      if (nextMolecule.getCoordsMax(i) > coordsMax[i])
        coordsMax[i] = nextMolecule.getCoordsMax(i);

      if (nextMolecule.getCoordsMin(i) < coordsMin[i])
        coordsMin[i] = nextMolecule.getCoordsMin(i);
    }

    Vector resList = nextMolecule.getResidueList();
    for (int ires = 0; ires < resList.size(); ires++) {
      Residue residue = (Residue) resList.get(ires);
      residueList.add(residue);
      lastResidue = residue;
    }

  } // updateCounts

  /**
   * Only x and y (axes 0 and 1) are rebuilt, z is left as it was, and the centre divides the
   * summed coordinates by the total count that the residues return, with 0 when that count is
   * zero.
   */
  public int updateMaxMinCoords() {
    // Recompute the 2D max, min and centre values from the residues

    Residue residue;
    float cMin = 0, cMax = 0, cAccum = 0;

    nCoords = 0;

    for (int i = 0; i < residueList.size(); i++) {
      residue = (Residue) residueList.get(i);
      nCoords += residue.updateMaxMinCoords();

      for (int icoord = 0; icoord < 2; icoord++) {

        cMin = residue.getCoordsMin(icoord);
        cMax = residue.getCoordsMax(icoord);
        cAccum = residue.getCoordsAccum(icoord);

        // The first residue sets the box outright and later ones widen it; with no residues the
        // arrays keep their old values and 0 is returned.
        if (i == 0) {
          coordsMin[icoord] = cMin;
          coordsMax[icoord] = cMax;
          coordsAccum[icoord] = cAccum;
        }
        else {
          if (cMin < coordsMin[icoord]) coordsMin[icoord] = cMin;
	  if (cMax > coordsMax[icoord]) coordsMax[icoord] = cMax;
          coordsAccum[icoord] = coordsAccum[icoord] + cAccum;
        }
	if (nCoords > 0)
	  coordsCentre[icoord] = coordsAccum[icoord]/nCoords;
	else
	  coordsCentre[icoord] = 0.0f;
      }
    }
    return nCoords;

  } // updateMaxMinCoords

  public void updateDummyMoleculeCoords(float [] coords) {
    // Dummy molecule - only the first residue is updated

    if (residueList.size() > 0) {
      Residue residue = (Residue) residueList.get(0);
      residue.updateDummyMoleculeCoords(coords);
    }

    // coords holds the minimum x and y at indices 1 and 2 and the maximum x and y at 3 and 4;
    // index 0 is not read here.
    coordsMin[0] = coords[1];
    coordsMin[1] = coords[2];
    coordsMax[0] = coords[3];
    coordsMax[1] = coords[4];

  } // updateDummyMoleculeCoords

} // Molecule
