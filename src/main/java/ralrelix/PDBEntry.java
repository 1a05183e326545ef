/*
 * Holds one structure's atoms, bonds, residues, CONECT records, het groups and molecules, along
 * with the text items drawn with it, and turns its residue list into molecules. Loaders fill the
 * lists through the add methods; interpretData then groups residues into molecules, classifies
 * them, merges chain fragments and records interacting protein pairs. updateMaxMinCoords must run
 * before clickCheck relies on the bounding box, and paintPDBEntry must run before getOffset
 * because it stores the Scale. Up to two dummy molecules laid along an interface line are
 * re-fitted to the molecules assigned to them, and a static counter gives each entry its own
 * PDBId.
 */
package ralrelix;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

public class PDBEntry {

    /**
     * Only the square of this cutoff is compared in checkLinkingBond. Atoms 1.5 apart give 2.25 <
     * 4.0 and count as bonded; atoms 2.1 apart give 4.41 and do not.
     */
    public static final float COVALENT_DIST = (float) 2.0;
    public static final float COVALENT_DIST_SQRD = COVALENT_DIST * COVALENT_DIST;      // Max distance for a covalent bond squared
    private static final int MIN_DNA_LENGTH = 2;                   // Minimum length for a DNA molecule
    /**
     * Serves two purposes: the margin for skipping atoms far outside the other residue's box in
     * checkLinkingBond, and the box-separation limit when looking for interacting protein chains.
     */
    public static final float INTERACT_DIST = (float) 5.0;
    private static final int MIN_PROTEIN_LENGTH = 10;               // Minimum length for a protein chain
    public static final int PDB_FILE = 0;
    public static final int LIGPLOT_DRW_FILE = 1;
    public static final int DIMPLOT_DRW_FILE = 2;
    /**
     * Index constants into the coordinate arrays; the plot extents kept by updateMaxMinCoords use
     * only X and Y.
     */
    private static final int X = 0;
    private static final int Y = 1;
    private static final int Z = 2;
    /**
     * Also sizes selectedChain and domainDefinition in init. addMolecule registers at most this
     * many dummy molecules.
     */
    public static final int MAX_NDUMMY = 2;         // Maximum number of dummy molecules
    private static final int MIN = 0;
    private static final int MAX = 1;
    /**
     * Static, so every entry shares it: init takes the next value as this entry's PDBId, and
     * setPDBId keeps it above any id set by hand.
     */
    public static int nextPDBId = 0;
    private boolean splitShiftOn = false;
    
    private char[] selectedChain;       // Chain IDs of selected chains
    /**
     * Appears in generated molecule IDs of the form M<PDBId>_<n>.
     */
    private int PDBId = 0;
    private int instance = 0;
    
    private int nAtoms = 0;
    private int nBonds = 0;
    private int nConect = 0;
    private int nCoords = 0;
    private int nDummy = 0;         // number of dummy molecules to split the two chains
    private int nMolecules = 0;
    private int nProtProt = 0;
    private int nResidues = 0;
    private int readFrom = 0;
    /**
     * Indexed by molecule type 0 to 7. It is filled by fixChainBreaks together with moleculeChains
     * and is never reset after init.
     */
    private int moleculeTypeCount[];
    private int antibodyNumberingScheme = -1;
    
    /**
     * For each dummy, the smallest and largest X and Y of the molecules assigned to it in
     * updateMaxMinCoords; the first index is the dummy, the second is X or Y.
     */
    private float[][] dummyMin = new float[MAX_NDUMMY][2];
    private float[][] dummyMax = new float[MAX_NDUMMY][2];
    /**
     * Both are added to the scale offset in getOffset, splitShift only while the ensemble has
     * split shift switched on.
     */
    private float splitShift[] = new float[3];
    private float splitScreenOffset[] = new float[3];
    private float coordsAccum[] = new float[3];        // Accumulated coordinates of atoms in the entry
    private float coordsCentre[] = new float[3];       // Centre coordinates of atoms in the entry
    private float coordsMin[] = new float[3];          // Minimum coordinates of atoms in the entry
    private float coordsMax[] = new float[3];          // Maximum coordinates of atoms in the entry
    
    private Ensemble ensemble = null;
    private Molecule[] dummyMolecule = new Molecule[MAX_NDUMMY];    // Dummy molecules to split the two chains
    private PDBEntry originalPDB = null;
    /**
     * The constructor makes this a separate copy of the defaults, so setting a value here leaves
     * the defaults untouched; it is passed to every Molecule built by this entry.
     */
    private Properties params = null;
    private Residue firstLigandResidue = null;         // first ligand residue in the PDB file
    private Residue lastLigandResidue = null;          // last ligand "
    private Scale scale = null;
    private String[] domainDefinition;     // Formatted domain definition chain/resnum-resnum, chain/resnum-resnum
    private String[] moleculeChains; // list of molecule chains for the PDB entry
    private String pdbCode = null;
    private String fullTitle = null;
    private TextItem pdbTitle = null;
    private TextItem plotLabel = null;                     // plot label
    private ArrayList antibodyLoopLabel = null;     // Labels for loops in antibody molecules
    private Vector atomList;         // list of objects in PDBEntry
    private Vector bondList;
    private Vector conectList;
    private Vector hetGroupList;
    private Vector hhbnnbList;
    private Vector moleculeList;
    private Vector residueList;
    /**
     * Index k of the two vectors gives the k-th pair. Built by identifyProtProtInteractions and
     * null until that has run.
     */
    private Vector[] protProtPairsList; // array of two vectors of pairs of interacting protein molecules

    /**
     * Leaves params, ensemble and plotLabel null. Methods here that reach the ensemble, such as
     * paintPDBEntry, getOffset or createDummyMolecules, need an entry built by the other
     * constructor.
     */
    public PDBEntry() {
        init();
        pdbCode = null;
    }

    /**
     * Copies every string property with a non-null value from defaultParams into a fresh
     * Properties object, then builds the plot label from the code and instance.
     */
    public PDBEntry(Properties defaultParams, String pdbCode, int instance, Ensemble ensemble) {
        init();
        this.pdbCode = pdbCode;
        this.instance = instance;
        this.ensemble = ensemble;

        params = new Properties();
        for (String paramKey : defaultParams.stringPropertyNames()) {
            String value = defaultParams.getProperty(paramKey);
            if (value != null) {
                params.setProperty(paramKey, value);
            }
        }

        String plotName = formPlotName();
        createPlotLabel(plotName);
    }

    public TextItem getPDBTitle() {
        return pdbTitle;
    }

    /**
     * Sums the Scale offset, the split-screen offset and, only while the ensemble's split shift is
     * on, the split shift. scale is assigned only in paintPDBEntry, so at least one paint must
     * have happened before this is called.
     */
    public float getOffset(int i) {
        float offset = scale.getOffset(i) + splitScreenOffset[i];
        if (ensemble.getSplitShiftOn()) {
            offset += splitShift[i];
        }
        return offset;
    }

    public float getSplitScreenOffset(int i) {
        return splitScreenOffset[i];
    }

    public float getSplitShift(int i) {
        return splitShift[i];
    }

    /**
     * Replaces any earlier label list with one text item of type 14 for each loop that
     * calcLoopLabelCoords found, placed at that loop's position and tagged with its loop ID. If at
     * least one label was made, the title is moved clear of them: its Y drops by 2 in landscape,
     * otherwise its X grows by 4.
     */
    public void createAntibodyLoopListLabel(int orientation) {
        // calculates the minimum and maximum X and Y values of the loops and places a label beside them
        // Creates antibody loop list, i.e. the names of all antibody loops displayed on the plot and links to textItems of the loop names on plot
        int nLoops = 0;
        int textType = 14;
        float x, y;
        float[][] loopCoords = new float[6][2];     // loop label coordinates
        boolean[] haveLoop = new boolean[6];

        antibodyLoopLabel = new ArrayList();
        // Calculate loop coords for label position
        ArrayList coordInfo = calcLoopLabelCoords(orientation);
        // Element 0 holds the per-loop label positions and element 1 the presence flags, in the
        // order calcLoopLabelCoords adds them.
        loopCoords = (float[][]) coordInfo.get(0);
        haveLoop = (boolean[]) coordInfo.get(1);

        for (int loop = 0; loop < 6; loop++) {
            if (haveLoop[loop]) {
                nLoops++;
                // Make textItem for loop label
                x = loopCoords[loop][X];
                y = loopCoords[loop][Y];
                TextItem label = new TextItem(this, Params.antibodyLoopName[loop], textType, x, y);
                antibodyLoopLabel.add(label);
                label.setAntibodyLoopID(Params.antibodyLoopID[loop]);
            }
        }
        // Move the PDB title coordinates to avoid the loop labels
        if (nLoops > 0) {
            float[] coords = pdbTitle.getCoords();
            if (orientation == RunExe.LANDSCAPE) {
                coords[Y] -= 2.0F;
            } else {
                coords[X] += 4.0F;
            }
            pdbTitle.setCoords(coords);
        }
    }

    /**
     * Adds one molecule of type 7 on chain X with a single DUM residue holding two bonded atoms:
     * the first at (coords[1], coords[2]), the second at (coords[3], coords[4]), both at Z 0;
     * coords[0] is not read. Going through addMolecule with the ID dummy registers it in
     * dummyMolecule while fewer than MAX_NDUMMY are held.
     */
    private void createDummy(float[] coords) {
        // Create a dummy molecule and associated atoms to push the two PDB molecules apart
        Atom[] atom = new Atom[2];
        float[] originalCoords = new float[3];
        float bValue = 0, occupancy = 0;
        String element = "  ";

        originalCoords[Z] = 0;
        originalCoords[Y] = 0;
        originalCoords[X] = 0;
        Molecule molecule = addMolecule('X', "dummy");
        Residue dummyResidue = addResidue("DUM", "   1 ", 'X', Molecule.DUMMY_MOLECULE);
        molecule.addResidue(dummyResidue);
        molecule.setMoleculeType(Molecule.DUMMY_MOLECULE);
        // Create plotdata for atoms
        float[] atomCoords = new float[3];
        atomCoords[X] = coords[1];
        atomCoords[Y] = coords[2];
        atomCoords[Z] = 0;
        // Each atom takes the current nAtoms as its atom number before addAtom increments it, so
        // the two dummy atoms get consecutive numbers.
        atom[0] = addAtom('H', nAtoms, " C1 ", atomCoords, bValue, occupancy, dummyResidue, element, originalCoords);
        atomCoords[X] = coords[3];
        atomCoords[Y] = coords[4];
        atom[1] = addAtom('H', nAtoms, " C2 ", atomCoords, bValue, occupancy, dummyResidue, element, originalCoords);
        // Create bond between the two atoms
        addBond(atom, Bond.DUMMY);
        // set Max/Min coordinates
        molecule.updateMaxMinCoords();
    }

    /**
     * Brings the dummy count to nDummyWanted. Removal deletes the highest-numbered dummies, takes
     * them out of moleculeList and then lowers nDummy. Addition places every new dummy on the same
     * line: entry 0 computes it from its own atoms with calcInterfaceLine, and later entries take
     * the ensemble's stored dummy coordinates instead.
     */
    public void createDummyMolecules(int nDummyWanted, int iPDB) {
        // Create or remove dummy molecules used to shift two molecules away from each other
        if (nDummy > nDummyWanted) {      // remove dummy molecules
            for (int iDummy = nDummyWanted; iDummy < nDummy; iDummy++) {
                Molecule dummy = dummyMolecule[iDummy];
                // remove from moleculeList
                for (int i = 0; i < moleculeList.size(); i++) {
                    Molecule molecule = (Molecule) moleculeList.get(i);
                    if (molecule == dummy) {
                        molecule.deleteMolecule(true);
                        moleculeList.removeElementAt(i);
                    }
                }
            }
            nDummy = nDummyWanted;
        } else if (nDummy < nDummyWanted) {      // add dummy molecules
            float[] coords;
            if (iPDB > 0) {
                coords = ensemble.getDummyCoords();        // get coords of existing dummy molecule
            } else {
                coords = calcInterfaceLine();
            }
            for (int iDummy = nDummy; iDummy < nDummyWanted; iDummy++) {
                createDummy(coords);
            }
        }
    }

    /**
     * Replaces the plot label with a new text item of type 12 at (0, 0).
     */
    public void createPlotLabel(String plotName) {
        int textType = TextItem.PLOT_LABEL;
        float x = 0, y = 0;
        // Create new TextItem for plot label
        plotLabel = new TextItem(this, plotName, textType, x, y);
    }

    /**
     * Debug dump to standard output of each registered dummy's X/Y extent.
     */
    public void displayDummies() {
        System.out.println("### PDB entry " + instance + ". Number of dummies " + nDummy);
        for (int iDummy = 0; iDummy < nDummy; iDummy++) {
            Molecule dummy = dummyMolecule[iDummy];
            System.out.println("        Dummy " + iDummy + ".  Coords " + dummy.getCoordsMin(X)
                    + ", " + dummy.getCoordsMin(Y) + " -> " + dummy.getCoordsMax(X)
                    + ", " + dummy.getCoordsMax(Y));
        }
    }

    /**
     * Linear scan returning the first atom whose name, chain, residue number and residue name all
     * match exactly, or null. Strings are compared as stored, so padding must match: " CA " does
     * not match "CA".
     */
    public Atom findAtom(String atomName, String resName, String resNum, char chain) {
        Atom foundAtom = null;
        for (int i = 0; i < atomList.size() && foundAtom == null; i++) {
            Atom atom = (Atom) atomList.get(i);
            if (atom.getAtomName().equals(atomName)) {
                Residue residue = atom.getResidue();
                if (residue.getChain() == chain) {
                    if (residue.getResNum().equals(resNum)) {
                        if (residue.getResName().equals(resName)) {
                            foundAtom = atom;
                        }
                    }
                }
            }
        }
        return foundAtom;
    }

    /**
     * Both constructors call this first. It blanks the selected chains, empties the domain
     * definitions and chain strings, zeroes the counts, extents and offsets, creates fresh lists,
     * and takes the next PDBId from the static counter.
     */
    private void init() {
        selectedChain = new char[MAX_NDUMMY];
        for (int i = 0; i < MAX_NDUMMY; i++) {
            selectedChain[i] = ' ';
        }
        domainDefinition = new String[MAX_NDUMMY];
        for (int i = 0; i < MAX_NDUMMY; i++) {
            domainDefinition[i] = "";
        }
        moleculeChains = new String[Molecule.NMOLECULE_TYPES];
        moleculeTypeCount = new int[Molecule.NMOLECULE_TYPES];
        for (int i = 0; i < Molecule.NMOLECULE_TYPES; i++) {
            moleculeChains[i] = "";
            moleculeTypeCount[i] = 0;
        }
        // Initialise classes
        atomList = new Vector();
        bondList = new Vector();
        conectList = new Vector();
        hetGroupList = new Vector();
        hhbnnbList = new Vector();
        moleculeList = new Vector();
        residueList = new Vector();

        for (int i = X; i <= Z; i++) {
            coordsCentre[i] = coordsMax[i] = coordsMin[i] = 0;
            splitScreenOffset[i] = 0;
            splitShift[i] = 0;
        }
        nCoords = 0;
        nDummy = 0;

        // Every new entry uses up one id, even if setPDBId later overrides it.
        PDBId = nextPDBId;
        nextPDBId++;
    }

    /**
     * Creates the list on first use, so labels can be added without createAntibodyLoopListLabel
     * having run.
     */
    public void addAntibodyLoopLabel(TextItem label) {
        if (antibodyLoopLabel == null) {
            antibodyLoopLabel = new ArrayList();
        }
        antibodyLoopLabel.add(label);
    }

    /**
     * Every scan in this class casts atomList entries back to Atom, so what getObject returns must
     * be castable to Atom.
     */
    public Atom addAtom(char atHet, int atomNumber, String atomName, float[] coords, float bValue, float occupancy,
            Residue residue, String element, float[] originalCoords) {
        Atom atom = new Atom(this, atHet, atomNumber, atomName, coords, bValue, occupancy, residue, element, originalCoords);
        atomList.add(atom.getObject());
        nAtoms++;
        return atom;
    }

    /**
     * nBonds counts calls. bondList is the list that is painted, click-tested and grouped by
     * flagShortestHphobics.
     */
    public Bond addBond(Atom[] atom, int type) {
        Bond bond = new Bond(this, atom, type);
        bondList.add(bond.getObject());
        nBonds++;
        return bond;
    }

    /**
     * Residues stay in arrival order, and identifyMolecules relies on that order because it
     * compares each residue with the one before it.
     */
    public Residue addResidue(String resName, String resNum, char chain, int moleculeType) {
        Residue residue = new Residue(this, resName, resNum, chain, ensemble, moleculeType);
        residueList.add(residue.getObject());
        nResidues++;
        return residue;
    }

    /**
     * Names are not checked for duplicates, so appendHetDescription later updates only the first
     * group with a given name.
     */
    void addHetGroup(String hetName, String hetDescription) {
        HetGroup hetGroup = new HetGroup(hetName, hetDescription);
        hetGroupList.add(hetGroup.getObject());
    }

    public void addHHBNNB(String inputLine) {
        // Add hhbond/nbdone/dimplot data to vector in this PDBEntry
        hhbnnbList.add(inputLine);
    }

    /**
     * nMolecules rises on every call. The ID none is replaced by M<PDBId>_<count>, so the third
     * molecule of entry 0 becomes M0_3. The ID dummy also stores the molecule in dummyMolecule and
     * raises nDummy, but only while fewer than MAX_NDUMMY are held; a third dummy joins
     * moleculeList untracked.
     */
    public Molecule addMolecule(char chain, String moleculeID) {
        nMolecules++;
        if (moleculeID.equals("none")) {
            moleculeID = "M" + PDBId + "_" + nMolecules;
        }
        Molecule molecule = new Molecule(chain, this, moleculeID, params);
        if (moleculeID.equals("dummy")) {
            if (nDummy < MAX_NDUMMY) {
                dummyMolecule[nDummy] = molecule;
                nDummy++;
            }
        }
        moleculeList.add(molecule.getObject());
        return molecule;
    }

    /**
     * Appends to the first het group with that name; an unknown name changes nothing.
     */
    void appendHetDescription(String hetName, String description) {
        HetGroup hetGroup = null;
        for (int i = 0; i < hetGroupList.size() && hetGroup == null; i++) {
            HetGroup het = (HetGroup) hetGroupList.get(i);
            if (hetName.equals(het.getHetName())) {
                hetGroup = het;
            }
        }
        if (hetGroup != null) {
            hetGroup.appendHetDescription(description);
        }
    }

    /**
     * Shifts every molecule except type 7, leaving the cut test to Molecule. Each loop label with
     * X above cutPointX or Y below cutPointY also moves; for a cut at (10, 5), a label at (12, 8)
     * moves because 12 > 10. The title always moves, by half the X shift and the full Y shift.
     */
    public void applyDimShifts(float cutPointX, float cutPointY, float dimShiftX, float dimShiftY) {
        Molecule molecule = null;
        TextItem label = null;
        for (int i = 0; i < moleculeList.size(); i++) {
            molecule = (Molecule) moleculeList.get(i);
            if (molecule.getMoleculeType() != Molecule.DUMMY_MOLECULE) {
                molecule.applyDimShifts(cutPointX, cutPointY, dimShiftX, dimShiftY);
            }
        }
        // Do antibody loop labels
        if (antibodyLoopLabel != null) {
            for (int i = 0; i < antibodyLoopLabel.size(); i++) {
                label = (TextItem) antibodyLoopLabel.get(i);
                float[] coords = label.getCoords();
                if (coords[X] > cutPointX || coords[Y] < cutPointY) {
                    label.applyDimShifts(dimShiftX, dimShiftY);
                }
            }
        }
        // PDB titleTextItem
        pdbTitle.getCoords();
        pdbTitle.applyDimShifts(dimShiftX / 2, dimShiftY);
    }

    /**
     * Returns the first item hit, or null. A point outside the box from the last
     * updateMaxMinCoords, which includes the title and visible loop labels, is rejected at once.
     * The checks run in a fixed order (title, loop labels, molecules, bonds) and stop at the first
     * hit, so a label lying over a bond wins.
     */
    public Object clickCheck(float x, float y) {
        TextItem label;
        Molecule molecule;
        Bond bond;
        Object clickObject = null;

        if (x < coordsMin[X] || x > coordsMax[X] || y < coordsMin[Y] || y > coordsMax[Y]) {
            return clickObject;
        }
        // Go through all objects in PDB entry
        if (pdbTitle != null) {
            clickObject = pdbTitle.clickCheck(x, y);
        }

        if (antibodyLoopLabel != null && clickObject == null) {
            for (int i = 0; i < antibodyLoopLabel.size() && clickObject == null; i++) {
                label = (TextItem) antibodyLoopLabel.get(i);
                clickObject = label.clickCheck(x, y);
            }
        }

        for (int i = 0; i < moleculeList.size() && clickObject == null; i++) {
            molecule = (Molecule) moleculeList.get(i);
            clickObject = molecule.clickCheck(x, y);
        }

        for (int i = 0; i < bondList.size() && clickObject == null; i++) {
            bond = (Bond) bondList.get(i);
            clickObject = bond.clickCheck(x, y);
        }
        return clickObject;
    }

    /**
     * Valid for types 0 to 7 and filled only once fixChainBreaks has run.
     */
    public int getMoleculeTypeCount(int type) {
        return moleculeTypeCount[type];
    }

    /**
     * Comma-separated chains of that type, with a blank chain written as [ ]; for example "A, B".
     */
    public String getMoleculeChains(int type) {
        return moleculeChains[type];
    }

    public int getPDBId() {
        return PDBId;
    }

    /**
     * nConect matches conectList's size as long as records are only added here.
     */
    void addConect(Atom atom1, Atom atom2) {
        // Set up Conect record for two atoms
        Conect conect = new Conect(atom1, atom2);
        conectList.add(conect.getObject());
        nConect++;
    }

    /**
     * Scans every molecule once. A molecule belongs to a loop when its first residue's loop ID
     * equals one of the six Params IDs; its X extent (landscape) or Y extent (portrait) then
     * widens that loop's range. Landscape labels sit at the middle of the X range, one unit below
     * the lowest molecule Y. Portrait labels sit two units right of the largest molecule X, at the
     * middle of the Y range. Example: a loop spanning X 10 to 30 with a lowest Y of 4 gets a label
     * at (20, 3).
     */
    public ArrayList calcLoopLabelCoords(int orientation) {
        // Returns loop min/max coordinates, overall coordinate min/max values and label coordinates 
        // calculates the minimum and maximum X and Y values of the loops and places a label beside them
        int iCoord, jCoord;
        int loop;
        float titleMinMax = 0;
        boolean[] haveLoop = new boolean[6];
        float[] loopMin = new float[6], loopMax = new float[6];
        float minCoord, maxCoord;
        float[][] loopCoords = new float[6][2];     // loop label coordinates
        Residue residue;
        ArrayList coordInfo = new ArrayList();
        float overallMinMax[][] = new float[2][2];      // [xy][min/max]

        overallMinMax[X][MIN] = Float.MAX_VALUE;   // xMin
        overallMinMax[X][MAX] = -Float.MAX_VALUE;  // xMax
        overallMinMax[Y][MIN] = Float.MAX_VALUE;   // yMin
        overallMinMax[Y][MAX] = -Float.MAX_VALUE;  // yMax

        // Calculate loop extents in plot units
        for (loop = 0; loop < 6; loop++) {      // for 6 loops
            loopMin[loop] = Float.MAX_VALUE;
            loopMax[loop] = -Float.MAX_VALUE;
            loopCoords[loop][Y] = loopCoords[loop][X] = 0;
            haveLoop[loop] = false;
        }

        // titleMinMax starts at the opposite extreme of the side being searched: the smallest Y
        // for landscape, the largest X for portrait.
        if (orientation == RunExe.LANDSCAPE) {
            iCoord = X;
            titleMinMax = Float.MAX_VALUE;
        } else {
            iCoord = Y;
            titleMinMax = -Float.MAX_VALUE;
        }
        // Calculate coordinate range of loops
        for (int i = 0; i < moleculeList.size(); i++) {
            Molecule molecule = (Molecule) moleculeList.get(i);
            if (orientation == RunExe.LANDSCAPE) {
                float coord = molecule.getCoordsMin(Y);   // loop labels are always above the plot for landscape
                if (coord < titleMinMax) {
                    titleMinMax = coord;
                }
            } else {
                float coord = molecule.getCoordsMax(X);
                if (coord > titleMinMax) {
                    titleMinMax = coord;
                }
            }
            // Take overall min/max coords for all molecule
            for (jCoord = 0; jCoord < 2; jCoord++) {
                if (molecule.getCoordsMin(jCoord) < overallMinMax[jCoord][MIN]) {
                    overallMinMax[jCoord][MIN] = molecule.getCoordsMin(jCoord);
                }
                if (molecule.getCoordsMax(jCoord) > overallMinMax[jCoord][MAX]) {
                    overallMinMax[jCoord][MAX] = molecule.getCoordsMax(jCoord);
                }
            }
            // Calculate overall coordinate min/max for each loop
            residue = molecule.getFirstResidue();
            String antibodyLoopID = residue.getAntibodyLoopID();
            if (antibodyLoopID != null) {
                loop = -1;
                for (int j = 0; j < 6 && loop == -1; j++) {
                    if (antibodyLoopID.equals(Params.antibodyLoopID[j])) {
                        loop = j;
                    }
                }
                if (loop > -1) {
                    haveLoop[loop] = true;
                    minCoord = molecule.getCoordsMin(iCoord);
                    maxCoord = molecule.getCoordsMax(iCoord);
                    if (minCoord < loopMin[loop]) {
                        loopMin[loop] = minCoord;
                    }
                    if (maxCoord > loopMax[loop]) {
                        loopMax[loop] = maxCoord;
                    }
                }
            }
        }

        // Gap between molecules and labels: one unit below in landscape, two units to the right in
        // portrait.
        if (orientation == RunExe.LANDSCAPE) {
            titleMinMax -= 1.0F;
        } else {
            titleMinMax += 2.0F;
        }

        // Loops that were not found keep their label position of (0, 0) and a haveLoop value of
        // false.
        for (loop = 0; loop < 6; loop++) {
            if (haveLoop[loop]) {
                // Work out landscape and portrait position of label
                if (orientation == RunExe.LANDSCAPE) {
                    loopCoords[loop][X] = (loopMin[loop] + loopMax[loop]) / 2;
                    loopCoords[loop][Y] = titleMinMax;
                } else {
                    loopCoords[loop][X] = titleMinMax;
                    loopCoords[loop][Y] = (loopMin[loop] + loopMax[loop]) / 2;
                }
            }
        }

        // Callers read the result by position: loopCoords, haveLoop, loopMin, loopMax,
        // overallMinMax.
        coordInfo.add(loopCoords);
        coordInfo.add(haveLoop);
        coordInfo.add(loopMin);
        coordInfo.add(loopMax);
        coordInfo.add(overallMinMax);
        return coordInfo;
    }

    /**
     * Groups loops and takes overall extents the same way as calcLoopLabelCoords, but computes no
     * label positions. Its overallMinMax is indexed [min/max][x/y], the transpose of the
     * [x/y][min/max] order in calcLoopLabelCoords, and its list starts with haveLoop. The two
     * results therefore cannot be swapped by position.
     */
    public ArrayList calcLoopCoordRanges(int orientation) {
        // Returns loop min/max coordinates and overall coordinate min/max values
        int iCoord, jCoord;
        int loop;
        boolean[] haveLoop = new boolean[6];
        float[] loopMin = new float[6], loopMax = new float[6];
        float minCoord, maxCoord;
        Residue residue;
        ArrayList coordInfo = new ArrayList();
        float overallMinMax[][] = new float[2][2];      // [min/max][xy]

        overallMinMax[MIN][X] = Float.MAX_VALUE;   // xMin
        overallMinMax[MIN][Y] = Float.MAX_VALUE;   // yMin
        overallMinMax[MAX][X] = -Float.MAX_VALUE;  // xMax
        overallMinMax[MAX][Y] = -Float.MAX_VALUE;  // yMax

        // Calculate loop extents in plot units
        for (loop = 0; loop < 6; loop++) {      // for 6 loops
            loopMin[loop] = Float.MAX_VALUE;
            loopMax[loop] = -Float.MAX_VALUE;
            haveLoop[loop] = false;
        }

        if (orientation == RunExe.LANDSCAPE) {
            iCoord = X;
        } else {
            iCoord = Y;
        }
        // Calculate coordinate range of loops
        for (int i = 0; i < moleculeList.size(); i++) {
            Molecule molecule = (Molecule) moleculeList.get(i);
            for (jCoord = 0; jCoord < 2; jCoord++) {
                if (molecule.getCoordsMin(jCoord) < overallMinMax[MIN][jCoord]) {
                    overallMinMax[MIN][jCoord] = molecule.getCoordsMin(jCoord);
                }
                if (molecule.getCoordsMax(jCoord) > overallMinMax[MAX][jCoord]) {
                    overallMinMax[MAX][jCoord] = molecule.getCoordsMax(jCoord);
                }
            }
            // Calculate overall coordinate min/max for each loop
            residue = molecule.getFirstResidue();
            String antibodyLoopID = residue.getAntibodyLoopID();
            if (antibodyLoopID != null) {
                loop = -1;
                for (int j = 0; j < 6 && loop == -1; j++) {
                    if (antibodyLoopID.equals(Params.antibodyLoopID[j])) {
                        loop = j;
                    }
                }
                if (loop > -1) {
                    haveLoop[loop] = true;
                    minCoord = molecule.getCoordsMin(iCoord);
                    maxCoord = molecule.getCoordsMax(iCoord);
                    if (minCoord < loopMin[loop]) {
                        loopMin[loop] = minCoord;
                    }
                    if (maxCoord > loopMax[loop]) {
                        loopMax[loop] = maxCoord;
                    }
                }
            }
        }
        coordInfo.add(haveLoop);
        coordInfo.add(loopMin);
        coordInfo.add(loopMax);
        coordInfo.add(overallMinMax);
        return coordInfo;
    }

    /**
     * Searches only molecules on the same chain for a residue with the same residue name as the
     * given HETATM residue that checkLinkingBond finds bonded to it. Returns the first such
     * residue, or null.
     */
    private Residue checkAttachment(Residue residue) {
        // Check whether this HETATM is attached to a molecule
        Residue moleculeResidue;
        Residue parentResidue = null;
        String resName = residue.getResName();
        char chain = residue.getChain();
        Vector moleculeResidues;

        for (int i = 0; i < moleculeList.size() && parentResidue == null; i++) {
            Molecule molecule = (Molecule) moleculeList.get(i);
            if (chain == molecule.getChain()) {
                moleculeResidues = molecule.getResidueList();
                for (int j = 0; j < moleculeResidues.size() && parentResidue == null; j++) {
                    moleculeResidue = (Residue) moleculeResidues.get(j);
                    if (resName.equals(moleculeResidue.getResName())) {
                        // Check for a direct bond to this HETATM ligand
                        boolean connected = checkLinkingBond(residue, moleculeResidue);
                        if (connected) {
                            parentResidue = moleculeResidue;
                        }
                    }
                }
            }
        }
        return parentResidue;
    }

    /**
     * A cheap box test comes first (extents within 5.0 on every axis), and the atom-pair bond
     * search runs only for pairs that pass. lastResidue must be non-null; identifyMolecules calls
     * this only from the second residue onwards.
     */
    private boolean checkConnected(Residue residue, Residue lastResidue) {
        // Check whether two residues are connected or not
        boolean connected = false;

        boolean inRange = checkInRange(residue, lastResidue, 5.0F);

        if (inRange) {
            connected = checkLinkingBond(residue, lastResidue);
        }
        return connected;
    }

    /**
     * Two boxes are out of range when, on any axis, the gap from one's minimum to the other's
     * maximum exceeds margin. With margin 5, residue1 X 10 to 12 and residue2 X 0 to 4 give 10 - 4
     * = 6 > 5, so the result is false. Overlapping boxes give negative gaps and stay in range.
     */
    public boolean checkInRange(Residue residue1, Residue residue2, float margin) {
        // Check whether coordinate extents are within margin of each other

        boolean inRange = true;
        for (int i = 0; i < 3 && inRange; i++) {
            if ((residue1.getCoordsMin(i) - residue2.getCoordsMax(i)) > margin) {
                inRange = false;
            }
            if ((residue2.getCoordsMin(i) - residue1.getCoordsMax(i)) > margin) {
                inRange = false;
            }
        }
        return inRange;
    }

    /**
     * Takes each atom of residue1 whose element is not exactly " H" and that lies within
     * INTERACT_DIST of residue2's box on every axis. Its squared distance to each residue2 atom is
     * compared with COVALENT_DIST_SQRD. A hit on a residue2 atom with element " H" is cancelled in
     * the same step, so only such pairs closer than 2.0 count. The search stops at the first pair
     * that counts.
     */
    private boolean checkLinkingBond(Residue residue1, Residue residue2) {
        // Check whether a single bond links residues 1 or 2
        // Assumes margins have already been checked for the residues

        boolean haveBond = false;
        float distSqrd;
        Atom atom1, atom2;

        Vector residueAtomList1 = residue1.getAtomList();   // get all atoms in residue
        Vector residueAtomList2 = residue2.getAtomList();   // get all atoms in residue

        for (int i = 0; i < residueAtomList1.size() && !haveBond; i++) {     // for first residue's atoms
            atom1 = (Atom) residueAtomList1.get(i);
            boolean inRange = true;
            if (atom1.getElement().equals(" H")) {
                inRange = false;
            }
            for (int icoord = 0; icoord < 3 && inRange; icoord++) {
                if ((atom1.getCoord(icoord) - residue2.getCoordsMax(icoord)) > INTERACT_DIST) {
                    inRange = false;
                }
                if ((residue2.getCoordsMin(icoord) - atom1.getCoord(icoord)) > INTERACT_DIST) {
                    inRange = false;
                }
            }
            if (inRange) {
                for (int j = 0; j < residueAtomList2.size() && !haveBond; j++) {    // for second residue's atoms
                    atom2 = (Atom) residueAtomList2.get(j);
                    // Work out distance between atoms
                    distSqrd = (float) 0.0;
                    for (int icoord = 0; icoord < 3; icoord++) {
                        distSqrd += (atom1.getCoord(icoord) - atom2.getCoord(icoord)) * (atom1.getCoord(icoord) - atom2.getCoord(icoord));

                    }
                    if (distSqrd < COVALENT_DIST_SQRD) {
                        haveBond = true;
                    }
                    if (atom2.getElement().equals(" H")) {
                        haveBond = false;
                    }
                }
            }
        }
        return haveBond;
    }

    /**
     * The same box-gap test as checkInRange, applied to whole-molecule extents as a cheap filter
     * before residue pairs are compared.
     */
    private boolean checkMoleculesInRange(Molecule molecule1, Molecule molecule2, float margin) {
        // Check whether molecule coordinate extents are within margin of each other
        boolean inRange = true;
        for (int i = 0; i < 3 && inRange; i++) {
            if ((molecule1.getCoordsMin(i) - molecule2.getCoordsMax(i)) > margin) {
                inRange = false;
            }
            if ((molecule2.getCoordsMin(i) - molecule1.getCoordsMax(i)) > margin) {
                inRange = false;
            }
        }
        return inRange;
    }

    /**
     * Returns true as soon as any residue box of molecule1 lies within margin of any residue box
     * of molecule2. Only boxes are compared, never atoms, and the worst case makes n1 × n2 checks.
     */
    private boolean checkMoleculesInteracting(Molecule molecule1, Molecule molecule2, float margin) {
        // Check whether residues are within coordinate extents of each other
        // Called after checkMoleculesInRange has been called for the molecules

        boolean interacting = false;
        Vector residueList1 = molecule1.getResidueList();   // get all residues in molecule
        Vector residueList2 = molecule2.getResidueList();   // get all residues in molecule

        for (int i = 0; i < residueList1.size() && !interacting; i++) {     // for first molecule's residues
            Residue residue1 = (Residue) residueList1.get(i);
            for (int j = 0; j < residueList2.size() && !interacting; j++) {    // for second molecule's residues
                Residue residue2 = (Residue) residueList2.get(j);

                interacting = checkInRange(residue1, residue2, margin);
            }
        }
        return interacting;
    }

    /**
     * Only molecules still at type 0 are set, so types 6 and 5 given by identifyMolecules survive.
     * No ATOM records, or no residues of types 1, 2 or 3, gives type 4. Any residue of type 1 or 2
     * gives type 1 even when type 3 residues are also present; otherwise the type is 3.
     */
    private void classifyMolecules() {
        // Classify molecules based on their composition

        Molecule molecule;
        int length;

        for (int i = 0; i < moleculeList.size(); i++) {
            molecule = (Molecule) moleculeList.get(i);
            if (molecule.getMoleculeType() == Molecule.MOL_UNKNOWN) { // molecule not already classified
                length = molecule.getNResidues();
                if (molecule.getAtomRecCount() == 0) {  // no main ATOM records
                    molecule.setMoleculeType(Molecule.MOL_LIGAND);
                } else if (molecule.getResidueTypeCount(Residue.STANDARD) == 0 && molecule.getResidueTypeCount(Residue.NON_STANDARD) == 0
                        && molecule.getResidueTypeCount(Residue.NUCLEIC_ACID) == 0) {
                    molecule.setMoleculeType(Molecule.MOL_LIGAND);
                } else if ((molecule.getResidueTypeCount(Residue.STANDARD) > 0) || (molecule.getResidueTypeCount(Residue.NON_STANDARD) > 0)) {
                    molecule.setMoleculeType(Molecule.MOL_PROTEIN);      // protein

                } else if (molecule.getResidueTypeCount(Residue.NUCLEIC_ACID) > 0) {
                    molecule.setMoleculeType(Molecule.MOL_DNA_RNA);      // nucleic acid
                } else {
                    molecule.setMoleculeType(Molecule.MOL_LIGAND);
                }
            }

        }
    }

    /**
     * Needs a non-empty moleculeList, because element 0 is read before any size check. Walks the
     * list and merges a type 1 or 3 molecule with the molecule right after it when that neighbour
     * has the same chain and type, and either the current molecule or some later molecule in that
     * same-chain, same-type run meets the minimum length. Example: chain A protein pieces of 12
     * and 3 residues become one 15-residue molecule.
     */
    private void fixChainBreaks() {
        // Sometimes the same molecule can appear in two different molecule objects
        // Therefore we need to recombine them

        Molecule molecule, nextMolecule;
        int i = 0;
        int join, length;
        boolean finished = false, done;

        while (!finished) {
            molecule = (Molecule) moleculeList.get(i);
            int firstLength = molecule.getNResidues();
            done = false;
            join = -1;
            // Find out whether next molecule is a continuation of the last - i.e. amino or nucleic acid molecule
            // of at least the minimum length
            if (((molecule.getMoleculeType() == Molecule.MOL_PROTEIN) && (firstLength >= MIN_PROTEIN_LENGTH))
                    || ((molecule.getMoleculeType() == Molecule.MOL_DNA_RNA) && (firstLength >= MIN_DNA_LENGTH))) {
                join = i;       //assume initially that they should be a joined chain
            }
            // Check following molecules
            for (int j = i + 1; j < moleculeList.size() && !done && join < i + 1; j++) {
                nextMolecule = (Molecule) moleculeList.get(j);
                if ((molecule.getMoleculeType() == nextMolecule.getMoleculeType()) && (molecule.getChain() == nextMolecule.getChain())
                        && ((molecule.getMoleculeType() == Molecule.MOL_PROTEIN) || (molecule.getMoleculeType() == Molecule.MOL_DNA_RNA))) {
                    length = nextMolecule.getNResidues();
                    if ((join > -1) || ((molecule.getMoleculeType() == Molecule.MOL_PROTEIN) && (length >= MIN_PROTEIN_LENGTH))
                            || ((molecule.getMoleculeType() == Molecule.MOL_DNA_RNA) && (length >= MIN_DNA_LENGTH))) {
                        join = j;   //long enough chain for a complete fragment
                    }
                } else {
                    done = true;
                }
            }
            // Now concatenate chains if appropriate
            if (join > i) {
                nextMolecule = (Molecule) moleculeList.get(i + 1);
                joinMolecules(molecule, nextMolecule);
                moleculeList.remove(i + 1);
                i--;    // compensate the addition below
            }
            i++;
            if (i >= moleculeList.size()) {
                finished = true;
            }
        }

        // Reclassify protein/nucleic molecules shorter than the minimum length
        for (i = 0; i < moleculeList.size(); i++) {
            molecule = (Molecule) moleculeList.get(i);
            if (((molecule.getMoleculeType() == Molecule.MOL_PROTEIN) && (molecule.getNResidues() < MIN_PROTEIN_LENGTH))
                    || ((molecule.getMoleculeType() == Molecule.MOL_DNA_RNA) && (molecule.getNResidues() < MIN_DNA_LENGTH))) {
                molecule.setMoleculeType(Molecule.MOL_LIGAND);
            }
        }

        // Reclassify protein molecules with fewer than two atoms per residue
        for (i = 0; i < moleculeList.size(); i++) {
            molecule = (Molecule) moleculeList.get(i);
            if (molecule.getMoleculeType() == Molecule.MOL_PROTEIN) {
                if (molecule.getNAtoms() < 2 * molecule.getNResidues()) {
                    molecule.setMoleculeType(Molecule.MOL_CALPHA_ONLY);
                }
            }
        }

        // Now count the molecules of each type and set up molecule chain string
        String chainStr;
        char chain;
        // Builds the per-type chain string and count: two type 1 molecules on chains A and B give
        // "A, B" and a count of 2. Nothing is reset here, so a second run would append again.
        for (i = 0; i < moleculeList.size(); i++) {
            molecule = (Molecule) moleculeList.get(i);
            int type = molecule.getMoleculeType();
            if ((type > -1) && (type < Molecule.NMOLECULE_TYPES)) {
                if (moleculeTypeCount[type] > 0) {
                    moleculeChains[type] += ", ";
                }
                chain = molecule.getChain();
                if (chain == ' ') {
                    chainStr = "[ ]";
                } else {
                    chainStr = "" + chain;
                }
                moleculeChains[type] += chainStr;
                moleculeTypeCount[type]++;
                // For type 6 the increment is overwritten with that molecule's residue count.
                if (type == Molecule.MOL_WATER) {
                    moleculeTypeCount[type] = molecule.getNResidues();       // each residue counts as a molecule
                }
            }
        }
    }

    /**
     * Within each residue, when an atom name appears again later in the atom list, that atom and
     * every later one with the same name are renumbered in order. If the third character is a
     * digit, numbering continues from that one- or two-digit number: two " C1 " atoms become " C1
     * " and " C2 ". Otherwise a number is appended to the two-letter stem: two " CA " atoms become
     * "CA1 " and "CA2 ". Counts of 100 or more give XX. Names must be at least four characters
     * long.
     */
    public void fixDuplicates() {
        // Look to see whether there still are duplicate atoms with the same name within the residue, and rename them
        Residue residue;
        Atom atom1, atom2;
        for (int iRes = 0; iRes < residueList.size(); iRes++) {
            residue = (Residue) residueList.get(iRes);
            Vector residueAtomList = residue.getAtomList();
            for (int iAtom = 0; iAtom < residueAtomList.size(); iAtom++) {
                atom1 = (Atom) residueAtomList.get(iAtom);
                boolean haveDuplicates = false;
                for (int jAtom = iAtom + 1; jAtom < residueAtomList.size() && !haveDuplicates; jAtom++) {
                    atom2 = (Atom) residueAtomList.get(jAtom);
                    if (atom1.getAtomName().equals(atom2.getAtomName())) {
                        haveDuplicates = true;
                    }
                }

                if (haveDuplicates) {
                    // Extract the number suffix for the original atom name
                    int count = 0;
                    String atName = atom1.getAtomName();
                    if (atName.charAt(2) >= '0' && atName.charAt(2) <= '9') { // assuming that the first letter or two may refer to the element
                        // If there is a number suffix (after the 1st alphabetic character), 
                        //   then we may need to take that off to avoid zero-compression appearing to be 
                        //   a major change in the atom names between instances
                        String numberString = atName.substring(2);
                        if (!(numberString.charAt(1) == ' ') && numberString.charAt(1) >= '0' && numberString.charAt(1) <= '9') {
                            // two digit insert
                        } else {
                            numberString = "" + atName.charAt(2);
                        }
                        // One is subtracted because the renaming loop increments before each use,
                        // so the first duplicate gets its original number back.
                        count = Integer.parseInt(numberString) - 1;		// Take 1 off as the next line will add 1
                    }
                    System.out.printf("HAVE DUPLICATES in residue %s %s %c for atom %s\n", residue.getResName(), residue.getResNum(), residue.getChain(), atName);
                    // Rename duplicates
                    for (int jAtom = iAtom; jAtom < residueAtomList.size(); jAtom++) {
                        atom2 = (Atom) residueAtomList.get(jAtom);
                        if (atom2.getAtomName().equals(atName)) {
                            count++;
                            String newName = atName.substring(0, 2);
                            // A name with a leading blank and a letter in third place uses the two
                            // letters after the blank as its stem, so the added digit still fits
                            // in four characters.
                            if (atName.charAt(0) == ' ' && !(atName.charAt(2) == ' ') && !(atName.charAt(2) >= '0' && atName.charAt(2) <= '9')) {
                                newName = atName.substring(1, 3);
                            }
                            if (count < 10) {
                                newName = newName + count + " ";
                            } else if (count < 100) {
                                newName = newName + count;
                            } else {
                                newName = newName + "XX";
                            }
                            atom2.setAtomName(newName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets coords on every label whose text equals the loop name at index fixLoop. The label list
     * must already exist.
     */
    public void fixLoopCoords(int fixLoop, float[] coords) {
        // Fixes the coordinates for the given loop number
        for (int loop = 0; loop < antibodyLoopLabel.size(); loop++) {
            TextItem label = (TextItem) antibodyLoopLabel.get(loop);
            if (label.getText().equals(Params.antibodyLoopName[fixLoop])) {
                label.setCoords(coords);
            }
        }
    }

    /**
     * Groups type 1 and type 2 bonds by the unordered pair of molecules they join, using the done
     * flag so that each bond is grouped only once. The shortest bond of each group, of either
     * type, is flagged only when no bond in the group is type 1. Example: type 2 bonds of 3.8 and
     * 3.5 between the same two molecules flag the 3.5 one; add a type 1 bond between them and none
     * is flagged. All flags are cleared first, so repeated calls give the same result.
     */
    public void flagShortestHphobics() {
        // Flag shortest hydrophobic bonds between molecules

        Bond bond, otherBond, shortestBond;
        boolean haveHbond;
        float length, shortestLength;
        Molecule[] molecule1 = new Molecule[2], molecule2 = new Molecule[2];    // array of two interacting molecules

        for (int i = 0; i < bondList.size(); i++) {
            bond = (Bond) bondList.get(i);
            bond.setDone(false);
            bond.setShortestBond(false);
        }

        for (int i = 0; i < bondList.size(); i++) {
            bond = (Bond) bondList.get(i);
            if ((bond.getType() == Bond.CONTACT || bond.getType() == Bond.HBOND) && !bond.getDone()) {
                bond.setDone(true);
                haveHbond = false;
                if (bond.getType() == Bond.HBOND) {
                    haveHbond = true;
                }
                molecule1[0] = bond.getMolecule();
                molecule1[1] = bond.getOtherMolecule();
                length = bond.getLength();
                shortestLength = length;
                shortestBond = bond;
                // Go through all other bonds looking for those between the same two molecules
                for (int j = i + 1; j < bondList.size(); j++) {
                    otherBond = (Bond) bondList.get(j);
                    if ((otherBond.getType() == Bond.CONTACT || otherBond.getType() == Bond.HBOND) && !otherBond.getDone()) {
                        molecule2[0] = otherBond.getMolecule();
                        molecule2[1] = otherBond.getOtherMolecule();
                        if (((molecule1[0] == molecule2[0]) && (molecule1[1] == molecule2[1]))
                                || ((molecule1[0] == molecule2[1]) && (molecule1[1] == molecule2[0]))) {
                            otherBond.setDone(true);    // no need to consider this one again
                            if (otherBond.getType() == Bond.HBOND) {
                                haveHbond = true;
                            }
                            length = otherBond.getLength();
                            if (length < shortestLength) {
                                shortestLength = length;
                                shortestBond = otherBond;
                            }
                        }
                    }
                }
                if (!haveHbond) {
                    shortestBond.setShortestBond(true);
                }
            }
        }
    }

    /**
     * Instances count from 0: instance 0 keeps the bare code, and instance 1 of code abcd is named
     * abcd_2.
     */
    private String formPlotName() {
        // Adds the instance number to the pdbCode if this is a repeat
        String name = pdbCode;
        if (instance > 0) {
            int inst = instance + 1;
            name = name + "_" + inst;
        }
        return name;
    }

    public ArrayList getAntibodyLoopLabel() {
        return antibodyLoopLabel;
    }

    public int getAntibodyNumberingScheme() {
        return antibodyNumberingScheme;
    }

    /**
     * Linear search returning the first atom with that number. Numbers are not forced to be
     * unique, and dummy atoms take theirs from nAtoms.
     */
    public Atom getAtom(int atomNumber) {
        Atom matchedAtom = null;
        Atom atom;

        for (int i = 0; i < atomList.size() && matchedAtom == null; i++) {
            atom = (Atom) atomList.get(i);
            if (atom.getAtomNumber() == atomNumber) {
                matchedAtom = atom;

            }
        }
        return matchedAtom;
    }

    public Vector getAtomList() {
        return atomList;
    }

    public Vector getBondList() {
        return bondList;
    }

    public int getCodeInstance() {
        return instance;
    }

    public Vector getConectList() {
        return conectList;
    }

    /**
     * The sum from the last updateMaxMinCoords; dividing it by the count that method returns gives
     * the centre.
     */
    public float getCoordsAccum(int i) {
        return coordsAccum[i];
    }

    public float getCoordsMax(int i) {
        return coordsMax[i];
    }

    public float getCoordsMin(int i) {
        return coordsMin[i];
    }

    /**
     * An empty string until set; domain must be below MAX_NDUMMY.
     */
    public String getDomainDefinition(int domain) {
        return domainDefinition[domain];
    }

    Molecule getDummyMolecule(int i) {
        return dummyMolecule[i];
    }

    public Residue getFirstLigandResidue() {
        return firstLigandResidue;
    }

    public Vector getHetGroupList() {
        return hetGroupList;
    }

    public Vector getHHBNNBList() {
        return hhbnnbList;
    }

    public Residue getLastLigandResidue() {
        return lastLigandResidue;
    }

    public Vector getMoleculeList() {
        return moleculeList;
    }

    public int getNDummy() {
        return nDummy;
    }

    public int getNresidues() {
        return nResidues;
    }

    public int getNatoms() {
        return nAtoms;
    }

    public int getNconect() {
        return nConect;
    }

    int getNmolecules() {
        return nMolecules;
    }

    public int getNProtProt() {
        return nProtProt;
    }

    public Object getObject() {
        return this;
    }

    public Properties getParams() {
        return params;
    }

    public String getPDBCode() {
        return pdbCode;
    }

    public TextItem getPlotLabel() {
        return plotLabel;
    }

    /**
     * Null until interpretData has run identifyProtProtInteractions.
     */
    public Vector getProtPairsList(int i) {
        return protProtPairsList[i];
    }

    public Vector getResidueList() {
        return residueList;
    }

    /**
     * A blank character until set; ichain must be below MAX_NDUMMY.
     */
    public char getSelectedChain(int ichain) {
        return selectedChain[ichain];
    }

    public String getFullTitle() {
        return fullTitle;
    }

    public boolean haveDummyMolecule() {
        if (nDummy == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Walks the residues in list order, adding each to the current molecule or starting a new one.
     * A new molecule starts for the first residue, on a chain change, for a post-TER residue whose
     * first atom's record flag differs from the previous one's, for every type 4 residue, and
     * after any type 5 molecule. A type 5 residue joins the current molecule only if that molecule
     * is type 6; otherwise it opens a new type 6 molecule. Any other residue that would continue a
     * molecule must also be bonded to the previous residue, or a new molecule starts.
     */
    public void identifyMolecules() {
        // Build up molecules from residues

        Molecule molecule = null;
        Residue residue, parentResidue;
        Vector residueAtomList;
        Atom firstAtom, lastFirstAtom = null;
        String moleculeID;

        char chain, lastChain = '\0';
        boolean newMolecule, water, metal, residueAttachment;
        boolean connected = false;

        Residue lastResidue = null;

        for (int i = 0; i < residueList.size(); i++) {
            residue = (Residue) residueList.get(i);
            metal = false;
            newMolecule = false;
            residueAttachment = false;
            water = false;
            parentResidue = null;

            chain = residue.getChain();
            residueAtomList = residue.getAtomList();
            // Each residue needs at least one atom, and its first atom's record flag stands for
            // the whole residue.
            firstAtom = (Atom) residueAtomList.get(0);

            // Check immediately whether a new molecule has to be created
            if (lastResidue == null) {
                newMolecule = true;
            } else if (chain != lastChain) {
                newMolecule = true;
            } else if (residue.getPostTER() && (firstAtom.getAtHet() != lastFirstAtom.getAtHet())) {
                newMolecule = true;
            }
            if (residue.getResidueType() == Residue.WATER) {
                water = true;
                if (molecule != null && molecule.getMoleculeType() == Molecule.MOL_WATER) {
                    newMolecule = false;
                } else {
                    newMolecule = true;
                }
            }
            if (residue.getResidueType() == Residue.METAL_ION) {
                metal = true;
                newMolecule = true;
            }
            if (molecule != null && molecule.getMoleculeType() == Molecule.MOL_METAL) {
                newMolecule = true;
            }
            // A HETATM residue that would start a molecule and is bonded to a same-named residue
            // on its chain is stored as an attachment of that residue and retyped to 6. It is then
            // kept out of every molecule's residue list.
            if (newMolecule && firstAtom.getAtHet() == 'H' && !(water || metal)) {
                // Check whether this HETATM is attached to a molecule
                parentResidue = checkAttachment(residue);
                if (parentResidue != null) {
                    parentResidue.addAttachment(residue);
                    residue.setResidueType(Residue.RESIDUE_ATTACHMENT);
                    residueAttachment = true;
                }
            }

            // Type 5 residues skip the bond test, so a run of them gathers into one type 6
            // molecule whatever their distances.
            if (!newMolecule && !water) {
                // Check whether this residue is connected to the last residue
                connected = checkConnected(residue, lastResidue);
                if (!connected) { // not connected, create a new molecule
                    newMolecule = true;
                }
            }

            if (newMolecule && !residueAttachment) {
                nMolecules++;
                moleculeID = "M" + PDBId + "_" + nMolecules;
                // Built directly rather than through addMolecule, so these molecules never enter
                // dummyMolecule. Types other than 6 and 5 are left for classifyMolecules.
                molecule = new Molecule(chain, this, moleculeID, params);
                moleculeList.add(molecule.getObject());
                if (water) {
                    molecule.setMoleculeType(Molecule.MOL_WATER);
                } else if (metal) {
                    molecule.setMoleculeType(Molecule.MOL_METAL);     // Each residue will count as a molecule for metals

                }
            }

            if (molecule != null && !residueAttachment) {
                molecule.addResidue(residue);
                molecule.updateAtomHetatmCount(firstAtom.getAtHet());
            }

            // The last-seen values are updated for every residue, attachments included, so the
            // next residue is compared with an attached HETATM residue as well.
            lastChain = chain;
            lastFirstAtom = firstAtom;
            lastResidue = residue;
        }
    }

    /**
     * Compares each unordered pair of non-deleted type 1 molecules once, first with a molecule-box
     * test and then with a residue-box test, both at INTERACT_DIST. Each interacting pair is added
     * at the same index to the two vectors, with the earlier molecule in the first, and nProtProt
     * counts the pairs. The vectors are rebuilt from scratch on each call.
     */
    private void identifyProtProtInteractions() {
        // Go though list of molecules, recording any where two protein chains interact together
        Molecule molecule, otherMolecule;
        boolean inRange, interacting = false;

        protProtPairsList = new Vector[2];
        for (int i = 0; i < 2; i++) {
            protProtPairsList[0] = new Vector();
            protProtPairsList[1] = new Vector();
        }
        nProtProt = 0;
        for (int i = 0; i < moleculeList.size(); i++) {
            molecule = (Molecule) moleculeList.get(i);
            if (!molecule.isDeleted() && molecule.getMoleculeType() == Molecule.MOL_PROTEIN) {

                for (int j = i + 1; j < moleculeList.size(); j++) {
                    otherMolecule = (Molecule) moleculeList.get(j);
                    if (!otherMolecule.isDeleted() && otherMolecule.getMoleculeType() == Molecule.MOL_PROTEIN) {

                        interacting = false;
                        // Check whether these chains are in range
                        inRange = checkMoleculesInRange(molecule, otherMolecule, INTERACT_DIST);
                        if (inRange) {
                            // They are, so now check their residues
                            interacting = checkMoleculesInteracting(molecule, otherMolecule, INTERACT_DIST);
                        }
                        if (interacting) {
                            protProtPairsList[0].add(molecule);
                            protProtPairsList[1].add(otherMolecule);
                            nProtProt++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first residue whose residue ID equals residueId exactly, or null.
     */
    public Residue identifyResidue(String residueId) {
        // Go through the residue list for this PDB Entry and return the Residue object corresponding to the residueId
        Residue residue, matchResidue = null;

        for (int iRes = 0; iRes < residueList.size() && matchResidue == null; iRes++) {

            residue = (Residue) residueList.get(iRes);
            if (residueId.equals(residue.getResidueId())) {
                matchResidue = residue;
            }
        }
        return matchResidue;
    }

    /**
     * The order matters. classifyMolecules types only what identifyMolecules left untyped.
     * fixChainBreaks needs those types to decide merges and fills the per-type counts. The
     * protein-pair search then sees the final types after short pieces have been retyped. Counts
     * are only ever added to, so a second call would raise them again.
     */
    public void interpretData() {
        // Decode data read from PDB file
        // Builds molecules from residues and works out molecule interactions
        identifyMolecules();
        classifyMolecules();
        fixChainBreaks();
        identifyProtProtInteractions();
    }

    /**
     * Resets spokes on every atom; paintPDBEntry calls this before painting any bond.
     */
    private void initSpokes() {
        // Initialise spokes
        Atom atom;
        for (int i = 0; i < atomList.size(); i++) {
            atom = (Atom) atomList.get(i);
            atom.initSpokes();
        }
    }

    /**
     * updateCounts folds the neighbour's data into the kept molecule, and the neighbour is then
     * marked deleted. The caller must still remove it from moleculeList.
     */
    private void joinMolecules(Molecule molecule, Molecule nextMolecule) {
        // Update molecule details
        molecule.updateCounts(nextMolecule);
        nextMolecule.deleteMolecule(true);
    }

    /**
     * Paints every loop label with the same paint type, target and scale as the rest of the entry.
     * Returns without painting when no label list exists.
     */
    public void listAntibodyLoops(int paintType, Graphics g, PostScript psFile, Scale scale, boolean selected) {
        // Paint antibody loops onto plot - called for both PostScript and screen painting
        TextItem loopLabel;

        if (antibodyLoopLabel == null) {
            return;
        }
        for (int i = 0; i < antibodyLoopLabel.size(); i++) {
            loopLabel = (TextItem) antibodyLoopLabel.get(i);
            loopLabel.paintTextItem(paintType, g, psFile, scale, selected);
        }
    }

    public void listResidueIDs() {
        Residue residue;
        System.out.println("Number of residues: " + residueList.size());
        for (int i = 0; i < residueList.size(); i++) {
            residue = (Residue) residueList.get(i);
            System.out.println("  Residue id =" + residue.getResidueId() + "=");
        }
    }

    /**
     * Stores the Scale for getOffset, then paints bonds, molecules, the title and, for antibody
     * ensembles, the loop labels, in that order, so later items are drawn over earlier ones.
     * Non-equivalence highlighting turns on only when more than one PDB is loaded and
     * HIGHLIGHT_NONEQUIVS is exactly ON.
     */
    void paintPDBEntry(int paintType, Graphics g, PostScript psFile, Scale scale, boolean selected) {
        this.scale = scale;
        boolean nonEquivs = false;
        if (ensemble.getnPDB() > 1) {   // Multiple PDB files loaded
            String onOffString = params.getProperty("HIGHLIGHT_NONEQUIVS");
            if (onOffString != null && onOffString.equals("ON")) {
                nonEquivs = true;
            }
        }

        // Paint spokes
        initSpokes();
        for (int i = 0; i < bondList.size(); i++) {
            Bond bond = (Bond) bondList.get(i);
            bond.paintBond(paintType, g, psFile, scale, selected, nonEquivs);
        }

        // Paint molecules onto plot
        for (int i = 0; i < moleculeList.size(); i++) {
            Molecule molecule = (Molecule) moleculeList.get(i);
            molecule.paintMolecule(paintType, g, psFile, scale, selected, nonEquivs);
        }
        // Paint text items
        // PDB title
        if (pdbTitle != null) {
            pdbTitle.paintTextItem(paintType, g, psFile, scale, selected);
        }
        if (ensemble.isAntibody()) {
            listAntibodyLoops(paintType, g, psFile, scale, selected);
        }
    }

    /**
     * Only the antibody loop labels are moved. first selects freshly computed positions instead of
     * those stored in the ensemble.
     */
    public void recomputeAnnotations(boolean first) {
        // Update positions of plot annotations
        float[] coords = new float[4];

        if (nDummy > 0) {
            for (int iDummy = 0; iDummy < nDummy; iDummy++) {
            }
        }
        // Shift antibody loop labels
        if (ensemble.isAntibody()) {
            updateLoopLabelCoords(first);
        }
    }

    /**
     * Moves only the second dummy. The cut points passed are the extreme values, lowest X and
     * highest Y, which in this class's own label test would select every point.
     */
    public void shiftSecondDummy(float dimShiftX, float dimShiftY) {
        float cutPointX = -Float.MAX_VALUE;
        float cutPointY = Float.MAX_VALUE;
        Molecule molecule;

        if (nDummy > 1) {
            molecule = dummyMolecule[1];
            if (molecule != null) {
                molecule.applyDimShifts(cutPointX, cutPointY, dimShiftX, dimShiftY);
            }
        }
    }

    /**
     * Recomputes the label positions and, unless first is set, replaces them with any valid
     * positions stored in the ensemble. Each present loop's label is found by the text Loop <ID>,
     * with the last match winning, and is given that loop's coordinate pair. Labels with other
     * text stay where they are. antibodyLoopLabel must exist whenever a loop is present.
     */
    public void updateLoopLabelCoords(boolean first) {
        // Fixes where the labels for the antibody loops should go on a plot with antibodies
        String labelName;

        TextItem label, loopLabel;
        int loop, i;
        boolean[] haveLoop = new boolean[6];
        float[][] loopCoords = new float[6][2];

        int orientation = ensemble.getOrientationOption();

        ArrayList coordInfo = calcLoopLabelCoords(orientation);
        loopCoords = (float[][]) coordInfo.get(0);
        haveLoop = (boolean[]) coordInfo.get(1);
        if (first == false) {
            loopCoords = copyLoopLabelCoords(loopCoords, haveLoop);
        }

        // Now update coordinates
        for (loop = 0; loop < 6; loop++) {
            if (haveLoop[loop]) {
                labelName = "Loop " + Params.antibodyLoopID[loop];
                loopLabel = null;
                for (i = 0; i < antibodyLoopLabel.size(); i++) {
                    label = (TextItem) antibodyLoopLabel.get(i);
                    if (label.getText().equals(labelName)) {
                        loopLabel = label;
                    }
                }
                if (loopLabel != null) {
                    loopLabel.setCoords(loopCoords[loop]);
                }
            }
        } // end of loops
    }

    /**
     * Overwrites loopCoords in place and returns the same array. The ensemble's array is read as a
     * flag at index 0 followed by X and Y; a flag of 0 or less keeps the computed position.
     */
    private float[][] copyLoopLabelCoords(float[][] loopCoords, boolean[] haveLoop) {
        // Copy loop label coordinates stored in the ensemble
        for (int loop = 0; loop < 6; loop++) {
            if (haveLoop[loop]) {
                float[] coords = ensemble.getLoopCoords(Params.antibodyLoopName[loop]);
                if (coords[0] > 0) {  // Check that coords are not dummy coords
                    loopCoords[loop][X] = coords[1];
                    loopCoords[loop][Y] = coords[2];
                }
            }
        }
        return loopCoords;
    }

    /**
     * Returns {1.0, x1, y1, x2, y2}, the layout createDummy reads. In landscape the line spans the
     * X range of all atoms at the Y midway between the highest Y of interface 1 and the lowest Y
     * of interface 2; values of 10 and 20 give Y 15. In portrait it spans the Y range at the X
     * midway between interface 1's lowest X and interface 2's highest X. Every atom must have a
     * molecule.
     */
    public float[] calcInterfaceLine() {
        // Calculates interface line in original plot coordinates
        float[] coords = new float[5];

        float[] cMin = new float[2], cMax = new float[2];
        int nAtoms1 = 0, nAtoms2 = 0;
        Molecule molecule;

        int orientation = ensemble.getOrientationOption();

        for (int i = 0; i < 2; i++) {
            cMin[i] = Float.MAX_VALUE;
            cMax[i] = -Float.MAX_VALUE;
        }

        for (int i = 0; i < atomList.size(); i++) {
            Atom atom = (Atom) atomList.get(i);
            float x = atom.getCoord(X);
            float y = atom.getCoord(Y);
            molecule = atom.getMolecule();
            if (orientation == RunExe.LANDSCAPE) {
                if (x < cMin[X]) {
                    cMin[X] = x;
                }
                if (x > cMax[X]) {
                    cMax[X] = x;
                }
            } else {
                if (y < cMin[Y]) {
                    cMin[Y] = y;
                }
                if (y > cMax[Y]) {
                    cMax[Y] = y;
                }
            }  // Calculate max/min coordinates of chains in each interface (for the dimension down the page)
            if (molecule.getInterFace() == 1) {
                if (orientation == RunExe.LANDSCAPE) {
                    // get Y coordinate of atom in Interface 1
                    if (y > cMax[Y]) {
                        cMax[Y] = y;
                    }
                } else { // get X coordinate of atom in Interface 1
                    if (x < cMin[X]) {
                        cMin[X] = x;
                    }
                }
                nAtoms1++;
            }
            if (molecule.getInterFace() == 2) {
                if (orientation == RunExe.LANDSCAPE) {
                    if (y < cMin[Y]) {
                        cMin[Y] = y;
                    }
                } else {
                    if (x > cMax[X]) {
                        cMax[X] = x;
                    }
                }
                nAtoms2++;
            }
        }
        // If a chain has no atoms, set the chain max and min to 0, so that the interface line centres on 0.				
        if (nAtoms1 == 0) {
            cMax[Y] = 0;
            cMax[X] = 0;
        }
        if (nAtoms2 == 0) {
            cMin[Y] = 0;
            cMin[X] = 0;
        }

        float[] xCoord = new float[2], yCoord = new float[2];

        if (orientation == RunExe.LANDSCAPE) {
            xCoord[0] = cMin[X];
            xCoord[1] = cMax[X];
            yCoord[0] = yCoord[1] = (cMax[Y] + cMin[Y]) / 2;  // centre the line at the top (Y) half way between the largest Y in molecule 1 to the smallest Y in molecule 2
        } else {
            yCoord[0] = cMin[Y];
            yCoord[1] = cMax[Y];
            xCoord[0] = xCoord[1] = ((cMax[X] + cMin[X])) / 2;     // Centre the line at the right hand side (X) between the smallest X in molecule 2 and the largest X in molecule 1
        }

        // Min X or Y coord is for molecule 1. Max X or Y is for molecule 2
        coords[0] = (float) 1.0;
        coords[1] = xCoord[0];
        coords[2] = yCoord[0];
        coords[3] = xCoord[1];
        coords[4] = yCoord[1];
        return coords;
    }

    public void removeEquivalences(int pdbId) {
        // Go through Residue list removing equivalences not needed any more
        Residue residue;
        for (int i = 0; i < residueList.size(); i++) {
            residue = (Residue) residueList.get(i);
            residue.removeEquivalences(pdbId);
        }
    }

    /**
     * Clears the wanted flag and sets domain 0 on every residue, so the next selection starts from
     * nothing.
     */
    public void resetAllResidues() {
        // Go through all residues and reset their wanted parameter
        Residue residue;
        for (int i = 0; i < residueList.size(); i++) {
            residue = (Residue) residueList.get(i);
            residue.setWanted(false);
            residue.setDomain(0);
        }
    }

    /**
     * Must mirror saveCoords: the same storePos slot restores molecules, loop labels and the
     * title. pdbTitle must be set, since it is used without a null check.
     */
    public void restoreCoords(int storePos) {
        // Restores the coords for molecules and antibody loops

        for (int i = 0; i < moleculeList.size(); i++) {
            Molecule molecule = (Molecule) moleculeList.get(i);
            molecule.restoreCoords(storePos);
        }
        if (antibodyLoopLabel != null) {
            for (int i = 0; i < antibodyLoopLabel.size(); i++) {
                TextItem label = (TextItem) antibodyLoopLabel.get(i);
                label.restoreCoords(storePos);
            }
        }

        // Restore coords for pdbTitle
        pdbTitle.restoreCoords(storePos);
    }

    /**
     * Stores molecules, loop labels and the title under one storePos slot that restoreCoords reads
     * back. pdbTitle must be non-null here.
     */
    public void saveCoords(int storePos) {
        // Routine to save the coords of all molecules and ABLoop label

        for (int i = 0; i < moleculeList.size(); i++) {
            Molecule molecule = (Molecule) moleculeList.get(i);
            molecule.saveCoords(storePos);
        }
        if (antibodyLoopLabel != null) {
            for (int i = 0; i < antibodyLoopLabel.size(); i++) {
                TextItem label = (TextItem) antibodyLoopLabel.get(i);
                label.saveCoords(storePos);
            }
        }
        // Save coords for pdbTitle
        pdbTitle.saveCoords(storePos);
    }

    public void setAntibodyNumberingScheme(int antibodyNumberingScheme) {
        this.antibodyNumberingScheme = antibodyNumberingScheme;
    }

    public void setDomainDefinition(int domain, String formattedDefinition) {
        // Sets the domain definition for this PDB entry - chain/resnum-resnum, chain/resnum-resnum
        domainDefinition[domain] = formattedDefinition;
    }

    void setFirstLigandResidue(Residue residue) {
        firstLigandResidue = residue;
    }

    void setLastLigandResidue(Residue residue) {
        lastLigandResidue = residue;
    }

    public void setPDBCode(String pdbCode) {
        this.pdbCode = pdbCode;
    }

    /**
     * Keeps the static counter above any id set here. Setting 7 while nextPDBId is 3 makes the
     * next new entry get 8, so no later entry repeats the id.
     */
    public void setPDBId(int PDBId) {
        this.PDBId = PDBId;
        if (PDBId >= nextPDBId) {
            nextPDBId = PDBId + 1;
        }
    }

    public void setPDBTitle(TextItem textItem) {
        pdbTitle = textItem;
    }

    void setReadFrom(int readFrom) {
        this.readFrom = readFrom;
    }

    public void setSelectedChain(int ichain, char chain) {
        selectedChain[ichain] = chain;
    }

    public void setSplitScreenOffset(int i, float splitWidth) {
        splitScreenOffset[i] = splitWidth;
    }

    public void setSplitShift(int i, float shift) {
        splitShift[i] = shift;
    }

    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    /**
     * Recomputes the entry's X/Y box, coordinate sum and centre from all molecules except type 7.
     * It then re-fits the dummies and widens the box for the title and visible loop labels. With
     * two dummies, a molecule goes to dummy 1 when its centre Y is below the dummies' midpoint in
     * landscape, or its centre X is above it in portrait; otherwise it goes to dummy 0. Returns
     * the total coordinate count.
     */
    public int updateMaxMinCoords() {
        int icoord, nc;
        float cAccum, cMax, cMin;

        float halfwayPoint = 0;
        float[] maxValue = new float[2], minValue = new float[2];

        nCoords = 0;
        int nAssigned[] = new int[MAX_NDUMMY];

        if (nDummy > 0) {
            // Set min,max coords of two dummy molecules
            for (int iDummy = 0; iDummy < nDummy; iDummy++) {
                dummyMolecule[iDummy].updateMaxMinCoords();
                dummyMin[iDummy][Y] = Float.MAX_VALUE;
                dummyMin[iDummy][X] = Float.MAX_VALUE;
                dummyMax[iDummy][Y] = -Float.MAX_VALUE;
                dummyMax[iDummy][X] = -Float.MAX_VALUE;
                nAssigned[iDummy] = 0;
            }
            // Work out middle point to decide which dummy each molecule is assigned to
            if (nDummy > 1) {
                // The midpoint of the two dummies' minimum Y, replaced by the midpoint of their
                // minimum X for portrait. Minimum Y values of 10 and 30 give 20: in landscape, a
                // molecule spanning Y 12 to 18 (centre 15) goes to dummy 1, and one spanning 24 to
                // 28 goes to dummy 0.
                halfwayPoint = (dummyMolecule[0].getCoordsMin(Y) + dummyMolecule[1].getCoordsMin(Y)) / 2;
                if (ensemble.getOrientationOption() == RunExe.PORTRAIT) {
                    halfwayPoint = (dummyMolecule[0].getCoordsMin(X) + dummyMolecule[1].getCoordsMin(X)) / 2;
                }
            }
        }
        // Also seeds the dummy extents below, so only the very first molecule sets its dummy's
        // extents directly. The other dummy starts from the MAX_VALUE sentinels set above.
        boolean first = true; //Set true only for the first molecule
        for (int i = 0; i < moleculeList.size(); i++) {
            Molecule molecule = (Molecule) moleculeList.get(i);
            if (molecule.getMoleculeType() != Molecule.DUMMY_MOLECULE) {
                nc = molecule.updateMaxMinCoords();
                nCoords += nc;
                for (icoord = X; icoord <= Y; icoord++) {
                    cMin = molecule.getCoordsMin(icoord);
                    cMax = molecule.getCoordsMax(icoord);
                    cAccum = molecule.getCoordsAccum(icoord);
                    minValue[icoord] = cMin;
                    maxValue[icoord] = cMax;
                    if (first) {
                        coordsMin[icoord] = cMin;
                        coordsMax[icoord] = cMax;
                        coordsAccum[icoord] = cAccum;
                    } else {
                        if (cMin < coordsMin[icoord]) {
                            coordsMin[icoord] = cMin;
                        }
                        if (cMax > coordsMax[icoord]) {
                            coordsMax[icoord] = cMax;
                        }
                        coordsAccum[icoord] += cAccum;
                    }
                    // Recomputed on every pass, so after the loop the centre is the summed
                    // accumulators divided by all counted coordinates, or 0 when there are none.
                    if (nCoords > 0) {
                        coordsCentre[icoord] = coordsAccum[icoord] / nCoords;
                    } else {
                        coordsCentre[icoord] = 0;
                    }
                }
                // assign this molecule to one of the dummies
                int iSet = 0;
                if (nDummy > 1) {
                    if (((ensemble.getOrientationOption() == RunExe.LANDSCAPE) && ((minValue[Y] + maxValue[Y]) / 2 < halfwayPoint))
                            || ((ensemble.getOrientationOption() == RunExe.PORTRAIT) && ((minValue[X] + maxValue[X]) / 2 > halfwayPoint))) {
                        iSet = 1;
                    }
                }
                nAssigned[iSet]++;
                if (first) {
                    dummyMin[iSet][X] = minValue[X];
                    dummyMin[iSet][Y] = minValue[Y];
                    dummyMax[iSet][X] = maxValue[X];
                    dummyMax[iSet][Y] = maxValue[Y];
                } else {
                    if (minValue[X] < dummyMin[iSet][X]) {
                        dummyMin[iSet][X] = minValue[X];
                    }
                    if (minValue[Y] < dummyMin[iSet][Y]) {
                        dummyMin[iSet][Y] = minValue[Y];
                    }
                    if (maxValue[X] > dummyMax[iSet][X]) {
                        dummyMax[iSet][X] = maxValue[X];
                    }
                    if (maxValue[Y] > dummyMax[iSet][Y]) {
                        dummyMax[iSet][Y] = maxValue[Y];
                    }
                }
                first = false;
            }
        }
        // With several PDBs loaded, the box gets one unit of padding on every side.
        if (ensemble.getnPDB() > 1) {
            for (icoord = X; icoord <= Y; icoord++) {
                coordsMin[icoord] -= 1.0F;
                coordsMax[icoord] += 1.0F;
            }
        }

        // Now place the two dummy molecules
        for (int iDummy = 0; iDummy < nDummy; iDummy++) {
            // A dummy with no assigned molecules keeps its previous position.
            if (nAssigned[iDummy] > 0) {
                float[] dummyCoords = dummyMolecule[iDummy].getDummyCoords();  // get positions of dummy molecule
                float[] newCoords = new float[5];

                newCoords[0] = 0;
                if (ensemble.getOrientationOption() == RunExe.LANDSCAPE) {
                    newCoords[1] = dummyMin[iDummy][X];
                    // In landscape the dummy keeps dummyCoords[2] as Y at both ends and stretches
                    // from the smallest to the largest X of its molecules. newCoords uses the
                    // {flag, x1, y1, x2, y2} layout with a flag of 0.
                    newCoords[2] = newCoords[4] = dummyCoords[2];
                    newCoords[3] = dummyMax[iDummy][X];
                } else {
                    newCoords[1] = newCoords[3] = dummyCoords[1];
                    newCoords[2] = dummyMin[iDummy][Y];
                    newCoords[4] = dummyMax[iDummy][Y];
                }
                dummyMolecule[iDummy].updateDummyMoleculeCoords(newCoords);
            }
        }

        // Get max/min coordinates of the PDB title
        if (pdbTitle != null && !pdbTitle.getText().equals("")) {
            addTextItemCoords(pdbTitle);
        }

        // Get max/min coordinates of the antibody loops
        if (antibodyLoopLabel != null) {
            TextItem label;
            for (int i = 0; i < antibodyLoopLabel.size(); i++) {
                label = (TextItem) antibodyLoopLabel.get(i);
                if (label.isVisible() && !label.getText().equals("")) {
                    addTextItemCoords(label);
                }
            }
        }
        return nCoords;
    }

    public void setInstance(int instance) {
        this.instance = instance;
    }

    public void setOriginalPDB(PDBEntry originalPDB) {
        this.originalPDB = originalPDB;
    }

    public PDBEntry getOriginalPDB() {
        return originalPDB;
    }

    /**
     * Reads the text extent as {minX, maxX, minY, maxY} and only ever enlarges the entry's box.
     */
    private void addTextItemCoords(TextItem textItem) {
        // Incorporate text coords into maximum coordinates
        float[] textCoords = textItem.getMaxMinCoords();
        if (textCoords[0] < coordsMin[X]) {
            coordsMin[X] = textCoords[0];
        }
        if (textCoords[1] > coordsMax[X]) {
            coordsMax[X] = textCoords[1];
        }
        if (textCoords[2] < coordsMin[Y]) {
            coordsMin[Y] = textCoords[2];
        }
        if (textCoords[3] > coordsMax[Y]) {
            coordsMax[Y] = textCoords[3];
        }

    }
}
