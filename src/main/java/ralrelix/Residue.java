/*
 * Holds the atoms of one residue of a PDB entry and draws it either atom by atom or, when its
 * molecule's type is PLOT_HYDROPHOBIC, as a ring of spokes and arcs centred on its first atom. As
 * atoms arrive through addAtom, it tracks running bounds and a centroid, and determineResidueType
 * later classifies the residue from its name and backbone atom names. paintResidue drives the
 * drawing: calcPlotCoords, then harvestSpokes, then plotHgroup (plotSpokes, identifyArcs,
 * plotArcs), and optionally an ellipse from plotEquivEllipse that marks equivalences stored with
 * storeResidueEquivalence. The moved and first flags tell the ellipse code when to recompute, and
 * saveCoords/restoreCoords keep ellipse state in ten numbered slots. setMolecule must be called
 * before painting, click checks, bound updates or saving, because those methods dereference the
 * molecule.
 */
package ralrelix;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Properties;
import java.util.Vector;

/**************************************************************************
  Class for a residue in the molecule

**************************************************************************/
public class Residue {

  /**
   * Shared by every instance and incremented once per constructor call; nothing shown here ever
   * decrements it.
   */
  public static int nResidues = 0;

  /**
   * Codes held in residueType. NRESIDUE_TYPES is the count of codes 0 to 6.
   */
  public static final int UNKNOWN = 0;
  public static final int STANDARD = 1;
  public static final int NON_STANDARD = 2;
  public static final int NUCLEIC_ACID = 3;
  public static final int METAL_ION = 4;
  public static final int WATER = 5;
  public static final int RESIDUE_ATTACHMENT = 6;
  public static final int NRESIDUE_TYPES = 7;

  /**
   * plotMode values for plotHgroup, plotSpokes and plotArcs; PLOT_UNDERLAY doubles line widths and
   * lengthens the spokes slightly, so the normal plot drawn afterwards sits inside a wider halo.
   */
  public static final int NORMAL_PLOT = 0;
  public static final int PLOT_UNDERLAY = 1;

  /**
   * Indexes into the two- and three-element coordinate arrays below.
   */
  private static final int X = 0;
  private static final int Y = 1;


  // Standard residues
public static final String[] aaName =
{"ALA", "CYS", "ASP", "GLU", "PHE", "GLY", "HIS", "ILE", "LYS", "LEU",
	    "MET", "ASN", "PRO", "GLN", "ARG", "SER", "THR", "VAL", "TRP", "TYR"
};
/**
 * Parallel to aaName: the character at index i is the one-letter code for aaName[i], so "HIS" at
 * index 6 gives 'H'.
 */
public static final String amino = "ACDEFGHIKLMNPQRSTVWY";

  // Nucleic acid residues
public static final String[] baseName =
{"  A", "  C", "  G", "  I", "  T", "  U", " +A", " +C", " +G", " +I",
	      " +T",
	      " +U", " DA", " DC", " DG", " DI", " DT", " DU"
};
/**
 * Parallel to baseName's 18 entries, so " DG" at index 14 maps to 'G'. The baseName entries are
 * padded to three characters with leading spaces, so only residue names padded the same way match
 * them.
 */
public static final String base = "ACGITUACGITUACGITU";


/**
 * Thirty spokes spaced 12 degrees apart cover the full 360 degrees; the literal 12 used in
 * identifyArcs, plotSpokes and plotArcs depends on this count.
 */
private static final int MAX_SPOKES = 30;
  /**
   * Spokes run from radius*SPOKE_MIN to radius*SPOKE_EXTENT, so with radius 2.0 each spoke spans
   * 2.0 to 2.8. updateMaxMinCoords and clickCheck use the same outer extent.
   */
  public static final float SPOKE_EXTENT = 1.4f;
  public static final float SPOKE_MIN = 1.0f;
  public static final double ARC_ANGLE = 120.0;
  public static final float DEFAULT_ELLIPSE_WIDTH = 0.1f;
  /**
   * Added to the radius to give a circular ellipse when there are fewer than two atoms or the
   * molecule is PLOT_HYDROPHOBIC.
   */
  public static final float ELLIPSE_MARGIN = 1.0f;
  public static final float EXPAND_SPOKES = 2.0f;
  /**
   * Underlay spokes have their outer radius multiplied by 1.025, so they stick out beyond the
   * normal spokes.
   */
  public static final float UNDERLAY_SHIFT = 0.025f;
  /**
   * Degrees per orientation step in getBestEllipse; its 18 steps test 0 to 170 degrees.
   */
  public static final float ANGLE_STEP = 10;

  /**
   * first stays true until calcEquivEllipse has run once. moved is set by every move, rotation or
   * flip. Either flag makes plotEquivEllipse recompute the ellipse.
   */
  private boolean first = true;
  private boolean moved = true;
  /**
   * Only set through setPostTER; nothing here clears it after init.
   */
  private boolean postTER = false;
  /**
   * Written by plotHgroup on every call and read by plotSpokes, so plotSpokes must run after
   * plotHgroup has set it.
   */
  private boolean visible = true;
  private boolean wanted = false;
  /**
   * Union of the spokes of all atoms, built by harvestSpokes; index i means angle i*12 degrees.
   */
  private boolean spoke[] = new boolean[MAX_SPOKES];
  /**
   * Stays 'X' unless determineResidueType matches a standard amino-acid name.
   */
  private char aaCode = 'X';
  /**
   * Taken from the first atom added; it decides the het-group lookup and isHetGroup.
   */
  private char atHet = ' ';
  private char chain = ' ';
  private int domain = 0;
  private int residueType = UNKNOWN;
  /**
   * Constructor argument read only by setResidueSizeType; the drawing code tests
   * molecule.getMoleculeType() instead.
   */
  private int moleculeType = Molecule.PLOT_HYDROPHOBIC;
  /**
   * Number of valid rows in arc, filled by identifyArcs.
   */
  private int nArcs = 0;
  /**
   * Counts addAtom calls; calcEquivEllipse sizes its work array from it but fills that array from
   * atomList, so the two must agree.
   */
  private int nAtoms = 0;
  private int nBonds = 0;
  /**
   * Number of atoms counted by the last updateMaxMinCoords call.
   */
  private int nCoords = 0;
  /**
   * nspokesSet counts atom-spoke hits rather than distinct spokes, so a spoke set by two atoms
   * counts twice; it is only tested for being above zero.
   */
  private int nspokes = 0;
  private int nspokesSet = 0;
  private int program = RunExe.LIGPLOT;
  /**
   * Semi-axes of the equivalence ellipse in molecule units, before scaling.
   */
  private float ellipseRadius[] = new float[2];
  private float plotEllipseDiameter[] = new float[2];
  private float plotDiameter = 0.0f;
  private float plotRadius = 0.0f;
  /**
   * Each row is [start angle, extent] in degrees for one run of consecutive set spokes.
   */
  private float arc[][] = new float[MAX_SPOKES][2];
  /**
   * Radius of the spoke ring, read from params under residueSizeType. For molecules other than
   * PLOT_HYDROPHOBIC, calcEquivEllipse replaces it with the largest atom radius.
   */
  private float radius = 0.0f;
  /**
   * Rotation of the ellipse in degrees; getBestEllipse stores the negative of the best search
   * angle.
   */
  private float theta = 0.0f;
  /**
   * Centre of the spoke ring in molecule units, which is the first atom's x and y.
   */
  private float coords[] = new float[2];		// (x, y) as dimension



  /**
   * Running per-axis sums; addAtom fills all three axes, while updateMaxMinCoords rewrites only x
   * and y.
   */
  private float coordsAccum[] = new float[3];
private float coordsCentre[] = new float[3];

  /**
   * After addAtom these hold raw atom extents. After updateMaxMinCoords they are padded by atom
   * radii or the spoke radius and widened to cover labels; clickCheck and applyDimShifts rely on
   * them.
   */
  private float coordsMin[] = new float[3];
  private float coordsMax[] = new float[3];
  private float ellipseCentre[] = new float[2];
  /**
   * Top-left corner of the spoke circle's bounding square in screen space, with y measured down
   * from the plot height.
   */
  private float plotCoords[] = new float[2];
  private float plotEllipseCoords[] = new float[2];
  /**
   * Scaled ring centre with y measured upward, as the PostScript calls expect.
   */
  private float psCoords[] = new float[2];
  private float psEllipseCentre[] = new float[2];
  private float psEllipseCoords[] = new float[2];
  /**
   * Ten save slots indexed by storePos, so saveCoords and restoreCoords accept positions 0 to 9
   * only.
   */
  private float saveEllipseCentre[][] = new float[Params.NRESTORE_POINTS][2];
  private float saveEllipseRadius[][] = new float[Params.NRESTORE_POINTS][2];
  private float saveTheta[] = new float[Params.NRESTORE_POINTS];
  /**
   * An empty string means no loop; otherwise it forms the key ABODY_<id>_COLOUR in plotHgroup.
   */
  private String antibodyLoopID = "";
  /**
   * Property key for the ring radius; setResidueSizeType may switch it to one of the
   * interface-specific keys.
   */
  private String residueSizeType = "HPHOBIC_RADIUS";
  private HetGroup hetGroup = null;
  private Molecule molecule = null;
  private Vector atomList;
  /**
   * Each entry is an Object[2] holding {PDBEntry, Residue}.
   */
  private Vector equivalentResiduesList = null;
  private PDBEntry pdb = null;
  /**
   * Shared with the owning PDBEntry; every colour, width and radius lookup goes through it.
   */
  private Properties params;

  /* The residue to which this residue is attached */
  private Residue attachedResidue = null;
  /**
   * Built in init from name, number and chain.
   */
  private String residueId = null;
  private String resName;
  private String resNum;
  private TextItem residueLabel = null;

  /***********************************************************************
	Residue constructor

   ***********************************************************************/
  public Residue(PDBEntry pdb, String resName, String resNum,
         char chain, Ensemble ensemble,
         int moleculeType)
  {

    // Name, number and chain must be set before init, because init formats them into residueId;
    // "ALA", "12", 'A' gives "[ALA 12 A]".
    this.resName = resName;
    this.resNum = resNum;
    this.chain = chain;
    // The pdb argument is dereferenced here, so it must not be null.
    this.params = pdb.getParams();
    // Without an ensemble, program keeps its LIGPLOT default, which decides the radius key in
    // setResidueSizeType.
    if (ensemble != null)
    {
      this.program = ensemble.getProgram();
    }
    this.moleculeType = moleculeType;

    init(pdb);

    //  Make sure the residue knows its PDB parent
    this.pdb = pdb;

    //  Increment number of residues
    ++nResidues;
    // Guarantees that the first plotEquivEllipse call computes the ellipse.
    this.first = true;
  }


  /***********************************************************************
    Find out if the residue is currently equivalenced
   ***********************************************************************/
  public boolean isEquivalenced() {

    boolean equivalenced = false;
    // True once at least one equivalence has been stored; removeEquivalences can make it false
    // again.
    if (this.equivalentResiduesList.size() > 0)
    {
      equivalenced = true;
    }

    return equivalenced;
  }


  /***********************************************************************
    Residue initializer
   ***********************************************************************/
  private void init(PDBEntry pdb)
  {
    this.attachedResidue = null;
    // coordsAccum is not cleared here; addAtom overwrites it when the first atom arrives.
    for(int i = 0; i < 3; i++)
    {
      this.coordsMin[i] =
      this.coordsMax[i] =
      this.coordsCentre[i] = 0.0f;
    }

    this.postTER = false;
    this.residueType = UNKNOWN;

    // Fresh lists, so the getters never see null after construction.
    this.atomList = new Vector();
    this.equivalentResiduesList = new Vector();

    this.residueId =
      String.format("[%s %s %c]",
            this.resName, this.resNum, this.chain);

  }


  /***********************************************************************
    Adjust for dimer drawing
   ***********************************************************************/
  public void applyDimShifts(float cutPointX, float cutPointY,
             float dimShiftX, float dimShiftY)
  {
    // The whole residue moves by the dimer shift or not at all; it is never split.
    float dimShift[] = new float[2];

    dimShift[X] = 0.0f;
    dimShift[Y] = 0.0f;

    //  All residues to the right of the cut point
    if ((this.coordsMin[X] >= cutPointX) || (this.coordsMax[Y] < cutPointY))
    {
      dimShift[X] = dimShiftX;
      dimShift[Y] = dimShiftY;

      //  Bi-molecular residue
    }
    else if (
        (this.coordsMax[X] >= cutPointX) || (this.coordsMin[Y] < cutPointY))
    {
      boolean shift = false;
        float dist = Math.abs(this.coordsMax[X] - cutPointX);
        if (Math.abs(this.coordsMin[X] - cutPointX) < dist)
        {
          dist = Math.abs(this.coordsMin[X] - cutPointX);
          shift = true;
        }

        if (Math.abs(this.coordsMax[Y] - cutPointY) < dist)
        {
          dist = Math.abs(this.coordsMax[Y] - cutPointY);
          shift = false;
        }

        if (Math.abs(this.coordsMin[Y] - cutPointY) < dist)
        {
          dist = Math.abs(this.coordsMin[Y] - cutPointY);
          shift = true;
        }

      if (shift)
      {
        dimShift[X] = dimShiftX;
        dimShift[Y] = dimShiftY;
      }
    }


    //  Apply shifts to atoms
    for (int i = 0; i < this.atomList.size(); i++) {
      Atom atom = (Atom) atomList.get(i);
      atom.applyDimShifts(dimShift[X], dimShift[Y]);
    }

    //  Update max and min coords
    this.updateMaxMinCoords();

    //  Apply to residue label as well
    if (this.residueLabel != null)
    {
      this.residueLabel.applyDimShifts(dimShift[X], dimShift[Y]);
    }

  }


  /***********************************************************************
	Calculate plot coordinates of the ellipse
   ***********************************************************************/
  private void calcEllipseCoords(Scale scale)
  {

    float plotRadius[] = new float[2];

    // Scaling multiplies scale factor by (PDB offset + centre); the diameters feed drawOval and
    // the PostScript semi-axes.
    for (int i = 0; i < 2; i++)
    {
      this.plotEllipseDiameter[i] =
      2.0f * this.ellipseRadius[i] * scale.getScaleFactor();

      this.psEllipseCentre[i] =
      scale.getScaleFactor() * (this.pdb.getOffset(i) + this.ellipseCentre[i]);
      plotRadius[i] = scale.getScaleFactor() * this.ellipseRadius[i];
    }

    // Gives the top-left of the ellipse's unrotated bounding box with y flipped. A scaled centre
    // (10,20), radii (3,2) and plot height 100 give (7, 78).
    this.plotEllipseCoords[X] =
      this.psEllipseCentre[X] - plotRadius[X];
    this.plotEllipseCoords[Y] =
      this.psEllipseCentre[Y] + plotRadius[Y];
    this.plotEllipseCoords[Y] =
      scale.getPlotHeight() - this.plotEllipseCoords[Y];

    // Screen-space centre used as the rotation pivot in plotEquivEllipse.
    this.psEllipseCoords[X] = this.psEllipseCentre[X];
    this.psEllipseCoords[Y] = scale.getPlotHeight() - this.psEllipseCentre[Y];

  }


  /***********************************************************************
	Get the ellipse atom coordinates
   ***********************************************************************/
  private void calcEquivEllipse()
  {

    // Reset so the circular fallback below is drawn unrotated.
    this.theta = 0.0f;

    // Sized by nAtoms but filled by atomList index, so both counts must match.
    float atomCoords[][] = new float[this.nAtoms][2];
    float cOfG[] = new float[2];
    cOfG[X] = cOfG[Y] = 0.0f;
    Atom atom;

    float maxRadius = 0.0f;
    float atomRadius;
    for (int i = 0; i < this.atomList.size(); i++) {
      atom = (Atom) this.atomList.get(i);
      atomCoords[i][X] = atom.getCoord(X);
      atomCoords[i][Y] = atom.getCoord(Y);
      cOfG[X] += atomCoords[i][X];
      cOfG[Y] += atomCoords[i][Y];

      atomRadius = atom.getRadius();
      if (atomRadius > maxRadius)
      {
        maxRadius = atomRadius;
      }
    }


    // With no atoms, the previous centre is kept.
    if (this.nAtoms > 0)
    {
      // cOfG is divided in place as well, because getBestEllipse needs the centroid to translate
      // the atoms to the origin.
      this.ellipseCentre[X] = cOfG[X] /= this.nAtoms;
      this.ellipseCentre[Y] = cOfG[Y] /= this.nAtoms;
    }


    // For PLOT_HYDROPHOBIC the radius read from params is kept, so the ellipse circles the spoke
    // ring rather than the atoms.
    if (this.molecule.getMoleculeType() != Molecule.PLOT_HYDROPHOBIC)
    {
      this.radius = maxRadius;
    }


    //  Must have atoms to calculate ellipse
    if ((this.nAtoms < 2) || (this.molecule.getMoleculeType() == Molecule.PLOT_HYDROPHOBIC))
    {
      this.ellipseRadius[X] = this.radius +
                    ELLIPSE_MARGIN;
      this.ellipseRadius[Y] = this.radius +
                    ELLIPSE_MARGIN;
    }
    else
    {
      getBestEllipse(atomCoords, cOfG, this.nAtoms);
    }

    // Cleared only here, so plotEquivEllipse recomputes after this only when moved is set.
    this.first = false;
  }

  /***********************************************************************
	Find the best-fitting ellipse orientation and semi-axes
   ***********************************************************************/
  private void getBestEllipse(float coords[][], float cOfG[],
                int nAtoms)
  {

    float ratio;
    float maxRatio = 0.0f;
    float angle = 0.0f;
    double matrix[][] = new double[2][2];
    float cMin[] = new float[2];
    float cMax[] = new float[2];
    float width, height;

    //  Translate co-ordinates to origin
    for (int i = 0; i < nAtoms; i++)
    {
      // Changes the caller's array in place; calcEquivEllipse builds that array only for this use.
      coords[i][X] = coords[i][X] - cOfG[X];
      coords[i][Y] = coords[i][Y] - cOfG[Y];
    }


    // Ellipses are symmetric under a 180-degree turn, so 18 steps of 10 degrees cover every
    // distinct orientation.
    int nSteps = 18;

    /* Initialize the rotation matrix to find the best ellipse orientation */
    matrix = Angle.calcRotMatrix(ANGLE_STEP);

    // All points are rotated by the same matrix on each pass, so the rotation builds up and pass k
    // measures the shape after k rotations.
    for (int iStep = 0; iStep < nSteps; iStep++)
    {

      //  Get extent of the coordinates along (x,y)
      for (int i = 0; i < nAtoms; i++)
      {
        // The extent is taken before atom i is rotated, so each pass measures the orientation
        // reached by the passes before it; the first atom seeds min and max.
        if (i == 0)
        {
          cMin[X] = cMax[X] = coords[i][X];
          cMin[Y] = cMax[Y] = coords[i][Y];
        }
        else
        {
          for (int iCoord = 0; iCoord < 2; iCoord++)
          {
            if (coords[i][iCoord] < cMin[iCoord])
            {
              cMin[iCoord] = coords[i][iCoord];
            }

            if (coords[i][iCoord] > cMax[iCoord])
            {
              cMax[iCoord] = coords[i][iCoord];
            }
          }
        }

        //  Rotate the coordinate(s)
        coords[i] = Angle.applyRotationMatrix(0.0f, 0.0f, coords[i], matrix);
      }

      //  Get the ellipse ratio
      width = cMax[X] - cMin[X] + 2.0f;
      // The +2.0 pads each axis by one unit on each side. An extent of 6 by 2 gives width 8,
      // height 4, ratio 2 and semi-axes 4 and 2.
      height = cMax[Y] - cMin[Y] + 2.0f;
      ratio = width / height;

      // Keeps the most elongated orientation along x; on a tie the earlier angle wins because the
      // test is strict.
      if (ratio > maxRatio)
      {
        // theta is the negative of the search angle, so a best fit found at step 3 (30 degrees)
        // stores -30; a fit at 0 stores 0.
        if (angle > 0)
        {
          this.theta = -angle;
        }
        else
        {
          this.theta = 0.0f;
        }

        this.ellipseRadius[X] = width / 2.0f;
        this.ellipseRadius[Y] = height / 2.0f;
        maxRatio = ratio;
      }

      //  Angle of the next orientation
      angle += ANGLE_STEP;
    }
  }

  /***********************************************************************
       Add an atom to the residue
   ***********************************************************************/
  public void addAtom(Atom atom)
  {

    this.atomList.add(atom);

    float coord;
    for (int i = 0; i < 3; i++)
    {
      coord = atom.getCoord(i);

      // The first atom seeds min, max, centre and sum on all three axes.
      if (this.nAtoms == 0)
      {
        this.coordsMax[i] =
        this.coordsMin[i] =
        this.coordsCentre[i] =
        this.coordsAccum[i] = coord;
      }
      else
      {
        this.coordsAccum[i] += coord;
        // nAtoms still holds the count before this atom, so nAtoms + 1 includes it; x values 2
        // then 4 give sum 6 and centre 6/2 = 3.
        this.coordsCentre[i] = (this.coordsAccum[i] / (this.nAtoms + 1));

        if (coord > this.coordsMax[i])
        {
          this.coordsMax[i] = coord;
        }
        if ( coord < this.coordsMin[i])
        {
          this.coordsMin[i] = coord;
        }
      }
    }

    //  If this is the first atom, check if we have a HetGroup
    if (this.nAtoms == 0)
    {
      this.atHet = atom.getAtHet();
      //  Set up a link for het groups
      if (this.atHet == 'H' && this.pdb != null)
      {
        Vector hetGroupList = this.pdb.getHetGroupList();

        // The hetGroup == null condition stops the search at the first het group whose name equals
        // resName.
        for (int i = 0; i < hetGroupList.size() && this.hetGroup == null; i++)
        {
          HetGroup het = (HetGroup) hetGroupList.get(i);

          if (this.resName.equals(het.getHetName()))
      {
            this.hetGroup = het;
      }
        }
      }
    }

    // Incremented last so the tests above see the count before this atom.
    ++this.nAtoms;
  }

    /***********************************************************************
     Add an attachment to the residue
  ***********************************************************************/
  public void addAttachment(Residue residue)
  {
    // Only one attachment is kept; a later call replaces the earlier one.
    this.attachedResidue = residue;
  }

	/***********************************************************************
	Create co-ordinates for hydrophobic residues
   ***********************************************************************/
  public void calcPlotCoords(Scale scale)
  {


    // The property under residueSizeType must exist, because Float.parseFloat throws on null and
    // on text that is not a number.
    String numberString = this.params.getProperty(this.residueSizeType);
    this.radius = Float.parseFloat(numberString);

    // Screen diameter used by drawArc; plotArcs halves it to get the PostScript radius.
    this.plotDiameter = 2.0f * radius * scale.getScaleFactor();

    // The ring is centred on the first atom and moves with it.
    this.coords = getHGroupCoords();

  	this.plotRadius = scale.getScaleFactor() * this.radius;

  	this.psCoords[X] =
            scale.getScaleFactor() *
            (this.pdb.getOffset(X) + this.coords[X]);
  	this.psCoords[Y] =
      scale.getScaleFactor() *
            (this.pdb.getOffset(Y) + this.coords[Y]);

    // Gives the top-left corner of the ring's bounding square with y flipped. Scale 10, zero
    // offset, centre (5,5), radius 1 and plot height 200 give psCoords (50,50) and plotCoords
    // (40,140).
    this.plotCoords[X] = this.psCoords[X] - this.plotRadius;
    this.plotCoords[Y] = this.psCoords[Y] + this.plotRadius;
    this.plotCoords[Y] = scale.getPlotHeight() - this.plotCoords[Y];

  }

	/***********************************************************************
	Check for possible click selection of the residue
   ***********************************************************************/
  public Object clickCheck(float x, float y)
  {

    // The label is tested first, so a hit on it wins even outside the residue box.
    Object clickObject = null;

    //  Check residue label
    if (this.residueLabel != null)
    {
      clickObject = residueLabel.clickCheck(x, y);

      if (clickObject != null)
      {
          return clickObject;
      }
    }

    //  Is this outside the residue's bounding box?
    if (x < this.coordsMin[X] ||
      x > this.coordsMax[X] ||
      y < this.coordsMin[Y] ||
      y > this.coordsMax[Y])
    {
        return clickObject;
    }


    //  Hydrophobic group: check within the spoke radius
    if (this.molecule.getMoleculeType() == Molecule.PLOT_HYDROPHOBIC)
    {

      // Re-reads the centre so the test follows the latest atom position rather than the last
      // painted one.
      this.coords = getHGroupCoords();
      float distSqrd =
      (x - this.coords[X]) * (x - this.coords[X]) +
           (y - this.coords[Y]) * (y - this.coords[Y]);

      // A click counts when it falls within the spokes' outer ends. With radius 2, that means
      // dist² < 7.84.
      if (distSqrd < SPOKE_EXTENT * SPOKE_EXTENT * this.radius * this.radius)
      {
        clickObject = this;
      }

    }
    else
    {

    //  Other residues: check if any of the circles for atoms are clicked
    for (int i = 0; i < this.atomList.size() && clickObject == null; i++)
    {
      Atom atom = (Atom) atomList.get(i);
      clickObject = atom.clickCheck(x, y);
    }

    }

    return clickObject;
  }


  /***********************************************************************
	Count number of wanted drawing points
   ***********************************************************************/
  public int countWantedAtoms()
  {

    // Counts atoms flagged wanted; it does not read the residue's own wanted flag.
    int nWanted = 0;

    for (int i = 0; i < this.atomList.size(); i++)
    {
      Atom atom = (Atom) atomList.get(i);

      if (atom.isWanted())
      {
        nWanted++;
      }
    }

    return nWanted;
  }


  /***********************************************************************
	Determine residue type
   ***********************************************************************/
  public void determineResidueType()
  {

    // Each later check runs only while the type is still UNKNOWN, so the earlier matches take
    // precedence.
    this.residueType = UNKNOWN;

    //  Must check for an ion
    if (this.nAtoms == 1)
    {
      Atom atom = (Atom) atomList.get(0);
      if (!Atom.isMetal(atom.getAtomName()).equals("  "))
      {
        this.residueType = METAL_ION;
      }
    }

    //  Check for water
    if (this.resName.equals("HOH"))
    {
      this.residueType = WATER;
    }

      //  Check for standard residue
      for (int i = 0; i < aaName.length && this.residueType == UNKNOWN; i++)
      {
        // A name match sets both the one-letter code and STANDARD; other types leave aaCode as
        // 'X'.
        if (this.resName.equals(aaName[i]))
        {
        this.aaCode = amino.charAt(i);
        this.residueType = STANDARD;
      }
      }


      //  Check for nucleic acid
      for (int i = 0; i < baseName.length && this.residueType == UNKNOWN; i++)
      {
        // Matching needs exactly the padded names in baseName, such as " DA".
        if (this.resName.equals(baseName[i]))
        {
        	this.residueType = NUCLEIC_ACID;
        }
      }


      //  Check for non-standard
      if (this.residueType == UNKNOWN)
      {

      boolean haveN = false;
      boolean haveCA = false;
      boolean haveC = false;
      boolean haveO = false;

      for (int i = 0; i < this.atomList.size(); i++)
      {
        Atom atom = (Atom) atomList.get(i);
        String atomName = atom.getAtomName();

        if (atomName.equals(" N  ")) haveN = true;
        if (atomName.equals(" CA ")) haveCA = true;
        if (atomName.equals(" C  ")) haveC = true;
        if (atomName.equals(" O  ")) haveO = true;
      }

      if (haveN && haveCA && haveC && haveO)
      {
        this.residueType = NON_STANDARD;
      }
          }
  }

  /***********************************************************************
	Flip all wanted atoms in residue
   ***********************************************************************/
  public void flipAtoms(float shiftX, float shiftY,
                        double matrix[][], double inverseMatrix[][])
  {

    // Only atoms flagged wanted are flipped; the residue label is left where it is.
    for (int i = 0; i < this.atomList.size(); i++)
    {
      Atom atom = (Atom) atomList.get(i);
      if (atom.isWanted())
      {
        atom.flipAtom(shiftX, shiftY, matrix, inverseMatrix);
      }
    }

    // Makes the next ellipse plot refit to the flipped atoms.
    this.moved = true;
  }

	/***********************************************************************
    Return the amino acid code
   ***********************************************************************/
  public String getAaCode()
  {
    // Returns "X" unless the residue was typed STANDARD.
    return "" + this.aaCode;
  }

  /***********************************************************************
    Return the antibody loop id
   ***********************************************************************/
  public String getAntibodyLoopID()
  {
    return this.antibodyLoopID;
  }

	/***********************************************************************
    Return the vector containing the atoms
   ***********************************************************************/
  public Vector getAtomList()
  {
    return this.atomList;
  }

	/***********************************************************************
    Get attached residue
   ***********************************************************************/
  public Residue getAttachment()
  {
    return this.attachedResidue;
  }

	/***********************************************************************
    Return the residue chain
   ***********************************************************************/
  public char getChain()
  {
    return this.chain;
  }

	/***********************************************************************
    Return coordinate
   ***********************************************************************/
  public float getCoordsAccum(int i)
  {
    return this.coordsAccum[i];
  }

	/***********************************************************************
    Return coordinate
   ***********************************************************************/
  public float getCoordsCentre(int i)
  {
    return this.coordsCentre[i];
  }

	/***********************************************************************
    Return coordinate
   ***********************************************************************/
  public float getCoordsMin(int i)
  {
    return this.coordsMin[i];
  }

	/***********************************************************************
    Return coordinate
   ***********************************************************************/
  public float getCoordsMax(int i)
  {
    return this.coordsMax[i];
  }

	/***********************************************************************
    Return domain number
   ***********************************************************************/
  public int getDomain()
  {
    return this.domain;
  }

  /***********************************************************************
    Return residue equivalence
   ***********************************************************************/
  public Object [] getResidueEquivalence(int iRes)
  {
    // The stored {PDBEntry, Residue} pair itself is returned; iRes must be below getNequiv().
    return (Object []) this.equivalentResiduesList.get(iRes);
  }

  /***********************************************************************
    Return hetGroup
   ***********************************************************************/
  public HetGroup getHetGroup()
  {
    return this.hetGroup;
  }


	/***********************************************************************
   Return the plot coordinates
   ***********************************************************************/
  public float[] getHGroupPlotCoords()
  {return this.plotCoords;}

  /***********************************************************************
    Return dummy coords
   ***********************************************************************/
  float[] getDummyCoords()
  {
    // Layout [1.0, x0, y0, x1, y1] from the first two atoms, which must both exist. setDummyCoords
    // and updateDummyMoleculeCoords read indexes 1 to 4 of the same layout.
    float dummyCoords[] = new float[5];
    dummyCoords[0] = 1.0f;

    Atom atom = (Atom) this.atomList.get(0);
    dummyCoords[1] = atom.getX();
    dummyCoords[2] = atom.getY();

    atom = (Atom) this.atomList.get(1);
    dummyCoords[3] = atom.getX();
    dummyCoords[4] = atom.getY();

    return dummyCoords;
  }

  /***********************************************************************
    Calculate the hydrophobic group coords
   ***********************************************************************/
  public float[] getHGroupCoords()
  {

    // Returns the first atom's x and y, or the origin when the residue has no atoms.
    float hCoords[] = new float[2];

    if (this.atomList.size() > 0)
    {
      Atom atom = (Atom) this.atomList.get(0);
      hCoords[X] = atom.getCoord(X);
      hCoords[Y] = atom.getCoord(Y);
    }
    else
    {
      hCoords[X] = hCoords[Y] = 0.0f;
    }

    return hCoords;
  }

	/***********************************************************************
    Return molecule
   ***********************************************************************/
  public Molecule getMolecule()
  {
    return this.molecule;
  }

	/***********************************************************************
    Return number of atoms
   ***********************************************************************/
  public int getNatoms()
  {
    return this.nAtoms;
  }

	/***********************************************************************
    Return number of equivalences
   ***********************************************************************/
  public int getNequiv()
  {
    // Counts stored pairs, duplicates of which storeResidueEquivalence never adds.
    return this.equivalentResiduesList.size();
  }

	/***********************************************************************
    Return containing object
   ***********************************************************************/
  public Object getObject()
  {
    return this;
  }

  /***********************************************************************
    Return residue hydrophobic group plot radius
   ***********************************************************************/
  public float getPlotRadius()
  {
    return this.plotRadius;
  }

	/***********************************************************************
    Return true if TER follows
   ***********************************************************************/
  public boolean getPostTER()
  {
    return this.postTER;
  }

	/***********************************************************************
    Return the residue id
   ***********************************************************************/
  public String getResidueId()
  {
    return this.residueId;
  }

	/***********************************************************************
    Return the residue label
   ***********************************************************************/
  public TextItem getResidueLabel()
  {
    return this.residueLabel;
  }

	/***********************************************************************
    Return the residue type
   ***********************************************************************/
  public int getResidueType()
  {
    return this.residueType;
  }

	/***********************************************************************
    Return the residue name
   ***********************************************************************/
  public String getResName()
  {
    return this.resName;
  }

	/***********************************************************************
    Return the residue number
   ***********************************************************************/
  public String getResNum()
  {
    return this.resNum;
  }

	/***********************************************************************
    Harvest spokes to residue
   ***********************************************************************/
  public void harvestSpokes()
  {
    Atom atom;

    //  Maximum number of spokes for hydrophobic groups
    this.nspokes = 0;
    this.nspokesSet = 0;
    // Every spoke position is examined.
    this.nspokes = MAX_SPOKES;


    for (int i = 0; i < this.nspokes; i++)
    {
      this.spoke[i] = false;
    }

    // ORs the spokes of all atoms. If one atom sets spokes 3 and 4 and another sets 4, spokes 3
    // and 4 end up set and nspokesSet is 3.
    for (int iAtom = 0; iAtom < this.atomList.size(); iAtom++)
    {
      atom = (Atom) this.atomList.get(iAtom);

      for (int i = 0; i < this.nspokes; i++)
      {
        if (atom.getSpoke(i))
        {
          this.spoke[i] = true;
          this.nspokesSet++;
        }
      }
    }

  }


	/***********************************************************************
   	Store spokes into arc array
   ***********************************************************************/
  private void identifyArcs()
  {

    // Turns the set spokes into arcs, one for each run of consecutive set spokes.
    this.nArcs = 0;
    int firstSpoke = -1;
    float angle;

    //  Loop over spokes to identify series of spokes and the first empty spoke
    //  after those
    boolean inBlanks = false;

    // Scans at most nspokes+1 positions, wrapping round, for the first set spoke that follows a
    // blank one. If all spokes are set or none are, no such spoke exists and no arcs are made.
    for (int i = 0; i < this.nspokes + 1 && firstSpoke == -1; i++)
    {
      int ispoke = i;

      if (ispoke >= this.nspokes)
      {
        ispoke -= this.nspokes;
      }

      if (this.spoke[ispoke] && inBlanks)
      {
        firstSpoke = ispoke;
      }
      else if (!this.spoke[ispoke])
      {
        inBlanks = true;
      }
    }

    //  Loop over spokes again starting at empty spoke
    if (firstSpoke != -1)
    {
      // Starting just after a blank means the walk ends on that blank spoke, so the final run is
      // always closed and counted.
      int ispoke = firstSpoke;

      // Each spoke is 12 degrees; an arc starts at its first spoke with extent 0.
      angle = ispoke * 12;
      this.arc[this.nArcs][X] = angle;
      this.arc[this.nArcs][Y] = 0.0f;

      inBlanks = false;

      for (int i = 1; i < this.nspokes; i++)
      {
        ispoke++;

        if (ispoke >= this.nspokes)
        {
          ispoke = 0;
        }

        angle = ispoke * 12;

        // The first blank after a run closes the current arc by advancing nArcs.
        if ((!this.spoke[ispoke]) && (!inBlanks))
        {
          inBlanks = true;
          this.nArcs++;
            }
        else if (this.spoke[ispoke])
        {
          if (!inBlanks)
          {
            // Each further consecutive spoke adds 12 degrees, so an arc spans from its first spoke
            // centre to its last.
            this.arc[this.nArcs][Y] += 12.0f;
            }
          else
          {
            // A set spoke after blanks starts a new arc in the next row. With spokes 2, 3 and 4
            // set, the result is one arc starting at 24 degrees with extent 24.
            this.arc[this.nArcs][X] = angle;
            this.arc[this.nArcs][Y] = 0.0f;
          }

          inBlanks = false;
          }
      }
    }

    return;
  }

	/***********************************************************************
   	Is this a het group?
   ***********************************************************************/
  public boolean isHetGroup()
  {
    // True only when the first atom added carried 'H'.
    if (this.atHet == 'H')
    {
      return true;
    }
    else
    {
      return false;
    }
  }


	/***********************************************************************
   Find out if the residue is wanted
   ***********************************************************************/
  public boolean isWanted()
  {return this.wanted;}

	/***********************************************************************
   Move the residue
   ***********************************************************************/
  void moveResidue(float realMoveX, float realMoveY)
  {
    // The label moves with the atoms; atom labels are left to moveAtom.
    for( int i = 0 ; i < this.atomList.size() ; i++ )
    {
      Atom atom = (Atom) this.atomList.get(i);
      atom.moveAtom(realMoveX, realMoveY);
    }
    if (this.residueLabel != null)
    {
      this.residueLabel.moveTextItem(realMoveX, realMoveY);
    }
    // Makes the next ellipse plot refit to the new positions.
    this.moved = true;
  }

	/***********************************************************************
       	Plot out the residue to graphics screen or to Postcript file
   ***********************************************************************/
  public void paintResidue(int paintType,
         Graphics g, PostScript psFile,
               Scale scale, boolean selected,
         boolean nonEquivs)
  {

    Atom atom;

    //  Paint any non-hydrophobic atoms
    if (this.molecule.getMoleculeType() != Molecule.PLOT_HYDROPHOBIC)
    {

      for (int i = 0; i < this.atomList.size(); i++)
      {
        atom = (Atom) this.atomList.get(i);
        atom.paintAtom(paintType, g, psFile, scale, selected, nonEquivs);
      }

    }
    else if (this.molecule.getMoleculeType() == Molecule.PLOT_HYDROPHOBIC)
    {

      //  Calculate co-ordinates
      this.calcPlotCoords(scale);

      this.harvestSpokes();


      //  Paint underlay of the spokes if equivalenced
      if (selected &&
          ((!nonEquivs && this.isEquivalenced()) ||
           (nonEquivs && !this.isEquivalenced())) &&
          (this.molecule.getMoleculeType() != Molecule.PLOT_LIGAND) &&
          (this.molecule.getMoleculeType() != Molecule.DUMMY_MOLECULE))
      {
        boolean underlay;
        String onOffString =
          params.getProperty("EQUIV_HGROUPS_UNDERLAY_STATUS");

        // The underlay is on unless the property is exactly "OFF"; a missing property means on.
        if (onOffString != null && onOffString.equals("OFF"))
        {
          underlay = false;
        }
        else
        {
          underlay = true;
        }

        if (underlay)
        {
          plotHgroup(paintType, g, psFile, scale, selected, PLOT_UNDERLAY);
        }
      }

      //  Paint the spokes over the underlay
      plotHgroup(paintType, g, psFile, scale, selected, NORMAL_PLOT);
    }


    //  Paint the residue label
    if (this.residueLabel != null)
    {
      this.residueLabel.paintTextItem(paintType, g, psFile, scale, selected);
    }


    //  Paint equivalence ellipse
    if (((!nonEquivs && this.isEquivalenced()) ||
     (nonEquivs && !this.isEquivalenced())) &&
    (this.molecule.getMoleculeType() != Molecule.PLOT_LIGAND) &&
    (this.molecule.getMoleculeType() != Molecule.DUMMY_MOLECULE))
    {

      boolean ellipse;
      String onOffString = params.getProperty("EQUIV_ELLIPSES_STATUS");

      if (onOffString != null && onOffString.equals("OFF"))
      {
        ellipse = false;
      }
      else
      {
        ellipse = true;
      }

      if (ellipse)
      {
        plotEquivEllipse(paintType, g, psFile, scale, selected);
      }
    }

  }



  /***********************************************************************
	Draw the arcs of the hydrophobic group
   ***********************************************************************/
  private void plotArcs(int paintType, Graphics graphics, PostScript psFile,
            Scale scale, Color setColour, int plotMode)
  {

    Graphics2D graphics2D = null;
    float width = 0.0f;

    //  Get line width
    String numberString = params.getProperty("ARC_WIDTH");
    if (numberString != null)
    {
      width = Float.parseFloat(numberString);
    }
    else
    {
      width = 0.05f;
    }

    //  Double line width if this is an underlay plot
    if (plotMode == PLOT_UNDERLAY)
    {
      width = 2.0f * width;
    }
    float plotWidth = scale.getScaleFactor() * width;

    // paintType 0 draws to the screen Graphics; any other value writes PostScript.
    if (paintType == Params.TO_SCREEN)
    {
      graphics2D = (Graphics2D) graphics;
    }

    BasicStroke stroke = new BasicStroke(plotWidth);
    if (paintType == Params.TO_SCREEN)
    {
      graphics2D.setStroke(stroke);
    }

    for (int i = 0; i < this.nArcs; i++)
    {
      if (paintType == Params.TO_SCREEN)
      {
        // Angles are whole degrees (start, extent) in the ring's bounding square, so fractional
        // values are truncated.
        graphics.drawArc((int) this.plotCoords[X],
             (int) this.plotCoords[Y],
             (int) this.plotDiameter,
             (int) this.plotDiameter,
             (int) this.arc[i][X],
             (int) this.arc[i][Y]);
      }
      else
      {
        // PostScript takes start and end angles, so the end is start plus extent.
        float endAngle = this.arc[i][X] + this.arc[i][Y];
        float startAngle = this.arc[i][X];

        psFile.psArc(this.psCoords[X], this.psCoords[Y],
             this.plotDiameter / 2.0f,
             startAngle, endAngle,
             plotWidth, setColour);
      }
    }
  }


  /***********************************************************************
	Draw featureless ellipse around residue to indicate equivalence
   ***********************************************************************/
  private void plotEquivEllipse(int paintType, Graphics graphics, PostScript psFile,
                  Scale scale, boolean selected)
  {

    // Black is used when a selected residue has no usable ELLIPSE_COLOUR.
    Color setColour = Color.BLACK;


    //  Calculate the rotation angles and semi-axes for the ellipse
    if (this.moved || this.first)
    {
      this.calcEquivEllipse();
      this.moved = false;
    }

    //  Get colour
    if (selected)
    {
      String colourName = params.getProperty("ELLIPSE_COLOUR");

      if (colourName != null)
      {
        Color ellipseColour = Params.getColour(colourName);

        if (ellipseColour != null)
        {
          setColour = ellipseColour;
        }
      }
    }
    else
    {
      // Unselected residues always use INACTIVE_COLOUR, with no fallback if it is missing.
      String inactiveName = params.getProperty("INACTIVE_COLOUR");
      setColour = Params.getColour(inactiveName);
    }

    //  Get line width
    float width = 0.0f;
    // ELLIPSE_WIDTH defaults to DEFAULT_ELLIPSE_WIDTH (0.1 units) before scaling.
    String numberString = params.getProperty("ELLIPSE_WIDTH");
    if (numberString != null)
    {
      width = Float.parseFloat(numberString);
    }
    else
    {
      width = DEFAULT_ELLIPSE_WIDTH;
    }
    float plotWidth = scale.getScaleFactor() * width;

    // Screen positions are recomputed on every call, because the scale can change even when the
    // atoms have not moved.
    calcEllipseCoords(scale);

    if (paintType == Params.TO_SCREEN)
    {
      graphics.setColor(setColour);

      Graphics2D graphics2D = (Graphics2D) graphics;
      BasicStroke lineStroke = new BasicStroke(plotWidth);
      graphics2D.setStroke(lineStroke);

      // Rotates the graphics about the ellipse centre, draws an axis-aligned oval, then rotates
      // back, so later drawing with the same Graphics is unaffected.
      graphics2D.rotate(Math.toRadians(this.theta),
                    this.psEllipseCoords[X], this.psEllipseCoords[Y]);

      graphics.drawOval((int) this.plotEllipseCoords[X],
                (int) this.plotEllipseCoords[Y],
            (int) this.plotEllipseDiameter[X],
            (int) this.plotEllipseDiameter[Y]);

      graphics2D.rotate(Math.toRadians(-this.theta),
                    this.psEllipseCoords[X], this.psEllipseCoords[Y]);
    }
    else
    {
      // PostScript receives centre, semi-axes and theta, and does its own rotation.
      psFile.psEllipse(this.psEllipseCentre[X], this.psEllipseCentre[Y],
             this.plotEllipseDiameter[X] / 2.0f,
             this.plotEllipseDiameter[Y] / 2.0f,
             setColour, plotWidth, this.theta);
    }
  }


	/***********************************************************************
       	Plot the spokes, arcs, etc
   ***********************************************************************/
  private void plotHgroup(int paintType, Graphics graphics, PostScript psFile,
                    Scale scale, boolean selected, int plotMode)
  {

    Color setColour = null;
    // Read once so that the background colour is the default pen on the screen.
    Color bgColour = Params.getBackgroundColour(this.params);


    //  Start with the background colour
    if (paintType == Params.TO_SCREEN)
    {
      graphics.setColor(bgColour);
    }


    // Selected residues always show; unselected ones are hidden only when INACTIVE_PLOTS_STATUS is
    // "OFF".
    if (selected)
    {
      this.visible = true;
    }
    else
    {
      String onOffString = params.getProperty("INACTIVE_PLOTS_STATUS");

      if (onOffString != null && onOffString.equals("OFF"))
      {
        this.visible = false;
      }
      else
      {
        this.visible = true;
      }
    }



    //  Get colour
    if (this.visible && this.nspokesSet > 0)
    {

      String colourName = null;
      if (plotMode == NORMAL_PLOT)
      {
        colourName = params.getProperty("HYDROPHOBIC_COLOUR");
      }
      else
      {
        colourName = params.getProperty("UNDERLAY_COLOUR");
      }

      // Colour keys are checked in order and the last one found wins. The base is
      // HYDROPHOBIC_COLOUR or UNDERLAY_COLOUR; interface 2 replaces it with HYDROPHOBIC2_COLOUR,
      // even for the underlay.
      if (this.molecule.getMoleculeType() == Molecule.PLOT_HYDROPHOBIC &&
          this.molecule.getInterFace() == 2)
      {
        colourName = params.getProperty("HYDROPHOBIC2_COLOUR");
      }

      if (!this.antibodyLoopID.equals(""))
      {
        // A loop id of "H1" gives the key "ABODY_H1_COLOUR"; it only overrides when the key
        // exists.
        String name = "ABODY_" + this.antibodyLoopID + "_COLOUR";
        if (params.containsKey(name))
        {
          colourName = params.getProperty(name);
        }
      }

      if (this.molecule != null)
      {
        String moleculeID = this.molecule.getMoleculeID();

        if (moleculeID != null)
        {
          // A per-molecule key such as <moleculeID>_RESIDUE_COLOUR has the final say.
          String name = moleculeID + "_RESIDUE_COLOUR";
          if (params.containsKey(name))
          {
            colourName = params.getProperty(name);
          }
        }
      }


      if (colourName == null)
      {
        colourName = "BLACK";
      }

      Color spokeColour = Params.getColour(colourName);

      // The resolved colour is used only when selected; otherwise INACTIVE_COLOUR replaces it.
      if (selected)
      {
        setColour = spokeColour;
      }
      else
      {
        String inactiveName = params.getProperty("INACTIVE_COLOUR");
        setColour = Params.getColour(inactiveName);
      }


      //  Plot the spokes
      this.plotSpokes(paintType, graphics, psFile, scale, setColour, plotMode);

      //  Plot the arcs
      identifyArcs();
      this.plotArcs(paintType, graphics, psFile, scale, setColour, plotMode);
    }
  }

	/***********************************************************************
   Plot the hydrophobic spokes
   ***********************************************************************/
  public void plotSpokes(int paintType, Graphics graphics, PostScript psFile,
                 Scale scale, Color setColour, int plotMode)
  {

    Graphics2D graphics2D = null;
    float width = 0.0f;
    float plotX1, plotY1, plotX2, plotY2;

    // The pen colour is set even when the spokes end up hidden.
    if (paintType == Params.TO_SCREEN)
    {
      graphics.setColor(setColour);
    }


    if (this.visible)
    {

      //  Get width, with a separate setting for the second interface
      String numberString = params.getProperty("HYDROPHOBIC_WIDTH");
      if (this.molecule.getMoleculeType() == Molecule.PLOT_HYDROPHOBIC  &&
          this.molecule.getInterFace() == 2)
      {
        numberString = params.getProperty("HYDROPHOBIC2_WIDTH");
      }

      if (numberString != null)
      {
        width = Float.parseFloat(numberString);
      }
      else
      {
        width = 0.05f;
      }

      //  Double line width if this is an underlay plot
      if (plotMode == PLOT_UNDERLAY)
      {
        width = 2.0f * width;
      }
      float plotWidth = scale.getScaleFactor() * width;

      if (paintType == Params.TO_SCREEN)
      {
        graphics2D = (Graphics2D) graphics;
      }

      BasicStroke stroke = new BasicStroke(plotWidth);
      if (paintType == Params.TO_SCREEN)
      {
        graphics2D.setStroke(stroke);
      }

      for (int i = 0; i < this.nspokes; i++)
      {
        if ( this.spoke[i] )
        {
          // Converts i*12 degrees to radians. Spoke 5 is at 60 degrees, where cos is 0.5.
          double contactAngle = i * 12 / Angle.RADDEG;
          float innerRadius = this.radius * SPOKE_MIN;
          float outerRadius = this.radius * SPOKE_EXTENT;
          if (plotMode == PLOT_UNDERLAY)
          {
            outerRadius = outerRadius * (1.0f + UNDERLAY_SHIFT);
          }



          // With radius 2 and spoke 0, the line runs from (cx+2, cy) to (cx+2.8, cy) in molecule
          // units.
          float x1 = this.coords[X] + (float)(innerRadius * Math.cos(contactAngle));
          float y1 = this.coords[Y] + (float)(innerRadius * Math.sin(contactAngle));
          float x2 = this.coords[X] + (float)(outerRadius * Math.cos(contactAngle));
          float y2 = this.coords[Y] + (float)(outerRadius * Math.sin(contactAngle));

          plotX1 = scale.getScaleFactor() * (this.pdb.getOffset(X) + x1);
          plotY1 = scale.getScaleFactor() * (this.pdb.getOffset(Y) + y1);

          plotX2 = scale.getScaleFactor() * (this.pdb.getOffset(X) + x2);
          plotY2 = scale.getScaleFactor() * (this.pdb.getOffset(Y) + y2);

          // Flips y for the screen, where y grows downward.
          plotY1 = scale.getPlotHeight() - plotY1;
          plotY2 = scale.getPlotHeight() - plotY2;


          if (paintType == Params.TO_SCREEN)
          {
            graphics.drawLine((int) plotX1, (int) plotY1,
                (int) plotX2, (int) plotY2);
          }
          else
          {
            // The PostScript path undoes the flip, so PostScript receives y measured upward.
            psFile.psDrawLine(plotX1, scale.getPlotHeight() - plotY1,
                  plotX2, scale.getPlotHeight() - plotY2,
                  plotWidth, setColour);
          }
        }
      }
    }
  }



  /***********************************************************************
	Remove equivalences from a PDB
   ***********************************************************************/
  public void removeEquivalences(int pdbId)
  {

    // Removes only the first pair whose PDB id matches.
    Object equivalence[];
    int removeEntry = -1;

    //  Find the entry
    for (int i = 0;
         i < this.equivalentResiduesList.size() && removeEntry == -1;
         i++)
    {
      equivalence = this.getResidueEquivalence(i);

      PDBEntry equivPDB = (PDBEntry) equivalence[0];
      if (equivPDB.getPDBId() == pdbId)
      {
        removeEntry = i;
      }
    }

    //  Remove the entry
    if (removeEntry > -1)
    {
      equivalentResiduesList.remove(removeEntry);
    }
  }


  /***********************************************************************
	Rotate the residues
  ***********************************************************************/
  public void rotateResidue(float pivotX, float pivotY, double matrix[][])
  {
    // Rotates each atom about the pivot; the label turns with them.
    for (int i = 0; i < this.atomList.size(); i++)
    {
      Atom atom = (Atom) this.atomList.get(i);
      atom.rotateAtom(pivotX, pivotY, matrix);
    }

      if (this.residueLabel != null)
      {
        this.residueLabel.rotateTextItem(pivotX, pivotY, matrix);
      }
    // Makes the next ellipse plot refit to the rotated atoms.
    this.moved = true;
  }


	/***********************************************************************
    Restore atom coordinates
   ***********************************************************************/
  public void restoreCoords(int storePos)
  {

    //  Restore the residue coords
    for (int i = 0; i < 2; i++)
    {
      this.ellipseCentre[i] = this.saveEllipseCentre[storePos][i];
      this.ellipseRadius[i] = this.saveEllipseRadius[storePos][i];
    }

    this.theta = this.saveTheta[storePos];

    //  Restore the atom coords
    for (int i = 0; i < this.atomList.size(); i++)
    {
      Atom atom = (Atom) this.atomList.get(i);
      atom.restoreCoords(storePos);
    }

    // Runs after the atoms are restored, so the bounds match the restored positions.
    this.updateMaxMinCoords();

    if (this.residueLabel != null)
    {
      this.residueLabel.restoreCoords(storePos);
    }
  }


	/***********************************************************************
    Save atom coordinates
   ***********************************************************************/
  public void saveCoords(int storePos)
  {

    //  Save the residue coords
    this.calcEquivEllipse();

    for (int i = 0; i < 2; i++)
    {
      this.saveEllipseCentre[storePos][i] = this.ellipseCentre[i];
      this.saveEllipseRadius[storePos][i] = this.ellipseRadius[i];
    }

    this.saveTheta[storePos] = this.theta;


    //  Save the atom coords
    for (int i = 0; i < this.atomList.size(); i++)
    {
      Atom atom = (Atom) this.atomList.get(i);
      atom.saveCoords(storePos);
    }

    // Refreshes the bounds from the current atoms, which saving does not move.
    this.updateMaxMinCoords();

    if (this.residueLabel != null)
    {
      this.residueLabel.saveCoords(storePos);
    }
  }

	/***********************************************************************
   	Set the antibody loop id
   ***********************************************************************/
  public void setAntibodyLoopID(String antibodyLoopID)
  {
    this.antibodyLoopID = antibodyLoopID;
  }

	/***********************************************************************
   	Set domain id
   ***********************************************************************/
  public void setDomain(int domain)
  {
    this.domain = domain;
  }

  /***********************************************************************
    Set dummy coords
   ***********************************************************************/
  public void setDummyCoords(float dummyCoords[])
  {

    // Writes back the layout from getDummyCoords; the first two atoms must exist.
    Atom atom = (Atom) this.atomList.get(0);
    atom.setCoord(X, dummyCoords[1]);
    atom.setCoord(Y, dummyCoords[2]);

    atom = (Atom) this.atomList.get(1);
    atom.setCoord(X, dummyCoords[3]);
    atom.setCoord(Y, dummyCoords[4]);

    return;
  }

  /***********************************************************************
    Set the molecule
   ***********************************************************************/
  public void setMolecule(Molecule molecule)
  {
    // Required before painting, click checks, bound updates and saving, since those dereference
    // molecule.
    this.molecule = molecule;
  }


  /***********************************************************************
    Set residue to have been moved
   ***********************************************************************/
  public void setMoved()
  {
    // Forces the next plotEquivEllipse call to refit.
    this.moved = true;
  }


  /***********************************************************************
    Set the post TER
   ***********************************************************************/
  public void setPostTER()
  {
    this.postTER = true;
  }

  /***********************************************************************
	Set the residue label
   ***********************************************************************/
  public void setResidueLabel(TextItem textItem)
  {
    this.residueLabel = textItem;
  }

  /***********************************************************************
	Set the residue type
   ***********************************************************************/
  public void setResidueType(int type)
  {
    this.residueType = type;
  }

  /***********************************************************************
    Get special params
   ***********************************************************************/
  public void setResidueSizeType()
  {

    // Keyed on the constructor's moleculeType. Other types keep their current radius.
    if (this.moleculeType == Molecule.PLOT_HYDROPHOBIC)
    {
      this.residueSizeType = "HPHOBIC_RADIUS";


      // DIMPLOT reads a per-interface radius key, which needs the molecule to be set.
      if (this.program == RunExe.DIMPLOT)
      {
        if (this.molecule.getInterFace() == 1)
        {
          this.residueSizeType = "IFACE_HPHOBIC1_RADIUS";
        }
        else
        {
          this.residueSizeType = "IFACE_HPHOBIC2_RADIUS";
          }
        }

            // The chosen property must exist or Float.parseFloat throws.
            String numberString = params.getProperty(this.residueSizeType);
            this.radius = Float.parseFloat(numberString);
    }
  }

  /***********************************************************************
	Mark the residue as wanted
   ***********************************************************************/
  public void setWanted(boolean wanted)
  {
    this.wanted = wanted;
  }

  /***********************************************************************
	Mark the contained atoms as wanted
   ***********************************************************************/
  public void setWantedAtoms(boolean wanted)
  {
    Atom atom;

    // Sets every atom, whatever the residue's own wanted flag is.
    for (int i = 0; i < this.atomList.size(); i++)
    {
      atom = (Atom) atomList.get(i);
      atom.setWanted(wanted);
    }
  }
  /***********************************************************************
    Add an equivalent residue into the residue - can be in the current
    or any other PDB entry
   ***********************************************************************/
  public void storeResidueEquivalence(PDBEntry otherPDB, Residue otherResidue)
  {

    boolean haveEquiv = false;

    // Pairs are compared by reference, so one PDB/residue pair is stored only once.
    for (int i = 0; i < this.equivalentResiduesList.size() && !haveEquiv; i++)
    {
      Object []equivalence = this.getResidueEquivalence(i);

      PDBEntry equivPDB    = (PDBEntry) equivalence[0];
      Residue equivResidue = (Residue) equivalence[1];

      if (equivPDB == otherPDB && equivResidue == otherResidue)
      {
        haveEquiv = true;
      }
    }


    // If we do not yet have the equivalence
    if (!haveEquiv)
    {
      Object equivalence[] = new Object[2];
      equivalence[0] = otherPDB;
      equivalence[1] = otherResidue;

      this.equivalentResiduesList.add(equivalence);
    }
  }


  /***********************************************************************
       Return a string that represents entire residue
   ***********************************************************************/
  public String toString() {
    // Gives "ALA 12(A)", and just "ALA 12" when the chain is blank.
    String string = resName + " " + resNum;
    if (chain != ' ') {
      string += "(" + chain + ")";
    }
    return string;
  }

	/***********************************************************************
   Update the maximum and minimum x and y coords
   ***********************************************************************/
  public int updateMaxMinCoords()
  {

    // Returns the number of atoms that went into the bounds; an empty PLOT_HYDROPHOBIC residue
    // returns 0 and keeps its old bounds.
    this.nCoords = 0;

    // A spoke ring's bounds are a square of ±radius*SPOKE_EXTENT around the first atom. With
    // radius 2 and the atom at (10,5), that is x 7.2 to 12.8 and y 2.2 to 7.8.
    if (this.molecule.getMoleculeType() == Molecule.PLOT_HYDROPHOBIC)
    {
      String numberString = params.getProperty(this.residueSizeType);
      this.radius = Float.parseFloat(numberString);

      float spokeRadius = this.radius * SPOKE_EXTENT;
      Atom atom;

      if (this.atomList.size() > 0)
      {
        atom = (Atom) this.atomList.get(0);
        for (int icoord = 0; icoord < 2; icoord++)
        {
          this.coordsMin[icoord] = atom.getCoord(icoord) - spokeRadius;
          this.coordsMax[icoord] = atom.getCoord(icoord) + spokeRadius;
          this.coordsAccum[icoord] = atom.getCoord(icoord);
          this.coordsCentre[icoord] = atom.getCoord(icoord);
        }
        this.nCoords = 1;
      }
    }
    else
    {

    Atom atom;
    float cMin, cMax, cAccum;


    for (int i = 0; i < this.atomList.size(); i++)
    {
      atom = (Atom) this.atomList.get(i);
      ++this.nCoords;

      for (int icoord = 0; icoord < 2; icoord++)
      {
        // Each atom contributes its circle, centre ± atom radius, to the bounds, while the centre
        // averages raw coordinates.
        cMin = atom.getCoord(icoord) - atom.getRadius();
        cMax = atom.getCoord(icoord) + atom.getRadius();
        cAccum = atom.getCoord(icoord);

        if (i == 0)
        {
          this.coordsMin[icoord] = cMin;
          this.coordsMax[icoord] = cMax;
          this.coordsAccum[icoord] = cAccum;
        }
        else
        {
          if (cMin < this.coordsMin[icoord])
          {
            this.coordsMin[icoord] = cMin;
          }
          if (cMax > this.coordsMax[icoord])
          {
            this.coordsMax[icoord] = cMax;
          }
          this.coordsAccum[icoord] += cAccum;
        }

        if (this.nCoords >  0)
        {
          // Recomputed as a running average after each atom; the value left after the last atom is
          // the true mean.
          this.coordsCentre[icoord] = this.coordsAccum[icoord] /  this.nCoords;
        }
        else
        {
          this.coordsCentre[icoord] = 0.0f;
        }
      }

      // Non-empty atom labels widen the bounds. getMaxMinCoords gives [minX, maxX, minY, maxY], as
      // the comparisons below show.
      TextItem atomLabel = atom.getAtomLabel();
      if (atomLabel != null && !atomLabel.getText().equals(""))
      {
        float []textCoords = atomLabel.getMaxMinCoords();
        if (textCoords[0] < this.coordsMin[X])
        {
          this.coordsMin[X] = textCoords[0];
        }
        if (textCoords[1] > this.coordsMax[X])
        {
          this.coordsMax[X] = textCoords[1];
        }
        if (textCoords[2] < this.coordsMin[Y])
        {
          this.coordsMin[Y] = textCoords[2];
        }
        if (textCoords[3] > this.coordsMax[Y])
        {
          this.coordsMax[Y] = textCoords[3];
        }
      }
    }
    }

    // The residue label widens the bounds in both modes.
    if (this.residueLabel != null &&
        !this.residueLabel.getText().equals(""))
    {
      float []textCoords = this.residueLabel.getMaxMinCoords();
      if (textCoords[0] < this.coordsMin[X])
      {
          this.coordsMin[X] = textCoords[0];
      }
      if (textCoords[1] > this.coordsMax[X])
      {
          this.coordsMax[X] = textCoords[1];
      }
      if (textCoords[2] < this.coordsMin[Y])
      {
          this.coordsMin[Y] = textCoords[2];
      }
      if (textCoords[3] > this.coordsMax[Y])
      {
          this.coordsMax[Y] = textCoords[3];
      }
      }

    return this.nCoords;
  }


  /***********************************************************************
	Updates the co-ordinates of a dummy molecule after a flip
   ***********************************************************************/
  public void updateDummyMoleculeCoords(float coords[])
  {

    // Only the first two atoms are updated, from indexes 1 to 4 of the getDummyCoords layout; any
    // other atoms keep their positions.
    Atom atom;

    for (int i = 0; i < this.atomList.size(); i++)
    {
      atom = (Atom) this.atomList.get(i);

      //  First hydrophobic group
      if (i == 0)
      {
        atom.setCoord(X, coords[1]);
        atom.setCoord(Y, coords[2]);
      }

      //  Second hydrophobic group
      else if (i == 1)
      {
        atom.setCoord(X, coords[3]);
        atom.setCoord(Y, coords[4]);
      }
    }
  }
}
