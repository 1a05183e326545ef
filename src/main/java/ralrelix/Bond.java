/*
 * Describes one drawn link between two atoms (a covalent bond, hydrogen bond, hydrophobic contact,
 * internal or dummy bond) and paints it either to a Java Graphics surface or to a PostScript file.
 * The constructor fixes the bond's category once, choosing the property-key prefixes that later
 * select its width, on/off status and colour. paintBond runs the per-frame pipeline: isWanted,
 * calcPlotCoords, isOn, calcBondWidth, an optional underlay, colour and stroke choice, then
 * plotSingleDoubleTriple and plotBond for one to three parallel lines. clickCheck reuses the
 * widths left by the latest paint, so hit-testing assumes the bond has been painted at least once.
 */
package ralrelix;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Properties;

public class Bond {
	
	public static final int UNKNOWN = -1;
	public static final int COVALENT = 0;
	public static final int HBOND = 1;
	public static final int CONTACT = 2;
	public static final int INTERNAL = 3;
	public static final int DUMMY = 4;
	public static final int DELETED= -99;
	public static final int SINGLE = 0;
	public static final int DOUBLE = 1;
	public static final int TRIPLE = 2;
	public static final int FLAT = 0;
	public static final int ROUNDED = 1;
	public static final float DASH_GAP = 0.08f;
	public static final float DASH_WIDTH = 0.2f;
	/**
	 * Line widths are read as "<bondSizeType>_WIDTH" from the params; this value is used only when
	 * that key is absent.
	 */
	public static final float DEFAULT_WIDTH = 0.05f;        // Single lines in angstroms
	public static final float SHORT_DASH_WIDTH = 0.1f;
	public static final float EXPAND_BONDS = 3.0f;
	private Atom[] atom = new Atom[2];
	private boolean checked = false;
	private boolean inEquivalencedResidue = false;
	private boolean inLigand = false;
	private boolean sameResidue = false;
	private boolean done = false;
	private boolean shortestBond = false;
	private boolean dummy = false;
	private boolean visible = true;
	/**
	 * Set by calcBondWidth to the total span of all parallel lines; clickCheck uses it for its
	 * reject box and click tolerance, and it stays 0 until the first paint.
	 */
	private float fullWidth = 0;             // Full width of multifold bonds
	private float width = 0;                 // Bond line thickness in angstroms
	private float length = 0;
	/**
	 * Pixel coordinates of the two atoms, with y flipped so 0 is at the top, written by each
	 * calcPlotCoords call.
	 */
	private int[] plotCoords1 = new int[2];
	private int[] plotCoords2 = new int[2];
	/**
	 * Effective order used for drawing: equals order only while DOUBLE_BONDS_STATUS is not "OFF",
	 * otherwise SINGLE.
	 */
	private int bondOrder = SINGLE;               // The bond order for plotting - single, double or triple
	private int order = SINGLE;                    // The real bond order - single, double or triple (not necessarily the same as above
	private int program = RunExe.LIGPLOT;
	private int type;                        // Covalent, Hbond, Hydrophobic, Internal, Dummy etc.
	/**
	 * Prefix for the "_STATUS" and "_COLOUR" property keys; bondSizeType below is the prefix for
	 * "_WIDTH" and may differ, for example "HBOND" versus "HBOND_DIM".
	 */
	private String bondType = null;
	private String bondSizeType = null;
	private String antibodyLoopID = "";      // ID of the antibody loop this bond belongs to
	private String moleculeID = null;        // ID of the molecule the two atoms belong to, if same mol
	private PDBEntry pdb;                    // All the information about the PDB file,
	private Properties params;
	private TextItem bondLabel = null;
	
	/**
	 * Marks both atoms in use, derives the 3D bond length from the original coordinates, and
	 * classifies the bond into bondType/bondSizeType from the bond type, the molecule types of its
	 * atoms and the program mode. The params must hold a "PROGRAM" property, because equals is
	 * called on its value directly.
	 */
	public Bond(PDBEntry pdb, Atom[] atom, int type) {
		
		Molecule[] molecule = new Molecule[2];          // Molecule each of the two atoms belongs to
		Residue[] residue = new Residue[2];             // Residue each of the two atoms belongs to

		this.pdb = pdb;
		
		// Keep the pointers to the two atoms and set the bond type
		this.atom[0] = atom[0];
		this.atom[1] = atom[1];
		this.type = type;
		
		// Set 'in use' to true so the atom is plotted and processed
		atom[0].setInUse(true);
		atom[1].setInUse(true);
		
		// Calculate the bond length
		this.length = 0;
		// Euclidean distance over x, y, z: atoms at (0,0,0) and (1,2,2) give sqrt(1+4+4) = 3.
		for (int i=0; i<3; i++) {
			float coord1 = atom[0].getOriginalCoord(i);
			float coord2 = atom[1].getOriginalCoord(i);
			this.length += (coord1-coord2)*(coord1-coord2);
		}
		this.length = (float) Math.sqrt(this.length);
		
		// Get the parameters
		this.params = pdb.getParams();
		if (params.getProperty("PROGRAM").equals("LIGPLOT")) {
			program = RunExe.LIGPLOT;
		}
		else {
			program = RunExe.DIMPLOT;
		}
		
		// Get ID of the molecule if both atoms in the same molecule
		molecule[0] = atom[0].getMolecule();
		molecule[1] = atom[1].getMolecule();
		// The molecule ID is kept only when both atoms share one molecule, which lets paintBond
		// apply a per-molecule colour to intramolecular bonds alone.
		if (molecule[0] == molecule[1]) {
			this.moleculeID = molecule[0].getMoleculeID();
			}
		
		// Get the antibody loop ID if both atoms of the bond are in the same residue
		residue[0] = atom[0].getResidue();
		residue[1] = atom[1].getResidue();
		if (residue[0] == residue[1]) {
			antibodyLoopID = residue[0].getAntibodyLoopID();
			}

		// Check if it is a dummy bond
		if (molecule[0].getMoleculeType() == Molecule.DUMMY_MOLECULE) {
			this.dummy = true;
		}
		
		// Set the bond type
		if (type == COVALENT) {
			// Covalent bonds are plotted differently based on the type of molecules they join
			if ( (molecule[0].getMoleculeType() == Molecule.PLOT_LIGAND) && 
				 (molecule[1].getMoleculeType() == Molecule.PLOT_LIGAND)
			   ) {
				if (molecule[0].getInterFace() == 0) {
					bondSizeType = "LIGBOND";
					bondType = "LIGBOND";
				}
				else if (molecule[0].getInterFace() == 1) {
					bondType = "NLIGBOND";
					bondSizeType = "IFACE_BOND1";
				}
				else if (molecule[0].getInterFace() == 2) {
					bondType = "NLIGBOND2";
					bondSizeType = "IFACE_BOND2";
				}
			}
			else if ( (molecule[0].getMoleculeType() != Molecule.PLOT_LIGAND) &&
				 (molecule[1].getMoleculeType() != Molecule.PLOT_LIGAND)
			) {
    			bondSizeType = "NLIGBOND";
    			bondType = "NLIGBOND";
    			if (molecule[0].getInterFace() == 1) {
    				bondType = "NLIGBOND";
    				bondSizeType = "IFACE_BOND1";
    			}
    			else if (molecule[0].getInterFace() == 2) {
    				bondType = "NLIGBOND2";
    				bondSizeType = "IFACE_BOND2";
    			}
			}
			else {
				bondSizeType = "EXTBOND";
				bondType = "EXTBOND";
				if (program == RunExe.DIMPLOT) {
					bondSizeType = "EXTBOND_DIM";
				}
			}
		} 
		else if ( (type == HBOND)  ||  (type == Bond.INTERNAL) ) {
			bondSizeType = "HBOND";
			bondType = "HBOND";
			if (program == RunExe.DIMPLOT) {
				bondSizeType = "HBOND_DIM"; 
			}
		}
		else if (type == CONTACT) {
			bondSizeType = "HYDROPHOBIC";
			bondType = "HYDROPHOBIC";
			if (program == RunExe.DIMPLOT) {
				bondSizeType = "HYDROPHOBIC_DIM";
			}
		} 
		else if (type == DUMMY) {
			bondSizeType = "DUMMY";
			bondType = "DUMMY";
		}
		else {
			bondSizeType = "UNKNOWN";
			bondType = "UNKNOWN";
		}
	}
	
	/**
	 * Gives each drawn line a share of the configured width. With the default 0.05: single keeps
	 * width 0.05 and fullWidth 0.05; double gives width 0.025 and fullWidth 0.075; triple gives
	 * width about 0.0167 and fullWidth about 0.083. fullWidth counts the lines plus the gaps
	 * between them, which plotSingleDoubleTriple places one line-width apart.
	 */
	private void calcBondWidth(boolean doubleBonds) {
		//Calculate the bond width in angstroms and the bond order (single, double or triple) for plotting
		String numberString = this.params.getProperty(this.bondSizeType+"_WIDTH");
		if (numberString != null) {
			this.width = Float.parseFloat(numberString);
		}
		else {
			this.width = DEFAULT_WIDTH;
		}
		this.fullWidth = this.width;
		// Is it a double or a triple bond
		this.bondOrder = SINGLE;
		if ( (this.order == DOUBLE) && doubleBonds ){
			this.bondOrder = DOUBLE;
		}
		if ( (this.order == TRIPLE) && doubleBonds ) {
			this.bondOrder = TRIPLE;
		}
		
		// For double bonds and above split the line width between the lines
		if (this.bondOrder == DOUBLE) {
			this.width = this.width / 2.0f;
			this.fullWidth = this.width * 3.0f;
		}
		else if (this.bondOrder == TRIPLE) {
			this.width = this.width / 3.0f;
			this.fullWidth = this.width * 5.0f;
		}
	}
	
	/**
	 * Returns true when the point lies within clickDistCutOff of the straight line through both
	 * atoms, in plot coordinates. The perpendicular distance is len2 times the sine of the angle
	 * between the bond vector and the atom-to-click vector: bond (0,0)-(2,0) and click (1,0.05)
	 * give about 0.05. The line is unbounded, so clicks past either end are limited only by
	 * clickCheck's bounding-box reject.
	 */
	private boolean calcClickDist(float x, float y, float clickDistCutOff) {
		boolean clicked = false;
		float distance;                         // Distance between the click position and the bond
		float[] coords1 = new float[2];         // Atom1 coordinates
		float[] coords2 = new float[2];         // Atom2 coordinates
		double v1x,v1y,v2x,v2y;                 // Vector components
		float len1,len2;                        // Length of vectors
		double dot;                             // Dot product
		double calc;                            // Temp calculation result
		double angle;                           // Angle in radians
		
		// Calculate the distance from the click position
		for (int i=0; i<2; i++) {
			coords1[i] = this.atom[0].getCoord(i);
			coords2[i] = this.atom[1].getCoord(i);
		}
		v1x = coords2[0] - coords1[0];
		v1y = coords2[1] - coords1[1];
		v2x = x - coords1[0];
		v2y = y - coords1[1];
		len1 = (float) Math.sqrt( (v1x*v1x) + (v1y*v1y) );
		len2 = (float) Math.sqrt( (v2x*v2x) + (v2y*v2y) );
		dot = (v1x * v2x) + (v1y * v2y);
		calc = dot / (len1 * len2);
		// A zero-length vector makes calc NaN, and rounding can push it just past ±1; both fall
		// through to an angle of 0 and distance 0, so a click exactly on the first atom always
		// counts as a hit.
		if (Math.abs(calc) < 1.0) {
			angle = Math.acos(calc);
		}
		else {
			angle = 0;
		}
		distance = (float) (len2 * Math.sin(angle));
		if (distance <= clickDistCutOff) {
			clicked = true;
		}
		return clicked;
	}
	
	/**
	 * Maps plot coordinates to pixels as scaleFactor × (offset + coord), then flips y against the
	 * plot height. With scale 10, offset (5,5), coordinate (1,2) and height 500, the result is x =
	 * 60 and y = 500 − 70 = 430. The same-residue, equivalenced and in-ligand flags set here steer
	 * the underlay decision in paintBond.
	 */
	public void calcPlotCoords(Scale scale) {
		float[] coords1 = new float[2];
		float[] coords2 = new float[2];
		coords1[0] = this.atom[0].getCoord(0);
		coords1[1] = this.atom[0].getCoord(1);
		coords2[0] = this.atom[1].getCoord(0);
		coords2[1] = this.atom[1].getCoord(1);
		// Calculate the corresponding screen coordinates including the global offsets
		Residue residue1 = this.atom[0].getResidue();
		Residue residue2 = this.atom[1].getResidue();
		this.plotCoords1[0] = (int) (scale.getScaleFactor() * ( this.pdb.getOffset(0) + coords1[0] ) );
		this.plotCoords1[1] = (int) (scale.getScaleFactor() * ( this.pdb.getOffset(1) + coords1[1] ) );
		this.plotCoords2[0] = (int) (scale.getScaleFactor() * ( this.pdb.getOffset(0) + coords2[0] ) );
		this.plotCoords2[1] = (int) (scale.getScaleFactor() * ( this.pdb.getOffset(1) + coords2[1] ) );
		this.plotCoords1[1] = scale.getPlotHeight() - this.plotCoords1[1];
		this.plotCoords2[1] = scale.getPlotHeight() - this.plotCoords2[1];
		
		//Determine if it is in an equivalenced side and if it is in ligand
		if ( (residue1 == residue2) && residue1.isEquivalenced() ){
			this.inEquivalencedResidue = true;
		}
		else {
			this.inEquivalencedResidue = false;
		}
		
		if ( (residue1 == residue2) && (residue1.getMolecule().getMoleculeType() == Molecule.PLOT_LIGAND)){
			this.inLigand = true;
		}
		else {
			this.inLigand = false;
		}
		
		if (residue1 == residue2) {
			sameResidue = true;
		} 
		else {
			sameResidue = false;
		}
	}
	
	/**
	 * Returns the bond label if it was hit, otherwise this bond if the click is near enough,
	 * otherwise null. Only covalent and dummy bonds can be selected by clicking on the line
	 * itself.
	 */
	public Object clickCheck(float x, float y) {
		boolean clicked;
		boolean doubleBonds = true;
		Object clickObject = null;
		
		String onOffString = this.params.getProperty("DOUBLE_BONDS_STATUS");
		if ( (onOffString != null) && onOffString.equals("OFF") ) {
			doubleBonds = false;
		}
		if (bondLabel != null) {
			clickObject = bondLabel.clickCheck(x,y);
			if (clickObject != null) {
				return clickObject;
			}
		}
		
		// Look for a quick reject - if the click is more than twice the
		// full bond width away from both atoms of the bond
		if (this.type == COVALENT || this.type == DUMMY) {
			// The reject box pads each side by twice fullWidth, so it depends on the width left by
			// the last paintBond call.
			float quickWidth = 2 * this.fullWidth;
			// If the click is off to the left or right or top or bottom
			// of both atoms then reject it and return
			if ( (x < (this.atom[0].getCoord(0) - quickWidth)) && (x < (this.atom[1].getCoord(0) - quickWidth)) ||
			     (x > (this.atom[0].getCoord(0) + quickWidth)) && (x > (this.atom[1].getCoord(0) + quickWidth)) ||
			     (y < (this.atom[0].getCoord(1) - quickWidth)) && (y < (this.atom[1].getCoord(1) - quickWidth)) ||
			     (y > (this.atom[0].getCoord(1) + quickWidth)) && (y > (this.atom[1].getCoord(1) + quickWidth))
			   ) {
				return clickObject;
			}
			
			// The tolerance grows with the drawn order: for a double bond with fullWidth 0.075,
			// clickWidth is 0.1875 and the cutoff half of that, about 0.094.
			float clickWidth = this.fullWidth; // Distance away from line to accept as a click
			if ( (this.order == DOUBLE) && doubleBonds ) {
				clickWidth = (float) (2.5 * clickWidth);
			}
			else if ( (this.order == TRIPLE) && doubleBonds ) {
				clickWidth = 4 * clickWidth;
			}
			float clickDistCutOff = (float) (clickWidth / 2.0);	// Distance away from line to accept click
			
			// Calculate the distance from the line
			clicked = calcClickDist(x,y,clickDistCutOff);
			if (clicked) {
				clickObject = this;
			}
		}

		return clickObject;
	}
	
	public Atom getAtom(int i) {
		return this.atom[i];
	}
	
	public TextItem getBondLabel() {
		return bondLabel;
	}

	/**
	 * Returns the real chemical order set by setBondOrder, not the plotting order that
	 * calcBondWidth derives.
	 */
	public int getBondOrder() {
		return order;
	}
	
	public boolean getChecked() {
		return this.checked;
	}
	
	public boolean getDone() {
		return this.done;
	}
	
	private boolean getDoubleBondsStatus() {
		
		boolean doubleBonds = true;
		String onOffString = this.params.getProperty("DOUBLE_BONDS_STATUS");
		if ((onOffString != null) && onOffString.equals("OFF")) {
			doubleBonds = false;
		}

		return doubleBonds;
	}
	
	public float getLength() {
		return length;
	}

	public Molecule getMolecule() {
		return this.atom[0].getMolecule();
	}
	
	public Molecule getOtherMolecule() {
		return this.atom[1].getMolecule();
	}

	public Object getObject() {
		return this;
	}

	public int getType() {
		return type;
	}

	/**
	 * Matches through Atom.equals, so it relies on whatever equality Atom defines.
	 */
	public boolean hasAtom(Atom atom) {
		
		if ( (atom.equals(this.atom[0])) || (atom.equals(this.atom[1])) ) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * A bond is drawn unless its "<bondType>_STATUS" is "OFF". Internal H-bonds can also be hidden
	 * by INTERNAL_HBONDS_STATUS, and hydrophobic contacts that are not flagged shortestBond are
	 * hidden when SHORTEST_ONLY_STATUS is "ON". Missing keys leave the bond on.
	 */
	private boolean isOn() {
		boolean on = true;
		String onOffString;
		
		// Determine whether this type of bond is on or off in the params
		if (this.bondType != null) {
			onOffString = this.params.getProperty(this.bondType+"_STATUS");
			if ( (onOffString != null) && onOffString.equals("OFF") ) {
				on = false;
			}
			// Is it an hydrogen bond between internal atoms?
			if ( bondType.equals("HBOND") && (this.type == Bond.INTERNAL) ) {
				onOffString = this.params.getProperty("INTERNAL_HBONDS_STATUS");
				if ( (onOffString != null) && onOffString.equals("OFF") ) {
					on = false;
				}
			}
			// If the hydrophobic shortest only param is on then
			// make sure only shortest ones are plotted
			if (bondType.equals("HYDROPHOBIC")) {
				onOffString = this.params.getProperty("SHORTEST_ONLY_STATUS");
				if ( (onOffString != null) && onOffString.equals("ON") && !shortestBond) {
					on = false;
				}
			}
		}
		
		return on;
	}
	
	/**
	 * paintType 0 draws to graphics and 1 writes to psFile; each call touches only the target it
	 * uses. Spokes for hydrophobic contacts are set at the end even when the bond itself is not
	 * drawn.
	 */
	public void paintBond(int paintType, Graphics graphics, PostScript psFile, Scale scale, boolean selected, boolean nonEquivs) {

		boolean dashed = false;				// Not dashed by default
		Color colour = null;				// Bond colour
		Graphics2D graphics2D = null;		// For different line thickness
        float dashGap = 0.0f;
        float dashWidth = 0.0f;
        boolean wanted = false;
        boolean doubleBonds = false;
		wanted = isWanted(selected);
		doubleBonds = getDoubleBondsStatus();
        
		// Set the bond line thickness to default as it may have been altered for
		// plotting double or triple bonds
        this.width = DEFAULT_WIDTH;
        this.fullWidth = DEFAULT_WIDTH;
        
		if ( wanted && visible){
			// Calculate the coordinates to be plotted
			this.calcPlotCoords(scale);
			// Go to paint the bond ?
			if (this.isOn() ) {
	            // Line thickness is in angstroms so convert to device coordinates
	            // Also alter it for different bond orders
	            this.calcBondWidth(doubleBonds);
	            float plotWidth = scale.getScaleFactor() * this.width;
	            
	            // Check whether to draw an underlay behind the bond
	            if ( selected && (sameResidue) && (!dummy) && (   (!nonEquivs && inEquivalencedResidue) ||
	                 (nonEquivs && !inEquivalencedResidue && !inLigand)
					)
				  ) {
	                String onOffString = this.params.getProperty("EQUIV_SIDECHAINS_UNDERLAY_STATUS");
					boolean underlay;
					if ( (onOffString != null) && onOffString.equals("OFF") ) {
						underlay = false;
					}
					else {
						underlay = true;
					}
					if (underlay) {
	            		plotUnderlay(paintType,graphics,psFile,scale,plotWidth);
	            	}
	            }
	            
	            // Determine the colour to paint the bond
	    		String colourName = this.params.getProperty(this.bondType+"_COLOUR");
	    		if (colourName != null) {
	    			colour = Params.getColour(colourName);
	    		}
	    		else {
	    			colour = Color.BLACK;
	    		}
	    		
	    		// Is there a colour for the bonds of this antibody loop?
	    		if (!this.antibodyLoopID.equals("")) {
	    			String name = "ABODY_" + this.antibodyLoopID + "_COLOUR";
	    			if ( this.params.containsKey(name)) {
	    				colourName = this.params.getProperty(name);
	    				if (colourName != null) {
	    					colour = Params.getColour(colourName);
	    				}
	    			}
	    		}
	    		
	    		// Is there a colour for the molecule this atom belongs to?
	    		if (this.moleculeID != null) {
	    			String name = moleculeID + "_RESIDUE_COLOUR";
	    			if ( this.params.containsKey(name)) {
	    				colourName = this.params.getProperty(name);
	    				if (colourName != null) {
	    					colour = Params.getColour(colourName);
	    				}
	    			}
	    		}
	    			
	    		// If it is not an active plot just plot it in the INACTIVE_COLOUR
				if (!selected) {
					String inactiveName = this.params.getProperty("INACTIVE_COLOUR");
					colour = Params.getColour(inactiveName);
				}
	    			
	    		// Set up the colour and the line thickness for java drawing
				if (paintType == Params.TO_SCREEN){
					graphics.setColor(colour);
				}
				if (paintType == Params.TO_SCREEN){
					graphics2D = (Graphics2D) graphics;
				}

				// Set up the bond style for dashed lines
				BasicStroke stroke;
				// H-bond and dummy dashes are 0.2 Å on and 0.08 Å off; hydrophobic dashes are 0.1
				// Å with equal gaps. Both are scaled to pixels by the scale factor.
				if ( bondType.equals("HBOND") || bondType.equals("DUMMY") ) {
					dashWidth = DASH_WIDTH * scale.getScaleFactor();
					dashGap = DASH_GAP * scale.getScaleFactor();
					float[] dashPattern = {dashWidth, dashGap};
					stroke = new BasicStroke(plotWidth,BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashPattern, 0.0f);
					dashed = true;
				}
				else if ( bondType.equals("HYDROPHOBIC")) {
					dashWidth = SHORT_DASH_WIDTH * scale.getScaleFactor();
					dashGap = dashWidth;
					float[] dashPattern = {dashWidth};
					stroke = new BasicStroke(plotWidth,BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashPattern, 0.0f);
					dashed = true;
				}
				else {
					stroke = new BasicStroke(plotWidth);
				}
				if (paintType == Params.TO_SCREEN){
					graphics2D.setStroke(stroke);
				}
				else if (dashed) {
					// The PostScript output gets its dash pattern as state set here, so it must be
					// cleared after drawing or every later line in the file would stay dashed.
					psFile.setDashPattern(dashWidth, dashGap);
				}
				// Now draw one or more straight lines
				plotSingleDoubleTriple(paintType,graphics,psFile,scale,selected,colourName,colour,plotWidth,this.bondOrder);
				
				// Reset the dash pattern
				if ( dashed ) {
					if (paintType == Params.PS_PLOT){
						psFile.setDashPattern(0.0f, 0.0f);
					}
				}
				
				// Plot the bond label
				if (bondType.equals("HBOND") && (bondLabel != null)) {
					float[] coords = new float[2];
					// Set the position to half way along the bond
					for (int i=0; i<2; i++) {
						coords[i] = (atom[0].getCoord(i) + atom[1].getCoord(i)) / 2.f;
					}
					bondLabel.setCoords(coords);
					bondLabel.paintTextItem(paintType,graphics,psFile,scale,selected);
				}
			}
		}
		// If the bond is a hydrophobic bond set the atoms to plot spokes
		if ( this.type == CONTACT ) {
			float x1 = this.atom[0].getCoord(0);
			float y1 = this.atom[0].getCoord(1);
			float x2 = this.atom[1].getCoord(0);
			float y2 = this.atom[1].getCoord(1);
			float directionAngle = (float) Angle.calcAngle(x1,y1,x2,y2);
			this.atom[0].setSpokes(directionAngle);
			this.atom[1].setSpokes(directionAngle-180);
		}
	}

	void setBondLabel(TextItem textItem) {
		this.bondLabel = textItem;
	}
	
	void setBondOrder(int order) {
		this.order = order;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public void setDone(boolean done) {
		this.done = done;
	}
	
	public void setShortestBond(boolean shortestBond) {
		this.shortestBond = shortestBond;
	}
	
	@Override
	public String toString() {
		String string = "";
		Atom atm;
		Residue residue;
		for (int i=0; i<2; i++) {
			if (i == 1) {
				string = string + " -> ";
			}
			atm = this.atom[i];
			string = string + atm.getAtomNumber() + " " + atm.getAtomName();
			residue = atm.getResidue();
			if (residue != null) {
				string = string +  residue;
			}
		}
		return string;
	}
	
	/**
	 * Returns false for deleted bonds and for covalent bonds touching a type-3 molecule. As a side
	 * effect it sets visible, which is false only for an unselected plot while
	 * INACTIVE_PLOTS_STATUS is "OFF".
	 */
	private boolean isWanted(boolean selected){
		
		boolean wanted = true;
		
		// Determine whether it is wanted to be plotted
		
		// If the bond has been deleted
        if ( this.type == DELETED ) {
        	wanted = false;
        }
		
		// Don't plot covalent bonds involving a molecule of type 3
		if  ( (this.type == Bond.COVALENT) && 
				( (this.atom[0].getMolecule().getMoleculeType() == Molecule.PLOT_HYDROPHOBIC) || 
				  (this.atom[1].getMolecule().getMoleculeType() == Molecule.PLOT_HYDROPHOBIC)
				)
			) {
			wanted = false;
		}
		
		if (!selected ) {
			String onOffString = this.params.getProperty("INACTIVE_PLOTS_STATUS");
			if ((onOffString != null) && onOffString.equals("OFF")) {
				this.visible = false;
			}
			else {
				this.visible = true;
			}
		}
		else {
			this.visible = true;
		}

		return wanted;
	}
	
	/**
	 * Draws one line, displaced sideways by shift plot units. The perpendicular unit vector is
	 * (−y, x)/len, so for a bond from (0,0) to (3,4) with shift 0.025 the line moves by dx = −0.02
	 * and dy = 0.015. Vertical and horizontal bonds take the branches that avoid dividing by a
	 * near-zero component.
	 */
	private void plotBond(int paintType, Graphics graphics, PostScript psFile, Scale scale, boolean selected,
			String colourName, Color colour, float plotWidth, float shift) {		// Plot the current bond which may be the Ith of a multiple bond
		
		double dx,dy;				// Line shift
		double len;					// Line length
		float[] coords1 = new float[2];
		float[] coords2 = new float[2];
		float[] pCoords1 = new float[2];
		float[] pCoords2 = new float[2];
		float midX, midY;
		Color colour1, colour2;		// Coloured half lines for active plots only
	
		coords1[0] = this.atom[0].getCoord(0);
		coords1[1] = this.atom[0].getCoord(1);
		coords2[0] = this.atom[1].getCoord(0);
		coords2[1] = this.atom[1].getCoord(1);
		
		// If it is a multiple bond then apply a shift
		if (shift != 0) {
			dx = 0;
			dy = 0;
			double x = coords2[0] - coords1[0];
			double y = coords2[1] - coords1[1];
			if (Math.abs(x) < 0.00001) {
				dx = -shift;
				dy = 0;
			}
			else if (Math.abs(y) < 0.00001) {
				dx = 0;
				dy = shift;
			}
			else {
				len = (x*x) + (y*y);
				len = Math.sqrt(len);
				dx = (-shift*y) / len;
				dy = (shift*x) / len;
			}
			coords1[0] = coords1[0] + (float) dx;
			coords1[1] = coords1[1] + (float) dy;
			coords2[0] = coords2[0] + (float) dx;
			coords2[1] = coords2[1] + (float) dy;
		}
		
		// Draw the line
		this.atom[0].getResidue();
		this.atom[1].getResidue();
		pCoords1[0] = (int) (scale.getScaleFactor() * ( this.pdb.getOffset(0) + coords1[0] ) );
		pCoords1[1] = (int) (scale.getScaleFactor() * ( this.pdb.getOffset(1) + coords1[1] ) );
		pCoords2[0] = (int) (scale.getScaleFactor() * ( this.pdb.getOffset(0) + coords2[0] ) );
		pCoords2[1] = (int) (scale.getScaleFactor() * ( this.pdb.getOffset(1) + coords2[1] ) );
		pCoords1[1] = scale.getPlotHeight() - pCoords1[1];
		pCoords2[1] = scale.getPlotHeight() - pCoords2[1];
		
		// If the colour is ATOM_COLOUR then alter the colour to be that of
		// the bonded atoms but split the bond in the middle so the colour changes
		// at the middle
		if ( selected && (colourName != null) && colourName.equals("ATOM_COLOUR") ) {
			midX = (float) ( ((pCoords1[0] + pCoords2[0]) / 2.f) + 0.5);
			midY = (float) ( ((pCoords1[1] + pCoords2[1]) / 2.f) + 0.5);
			colour1 = this.atom[0].getAtomColour();
			colour2 = this.atom[1].getAtomColour();
			if (paintType == Params.TO_SCREEN){
				// Screen drawing uses integer coordinates
				graphics.setColor(colour1);
				graphics.drawLine((int) pCoords1[0],((int) pCoords1[1]),((int) midX),((int) midY));
				graphics.setColor(colour2);
				graphics.drawLine((int) midX,((int) midY),((int) pCoords2[0]),((int) pCoords2[1]));
				}
			else {
				// The y value is flipped back to bottom-up coordinates before it is handed to the
				// PostScript writer.
				psFile.psDrawLine(pCoords1[0],scale.getPlotHeight()-pCoords1[1],midX,scale.getPlotHeight()-midY,plotWidth,colour1);
				psFile.psDrawLine(midX,scale.getPlotHeight()-midY,pCoords2[0],scale.getPlotHeight()-pCoords2[1],plotWidth,colour2);
			}
		}
		else {
			if (paintType == Params.TO_SCREEN){
				// Screen drawing uses integer coordinates
				graphics.drawLine((int) pCoords1[0],((int) pCoords1[1]),((int) pCoords2[0]),((int) pCoords2[1]));
			}
			else {
				psFile.psDrawLine(pCoords1[0],scale.getPlotHeight()-pCoords1[1],pCoords2[0],scale.getPlotHeight()-pCoords2[1],plotWidth,colour);
			}
		}
	}
	
	private void plotSingleDoubleTriple(int paintType, Graphics graphics, PostScript psFile, Scale scale, boolean selected, 
			                     String colourName, Color colour, float plotWidth, int bondOrder){
		// Now draw one or more straight lines - for single, double or triple bonds
		if (bondOrder != DOUBLE) {
			plotBond(paintType,graphics,psFile,scale,selected,colourName,colour,plotWidth,0);	
		}
		if ( (bondOrder == DOUBLE) || (bondOrder == TRIPLE) ) {
			// Shift away from the centre line by the bond thickness
			float shift;
			if (bondOrder == DOUBLE) {
				shift = this.width;
			}
			else {
				shift = 2 * this.width;
			}
			// Draw the two shifted lines, one on each side
			for (int i=0; i<2; i++) {
				plotBond(paintType,graphics,psFile,scale,selected,colourName,colour,plotWidth,shift);	
				shift = -shift;
			}
		}			
	}
	
	/**
	 * Draws the same one to three lines three times as wide in UNDERLAY_COLOUR, black by default.
	 * Passing underlayName as the colour name keeps plotBond from switching to per-atom colours
	 * unless that name is ATOM_COLOUR.
	 */
	private void plotUnderlay(int paintType, Graphics graphics, PostScript psFile, Scale scale, float plotWidth){
		// Draw an underlay behind the bond
		boolean selected = true;			// Underlays are always drawn as active
        Graphics2D graphics2D = null;		// For different line thickness
		float underlayWidth = plotWidth * 3.0f;
		String underlayName = this.params.getProperty("UNDERLAY_COLOUR");
		Color underlayColour = Color.BLACK;
		if (underlayName != null) {
			underlayColour = Params.getColour(underlayName);
		}
		if (paintType == Params.TO_SCREEN){
			graphics.setColor(underlayColour);
			graphics2D = (Graphics2D) graphics;
			BasicStroke stroke = new BasicStroke(underlayWidth);
			graphics2D.setStroke(stroke);
		}
		plotSingleDoubleTriple(paintType,graphics,psFile,scale,selected,underlayName,underlayColour,underlayWidth,this.bondOrder);
	}
}
