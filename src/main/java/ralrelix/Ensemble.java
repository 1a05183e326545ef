/*
 * Holds the PDBEntry plots that are drawn together and keeps them in step. It tracks their
 * combined coordinate extents and lays them out in a grid for split-screen display. It aligns
 * dummy molecules and antibody loop labels across entries and, for DIMPLOT or antibody plots,
 * works out a cut point and shift that split the interface into two halves. Clicks go first to the
 * plot-name list, then to the selected entry, then to the other entries. Undo uses a ring of ten
 * coordinate snapshots kept inside each PDBEntry and indexed from here; finalProcessing needs the
 * entries already added, because it sizes, splits and then takes the first snapshot.
 */
package ralrelix;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

public class Ensemble 
{
	/**
	 * Gap, in plot units, between the plot-name list and the right and top edges of the plot in
	 * listPlots.
	 */
	public static final int LIST_MARGIN = 10;
	
	/**
	 * When true, each entry's split shift is added to its split-screen offset, both when
	 * converting click positions and when computing layout extents.
	 */
	private boolean splitShiftOn = false;
	
	/**
	 * updateMaxMinCoords fills only indices 0 and 1 of these arrays; index 2 stays at the zero set
	 * by init.
	 */
	private float [] coordsMin = new float[3];
	private float [] coordsMax = new float[3];
	/**
	 * Total coordinate count, summed over the counts returned by each entry's updateMaxMinCoords.
	 */
	private int nCoords = 0;
	private int nPDBEntries = 0;

	/**
	 * Index into pdbEntryList, or -1 for none; addPDBEntry and clickCheck move it, and
	 * paintEnsemble draws this entry last.
	 */
	private int selectedEntry = -1;
	private int orientation;
	private boolean antibody = false;
	public static int LIGPLOT = 0;
	public static int DIMPLOT = 1;
	
	/**
	 * Compared against LIGPLOT and DIMPLOT; DIMPLOT changes the grid shape in calcLayout and
	 * enables the split step in finalProcessing.
	 */
	private int program = LIGPLOT;
	private int diagramType;
	
	/**
	 * Seeded from the width of the "Plots" heading on the first add and raised by each later plot
	 * label's width, so listPlots can right-align the whole list.
	 */
	private float maxWidth = 0; // Max width of plot name annotations.
	
	// "Undo Last Move" handling.
	
	private int nStored = 0;
	/**
	 * Slot (0 to 9) holding the newest snapshot, -1 before any save; nStored counts the snapshots
	 * held and is capped at 10.
	 */
	private int storePos = -1;
	
	/**
	 * Filled in by calcDimSplit; finalProcessing then passes dimShiftX and dimShiftY on to
	 * shiftSecondDummy.
	 */
	private float cutPointX=0,cutPointY=0,dimShiftX=0,dimShiftY=0;
	
	private PDBEntry clickPDB = null; // PDBEntry when last clicked.
	
	private Properties ralrelixParams = null;
	
	private Vector pdbEntryList;
	private TextItem plotListLabel = null;
	
	/**
	 * Subtracted from the chosen midpoint, so the cut lies 2 units before it.
	 */
	private static final float CUTPOINT_MARGIN     = (float) 2.0;
	/**
	 * The second half is moved by 1.1 times the plot height, which leaves a gap of one tenth of
	 * the height between the halves.
	 */
	private static final float DIMSHIFT_FRACTION   = (float) 1.1;
	/**
	 * Example: with an interface width of 100, a loop end 20 from the midpoint gives a fraction of
	 * 0.2, so calcBestSplit falls back to the plain midpoint.
	 */
	private static final float MIDPOINT_FRACTION   = (float) 0.15; // max fraction of
	// interface width for dimer best split point to be considered OK.
	
	private static final int X = 0;
	/**
	 * X and Y index coordinate pairs; MIN and MAX select the row of an overallMinMax array.
	 */
	private static final int Y = 1;
	private static final int MIN = 0;
	private static final int MAX = 1;
	
	/**
	 * orientation keeps its default of 0 and program stays LIGPLOT until their setters are called.
	 */
	public Ensemble( Properties ralrelixParams, int diagramType )
	{
		
        this.ralrelixParams = ralrelixParams;
        this.diagramType = diagramType;
        
        // Gives an empty list and zeroed extents, with nothing selected.
        init();
	}

	/**
	 * Returns the total {width, height} of the drawing. An empty list gives {0,0}, and a single
	 * entry is never split. getWidthNoSplit first clears every entry's offsets and measures the
	 * union of all entries. calcLayout then uses that union as the cell size of a grid.
	 */
	public float [] getSplitWidth( boolean splitScreen, float margin)
	{
		float[] splitWidth = new float[2];
        splitWidth[Y] = 0;
        splitWidth[X] = 0;
       
        int nPDB = pdbEntryList.size();
        if( nPDB == 0 )
        {
            return splitWidth;
        }
        if( nPDB < 2 ) splitScreen = false;
        // Runs even when no split follows, so turning split-screen off puts every entry back at
        // offset zero.
        splitWidth = getWidthNoSplit( margin );
        
        if( splitScreen )
            splitWidth = calcLayout( nPDB, splitWidth, margin );
        return splitWidth;
    }
	
	/**
	 * Has a side effect: it clears each entry's split-screen offsets before measuring. It returns
	 * the size of the union bounding box, e.g. entry A spanning x 0..10 and B spanning -5..8 gives
	 * an X width of 15.
	 */
	public float[] getWidthNoSplit( float margin )
	{
        float [] splitWidth = new float[2];
        float noShift = (float) 0.0;
        splitWidth[Y] = 0;
        splitWidth[X] = 0;
        float[] offset = new float[2];
        float [] minCoords = new float[2];
        float [] maxCoords = new float[2];
        
        for( int i=0; i<2; i++ )
        {
            maxCoords[i] = 0;
            minCoords[i] = 0;
        }
        
        for( int iPDB=0; iPDB<pdbEntryList.size(); iPDB++ )
        {
            offset[1] = 0;
            offset[0] = 0;
            PDBEntry pdb = (PDBEntry)pdbEntryList.get(iPDB);
            pdb.setSplitScreenOffset( X, noShift );
            pdb.setSplitScreenOffset( Y, noShift );
            for( int iCoord=0; iCoord<2; iCoord++ )
            {
                float cMin = pdb.getCoordsMin(iCoord);
                float cMax = pdb.getCoordsMax(iCoord);
                // The first entry sets the starting bounds, so the zero initial values never take
                // part in a comparison.
                if( iPDB == 0 )
                {
                    minCoords[iCoord] = cMin;
                    maxCoords[iCoord] = cMax;
                }
                else
                {
                    if( cMin < minCoords[iCoord] )
                        minCoords[iCoord] = cMin;
                    if( cMax > maxCoords[iCoord] )
                        maxCoords[iCoord] = cMax;
                }
            }
        }

        splitWidth[X]   = maxCoords[X] - minCoords[X];
        splitWidth[Y]   = maxCoords[Y] - minCoords[Y];
        
        return splitWidth;
    }
	
	/**
	 * The candidates are both ends of every loop range that is present. The one nearest the
	 * midpoint wins, and a tie keeps the earlier one. -1 marks that no candidate has been seen
	 * yet. Example: midpoint 50, width 100, one loop 30..45 gives distances 20 and 5, so 45 is
	 * picked, and 5/100 = 0.05 lets it stand. With only a loop 20..30, 30 is 0.2 of the width
	 * away, so 50 is returned.
	 */
	public float calcBestSplit( boolean []haveLoop, float width, float height,
    							float midPoint, float [] loopMin, float []loopMax )
    {
        float bestMidpoint = 0;
        float minDistance = (float) -1.0;
        
        for( int loop=0; loop<Params.NLOOPS; loop++ )
        {
            if( !haveLoop[loop] ) continue;
            float distance = Math.abs(midPoint - loopMin[loop]);
            if( minDistance == -1 || distance < minDistance )
            {
                minDistance = distance;
                bestMidpoint = loopMin[loop];
            }
            distance = Math.abs(midPoint - loopMax[loop]);
            if( minDistance == -1 || distance < minDistance )
            {
                minDistance = distance;
                bestMidpoint = loopMax[loop];
            }
        }
        
        // The plain midpoint is used when no loop is present, or when the best loop end lies too
        // far off-centre.
        if( minDistance == -1 )
            bestMidpoint = midPoint;
        else
        {
            float distance = Math.abs(midPoint - bestMidpoint);
            float fraction = distance / width;
            if( fraction > MIDPOINT_FRACTION )
                bestMidpoint = midPoint;
        }
        
        return bestMidpoint;
    }
    
    /**
     * With several entries, fixLabelCoords first averages the loop label positions so that all
     * entries share them. The method then merges each entry's overall extent and per-loop ranges,
     * widens the extent to cover the loop labels, and picks a split point along the interface
     * axis. From that it derives the shift and cut point and applies them to every entry.
     */
    public void calcDimSplit()
    {
        boolean [] haveLoop = new boolean[Params.NLOOPS];
        float [] loopMin = new float[Params.NLOOPS];
        float [] loopMax = new float[Params.NLOOPS];
        float [][] overallMinMax = new float[2][2];
        System.out.println("In calcDimSplit ...");
        
        if( pdbEntryList.size() > 1 )
            fixLabelCoords();
        
        // Extreme starting values make sure the first entry's values replace them.
        overallMinMax[MIN][X] = Float.MAX_VALUE;
        overallMinMax[MIN][Y] = Float.MAX_VALUE;
        overallMinMax[MAX][X] = -Float.MAX_VALUE;
        overallMinMax[MAX][Y] = -Float.MAX_VALUE;
        
        for( int loop=0; loop<Params.NLOOPS; loop++ )
        {
            loopMin[loop] = Float.MAX_VALUE;
            loopMax[loop] = -Float.MAX_VALUE;
            haveLoop[loop]=false;
        }

        for( int iPDB=0; iPDB<pdbEntryList.size(); iPDB++ )
        {
            PDBEntry pdb = (PDBEntry)pdbEntryList.get(iPDB);
            
            // The list holds, in order: haveLoop flags, loop minima, loop maxima and a
            // [MIN|MAX][X|Y] extent; the casts below depend on this order.
            ArrayList coordInfo = pdb.calcLoopCoordRanges( orientation );
            
            boolean [] haveLoopIn = (boolean [])coordInfo.get(0);
            float [] loopMinIn = (float [])coordInfo.get(1);
            float [] loopMaxIn = (float [])coordInfo.get(2);
            float [][] overallMinMaxIn = (float [][])coordInfo.get(3);

            for( int iCoord=0; iCoord<2; iCoord++ )
            {
                if( overallMinMaxIn[MIN][iCoord] < overallMinMax[MIN][iCoord] )
                    overallMinMax[MIN][iCoord] = overallMinMaxIn[MIN][iCoord];
                if( overallMinMaxIn[MAX][iCoord] > overallMinMax[MAX][iCoord] )
                    overallMinMax[MAX][iCoord] = overallMinMaxIn[MAX][iCoord];
            }

            // Include the loop labels in this calculation as well.
            
            ArrayList antibodyLoopLabel = pdb.getAntibodyLoopLabel();
            if( antibodyLoopLabel != null )
            {
            	for( int iLabel=0; iLabel<antibodyLoopLabel.size(); iLabel++ )
	            {
            		TextItem label = (TextItem)antibodyLoopLabel.get(iLabel);

	                float labelHeight = label.getTextHeight();
	                float labelWidth  = label.getTextWidth();

	                // Landscape only lowers the bottom edge (label y minus its height), and
	                // portrait only pushes out the right edge (label x plus its width).
	                if( orientation == RunExe.LANDSCAPE && label.getCoords()[Y]-labelHeight < overallMinMax[MIN][Y] )
	                {
	                    overallMinMax[MIN][Y] = label.getCoords()[Y]-labelHeight;
	                }
	                else if ( orientation == RunExe.PORTRAIT && label.getCoords()[X]+labelWidth > overallMinMax[MAX][X] )
	                {
	                    overallMinMax[MAX][X] = label.getCoords()[X]+labelWidth;
	                }
	            }
            }

            for( int loop=0; loop<Params.NLOOPS; loop++ )
            {
                if( haveLoopIn[loop] )
                {
                    // A flag only ever goes from false to true, and ranges are merged only from
                    // entries that actually contain the loop.
                    haveLoop[loop] = haveLoopIn[loop];
                    if( loopMinIn[loop] < loopMin[loop] )
                        loopMin[loop] = loopMinIn[loop];
                    if( loopMaxIn[loop] > loopMax[loop] )
                        loopMax[loop] = loopMaxIn[loop];
                }
            }
        }

        // In landscape the interface runs along X, so width and midpoint come from X; portrait
        // swaps the axes below.
        float width    = overallMinMax[MAX][X] - overallMinMax[MIN][X];
        float height   = overallMinMax[MAX][Y] - overallMinMax[MIN][Y];
        float midPoint = (overallMinMax[MIN][X] + overallMinMax[MAX][X]) / 2;

        if( orientation == RunExe.PORTRAIT )
        {
            width = overallMinMax[MAX][Y] - overallMinMax[MIN][Y];
            height= overallMinMax[MAX][X] - overallMinMax[MIN][X];
            midPoint = (overallMinMax[MIN][Y] + overallMinMax[MAX][Y]) / 2;
        }
        
        System.out.println("Overall max and min = " +
                overallMinMax[MIN][X] + ", " + overallMinMax[MIN][Y] + " -> " +
                overallMinMax[MAX][X] + ", " + overallMinMax[MAX][Y] );
        System.out.println("width x height = "+width+" x "+height+"    Midpoint "+midPoint );

        float bestMidpoint = calcBestSplit( haveLoop, width, height, midPoint, loopMin, loopMax );
        
        // Example, landscape: width 40 and height 20 give shifts of -20 and -22, i.e. left by half
        // the width and down by 1.1 times the height.
        dimShiftX = -width/2;
        dimShiftY = -DIMSHIFT_FRACTION*height;

        if( orientation == RunExe.PORTRAIT )
        {
            dimShiftY = width/2;
            dimShiftX = DIMSHIFT_FRACTION*height;
        }
        
        System.out.println("Best midpoint = " + bestMidpoint );
        System.out.println("   dimShifts = " +dimShiftX+", "+dimShiftY );
        
        // cutPointY is minus twice the size of the largest Y, e.g. max Y 15 gives -30; in portrait
        // the roles of X and Y are swapped.
        cutPointX = bestMidpoint - CUTPOINT_MARGIN;
        cutPointY = - 2*Math.abs(overallMinMax[MAX][Y]);
        
        if( orientation == RunExe.PORTRAIT )
        {
                cutPointX = Math.abs(2*overallMinMax[MAX][X]);
                cutPointY = bestMidpoint - CUTPOINT_MARGIN;
        }
        
        applyDimShifts(cutPointX, cutPointY, dimShiftX, dimShiftY );
    }

    /**
     * Builds a grid with nAcross = ceil(sqrt n) and nDown = ceil(n / nAcross); the 0.0001
     * tolerance stops exact results from being rounded up. Example: n=5 gives sqrt 2.236, so 3
     * across, and 5/3 = 1.67, so 2 down; n=4 gives 2x2. DIMPLOT instead forces one column in
     * landscape and one row in portrait. cellSize is the {width, height} of one grid cell.
     */
    private float [] calcLayout( int nPDB, float [] cellSize, float margin )
    {
        float [] splitWidth = new float[2];
        splitWidth[Y] = 0;
        splitWidth[X] = 0;
        int nAcross, nDown;
        float nHoriz = (float) Math.sqrt( (float)nPDB );
        nAcross = (int)nHoriz;
        if( Math.abs(nHoriz-nAcross) > 0.0001 ) nAcross++;
        float nVert = (float) nPDB/(float) nAcross;
        nDown = (int)nVert;
        if( Math.abs(nVert-nDown) > 0.0001 ) nDown++;
        if( program == DIMPLOT )
        {
            if( orientation == RunExe.LANDSCAPE )
            {
                nAcross=1;
                nDown = nPDB;
            }
            else
            {
                nAcross=nPDB;
                nDown = 1;
            }
        }
        
        int iPDB = 0;
        // The first row starts highest, and each row drops by one cell height plus the margin, so
        // rows fill from the top down and left to right.
        float yShift = (nDown-1)*(cellSize[Y]+margin);
        for( int iDown=0; iDown<nDown; iDown++ )
        {
            float xShift = 0;
            for( int iAcross=0; iAcross<nAcross && iPDB<nPDB; iPDB++, iAcross++ )
            {
                PDBEntry pdb = (PDBEntry)pdbEntryList.get(iPDB);
                pdb.setSplitScreenOffset( X, xShift );
                pdb.setSplitScreenOffset( Y, yShift );
                xShift += (cellSize[X]+margin);
                // The total width is counted from the first row only: cells plus the margins
                // between them, with no margin after the last cell.
                if( iDown == 0 )
                {
                    splitWidth[X] += cellSize[X];
                    if( iAcross != nAcross-1 )
                        splitWidth[X] += margin;
                }
            }
            yShift -= (cellSize[Y]+margin);
            splitWidth[Y] += cellSize[Y];
            if( iDown != nDown-1 )
                splitWidth[Y] += margin;
        }
        return splitWidth;
    }
	
	/**
	 * Each entry builds its own dummies and is told its index in the list.
	 */
	public void createDummyMolecules( int nDummy )
    {
        for( int iPDB=0; iPDB<pdbEntryList.size(); iPDB++ )
        {
            PDBEntry pdb = (PDBEntry)pdbEntryList.get(iPDB);
            pdb.createDummyMolecules( nDummy, iPDB );
        }
    }
	/**
	 * Splitting applies only to DIMPLOT or antibody plots. ABODY_SPLIT governs antibody plots and
	 * DIMPLOT_SPLIT governs the rest, each needing exactly "TRUE". The interface must also be at
	 * least DIMPLOT_SPLIT_WIDTH wide. A split adds a second dummy. The undo history is then reset
	 * and a first snapshot taken, so undo can never go back past this state.
	 */
	public void finalProcessing()
    {
		boolean split;
		float width, minWidth;
		String paramValue;

		// Must come first, because getInterfaceWidth reads the cached extents.
		updateMaxMinCoords();

		if ((program == DIMPLOT) || (antibody)) {
			int nDummy = 1;
			split = false;
			paramValue = ralrelixParams.getProperty("ABODY_SPLIT");
			if ((antibody) && (paramValue != null) && (paramValue.equals("TRUE")))
				split = true;
			paramValue = ralrelixParams.getProperty("DIMPLOT_SPLIT");
			if ((!antibody) && (paramValue != null) && (paramValue.equals("TRUE")))
				split = true;
			if (split) {
				width = getInterfaceWidth();
				paramValue = ralrelixParams.getProperty("DIMPLOT_SPLIT_WIDTH");
				minWidth = Float.parseFloat(paramValue);
				if (width < minWidth)
					split = false;
			}
			if (split)
				nDummy++;
			createDummyMolecules(nDummy);
			// Dummies have to exist and be aligned before calcDimSplit, whose dimShiftX and
			// dimShiftY are then used by shiftSecondDummy.
			fixDummyCoords(nDummy);
			if (split) {
				calcDimSplit();
				shiftSecondDummy(dimShiftX, dimShiftY);
			}
		}
		resetUndoCoord();
		saveCoords();
	}

    /**
     * Copies the first entry's coordinates for each dummy onto the matching dummy in every later
     * entry, so dummies line up across plots.
     */
    public void fixDummyCoords( int nDummy )
    {
        float [][] dummyCoords = new float[PDBEntry.MAX_NDUMMY][5];

        for( int iPDB=0; iPDB<pdbEntryList.size(); iPDB++ )
        {
            PDBEntry pdb = (PDBEntry)pdbEntryList.get(iPDB);
            for( int iDummy=0; iDummy<nDummy; iDummy++ )
            {
                Molecule molecule = pdb.getDummyMolecule( iDummy );
                if( iPDB == 0 )
                    dummyCoords[iDummy] = molecule.getDummyCoords();
                else
                    molecule.setDummyCoords( dummyCoords[iDummy] );
            }
        }
    }

    /**
     * Label text is matched against the six Params.antibodyLoopName entries, and the first match
     * wins. The positions for each loop are averaged over all entries and passed back to every
     * entry through fixLoopCoords. Example: one loop label at (10,4) in one entry and (14,6) in
     * another moves to (12,5) in both. Loops with no label in any entry are left alone.
     */
    public void fixLabelCoords()
    {
        int[] nEntry = new int[Params.NLOOPS];
        float [][] loopCoords = new float[Params.NLOOPS][2];

        for( int loop=0; loop<Params.NLOOPS; loop++ )
        {
            nEntry[loop] = 0;
            loopCoords[loop][Y]=(float)0.0;
            loopCoords[loop][X]=(float)0.0;
        }

        for( int iPDB=0; iPDB<pdbEntryList.size(); iPDB++ )
        {
            PDBEntry pdb = (PDBEntry)pdbEntryList.get(iPDB);
            
            ArrayList antibodyLoopLabel = pdb.getAntibodyLoopLabel();
            if( antibodyLoopLabel != null )
            {
	            for( int iLabel=0; iLabel<antibodyLoopLabel.size(); iLabel++ )
	            {
	                TextItem label = (TextItem)antibodyLoopLabel.get(iLabel);
	                
	                int labelNo = -1;
	                
	                for( int loop=0;
	                     loop<Params.NLOOPS && labelNo==-1;
	                     loop++ )
	                {
	                    if( label.getText().equals(Params.antibodyLoopName[loop]) )
	                    {
	                        labelNo = loop;
	                        nEntry[loop]++;
	                        float [] coords = label.getCoords();
	                        loopCoords[loop][X] += coords[X];
	                        loopCoords[loop][Y] += coords[Y];
	                    }
	                }
	            }
            }
        }

        for( int loop=0; loop<Params.NLOOPS; loop++ )
        {
            if( nEntry[loop] > 0 )
            {
                loopCoords[loop][X] = loopCoords[loop][X]/(float)nEntry[loop];
                loopCoords[loop][Y] = loopCoords[loop][Y]/(float)nEntry[loop];

                for( int iPDB=0; iPDB<pdbEntryList.size(); iPDB++ )
                {
                    PDBEntry pdb = (PDBEntry)pdbEntryList.get(iPDB);
                    pdb.fixLoopCoords( loop, loopCoords[loop] );
                }
            }
        }
    }
    	
	/**
	 * Does nothing when no entry is selected. Other entries drop their equivalences to the removed
	 * entry's id before it goes. Selection then moves to the last entry, or to -1 once the list is
	 * empty.
	 */
	public void deleteSelectedPDBEntry()
	{
		if( selectedEntry != -1 )
		{
			PDBEntry pdb = (PDBEntry)pdbEntryList.get(selectedEntry);
			int pdbId = pdb.getPDBId();
			
			for( int i=0; i<pdbEntryList.size(); i++ )
			{
				PDBEntry otherPDB = (PDBEntry)pdbEntryList.get(i);
				if( otherPDB != pdb )
					otherPDB.removeEquivalences( pdbId );
			}
			pdbEntryList.remove(selectedEntry);
			nPDBEntries--;
			selectedEntry = nPDBEntries-1;
		}
	}
	
	private void init()
	{
		nPDBEntries = 0;
		selectedEntry = -1;
		pdbEntryList = new Vector();
		for( int i=0; i<3; i++ )
			coordsMin[i] = coordsMax[i] = (float)0.0;
		nCoords = 0;
	}
	
	/**
	 * Existing entries have their split shifts cleared, because adding an entry changes the
	 * layout. The value stored is what pdb.getObject() returns. The "Plots" heading is created
	 * once, at the origin, on the first add. The new entry becomes selected, and nPDBEntries is
	 * kept equal to the list size.
	 */
	public void addPDBEntry( PDBEntry pdb )
	{

        for( int i=0; i<pdbEntryList.size(); i++ )
        {
            PDBEntry existingPDB = (PDBEntry)pdbEntryList.get(i);
            existingPDB.setSplitShift(X, (float)0.0 );
            existingPDB.setSplitShift(Y, (float)0.0 );
        }
        
		pdbEntryList.add(pdb.getObject());
		
        if( pdbEntryList.size() == 1 )
        {
                float x = 0, y = 0;
                
                plotListLabel = new TextItem( pdb, "Plots", TextItem.PLOT_LIST_HEADING, x, y );
                plotListLabel.getMaxMinCoords();

                maxWidth = plotListLabel.getTextWidth();
        }

        TextItem plotLabel = pdb.getPlotLabel();
        plotLabel.getMaxMinCoords();

        float width = plotLabel.getTextWidth();
        if( width > maxWidth )
                maxWidth = width;
        
		this.selectedEntry = nPDBEntries;
		nPDBEntries++;
	}
	
	/**
	 * Each entry applies the same cut and shift, and the ensemble extents are recomputed inside
	 * the loop.
	 */
	public void applyDimShifts( float cutPointX, float cutPointY, float dimShiftX, float dimShiftY )
	{
		for( int i=0; i<pdbEntryList.size(); i++ )
		{
			PDBEntry pdb = (PDBEntry)pdbEntryList.get(i);
			pdb.applyDimShifts( cutPointX, cutPointY, dimShiftX, dimShiftY );
			updateMaxMinCoords();
		}
	}
	
	/**
	 * Returns one more than the highest instance number among other entries with the same code, or
	 * 0 if there are none. Example: instances 0 and 2 give 3. current is skipped so that an entry
	 * does not count itself.
	 */
	int checkPDBCode( String pdbCode, PDBEntry current )
	{
		int instance = 0;
		
		for( int i=0; i<pdbEntryList.size(); i++ )
		{
			PDBEntry pdb = (PDBEntry)pdbEntryList.get(i);
			String code = pdb.getPDBCode();
			if( code.equals(pdbCode) && pdb != current )
			{
				int inst = pdb.getCodeInstance();
				if( inst >= instance )
					instance = inst+1;
			}
		}
		return instance;
	}
	
	/**
	 * The search order is: plot-name labels (only when there are several entries), then the
	 * selected entry, then the others unless INACTIVE_PLOTS_STATUS is "OFF". The first hit selects
	 * its entry. Screen positions are converted to real coordinates separately for each entry,
	 * because each sits at its own offset and shift. clickPDB ends up as the selected entry even
	 * when nothing is hit.
	 */
	public Object clickCheck( int screenX, int screenY, Scale scale, boolean startScreen )
	{
		Object clickObject = null;
		boolean done = false;
		
		clickPDB = null;
		if( pdbEntryList.size() == 0 ) return clickObject;

		if( pdbEntryList.size()>1 )
		{
			for( int i=0; i<pdbEntryList.size() && (!done); i++ )
			{
				PDBEntry pdb = (PDBEntry)pdbEntryList.get(i);
				TextItem plotLabel = pdb.getPlotLabel();
				clickObject = plotLabel.clickCheck( screenX, screenY );
				
				if( clickObject != null )
				{
					selectedEntry = i;
					done = true;
					clickPDB = pdb;
				}
			}
		}
		
		if( done ) return clickObject;
		
		PDBEntry pdb = (PDBEntry)pdbEntryList.get(selectedEntry);
		
        float [] splitShift = new float[2];
        for( int i=0; i<2; i++ )
        {
            if( splitShiftOn )
                splitShift[i] = pdb.getSplitShift(i);
            else
                splitShift[i] = (float) 0.0;
        }
        
        float x = scale.convertToReal( screenX, X, pdb.getSplitScreenOffset(X), splitShift[X] );
        float y = scale.convertToReal( screenY, Y, pdb.getSplitScreenOffset(Y), splitShift[Y] );
		
		clickObject = pdb.clickCheck( x, y );
		
		clickPDB = pdb;
		
		boolean inactivePlotsOn = true;
		
		Properties params = null;
		        
        // The status is read from the selected entry's parameters when one is selected.
        params = getDefaultParams();
        String onOffString = params.getProperty("INACTIVE_PLOTS_STATUS");
        if( onOffString != null && onOffString.equals("OFF") )
            inactivePlotsOn = false;
		
		for( int i=0; i<pdbEntryList.size() && inactivePlotsOn && clickObject==null; i++ )
		{
			if( i != selectedEntry )
			{
				pdb = (PDBEntry)pdbEntryList.get(i);

		        for( int j=0; j<2; j++ )
		        {
		            if( splitShiftOn )
		                splitShift[j] = pdb.getSplitShift(j);
		            else
		                splitShift[j] = (float) 0.0;
		        }
		        
		        x = scale.convertToReal( screenX, X, pdb.getSplitScreenOffset(X), splitShift[X] );
		        y = scale.convertToReal( screenY, Y, pdb.getSplitScreenOffset(Y), splitShift[Y] );

				clickObject = pdb.clickCheck( x, y );
				
				if( clickObject != null )
				{
					selectedEntry = i;
					clickPDB = pdb;
				}
			}
		}
		
		return clickObject;
	}
	
	public float [] getCoordsMin()
	{
		return coordsMin;
	}
	
	public float [] getCoordsMax()
	{
		return coordsMax;
	}

	/*  Get the max and min coords over the whole ensemble.
	 *
	 */
	public float [] getMaxMinCoords()
	{
		// Unlike coordsMin and coordsMax, these bounds include each entry's split-screen offset
		// and, when enabled, its split shift. The result is laid out as {minX, maxX, minY, maxY},
		// and an empty list gives all zeros.
		float [] maxMinCoords = new float[4];
		for( int i=0; i<4; i++ )
		{
			maxMinCoords[i] = (float) 0.0;
		}

		for( int i=0; i<pdbEntryList.size(); i++ )
		{
			float [] entryCoords = getMaxMinCoords( (PDBEntry)pdbEntryList.get(i) );
			
            for( int icoord=0; icoord<2; icoord++ )
            {
                float cMin = entryCoords[icoord*2];
                float cMax = entryCoords[icoord*2+1];
                if( i == 0 )
                {
                    maxMinCoords[icoord*2]   = cMin;
                    maxMinCoords[icoord*2+1] = cMax;
                }
                else
                {
                    if( cMin < maxMinCoords[icoord*2] )
                        maxMinCoords[icoord*2] = cMin;
                    if( cMax > maxMinCoords[icoord*2+1] )
                        maxMinCoords[icoord*2+1] = cMax;
                }
            }
		}
		return maxMinCoords;
	}

    /**
     * One entry's bounds as {minX, maxX, minY, maxY}, with its split-screen offset and, when
     * enabled, its split shift.
     */
    public float [] getMaxMinCoords( PDBEntry pdb )
    {
        float [] maxMinCoords = new float[4];
        for( int icoord=0; icoord<2; icoord++ )
        {
            float offset = pdb.getSplitScreenOffset( icoord );
            if( getSplitShiftOn() ) offset += pdb.getSplitShift( icoord );
            maxMinCoords[icoord*2]   = pdb.getCoordsMin(icoord) + offset;
            maxMinCoords[icoord*2+1] = pdb.getCoordsMax(icoord) + offset;
        }
        return maxMinCoords;
    }
	
	public PDBEntry getClickPDB()
	{
		return clickPDB;
	}
	
	public Properties getDefaultParams()
	{
		// Uses the selected entry's parameters when the index lies within the list; otherwise it
		// falls back to the shared parameters.
		if( pdbEntryList.size() > 0 && selectedEntry < pdbEntryList.size() )
		{
			PDBEntry pdb = (PDBEntry)pdbEntryList.get(selectedEntry);
			return pdb.getParams();
		}
		return ralrelixParams;
	}
	
    /**
     * The parameters the ensemble was made with, which setParameterInAll keeps in step.
     */
    Properties getSharedParams()
    {
        return ralrelixParams;
    }

    public int getDiagramType()
    {
        return diagramType;
    }
    
    /**
     * Element 0 greater than zero is treated as the marker for usable coordinates. If no dummy
     * qualifies, the last array examined is returned, or a new array with 0 in its first element.
     */
    public float [] getDummyCoords()
    {
        boolean found = false;
        float [] dummyCoords = new float[5];
        dummyCoords[0] = (float) 0.0;
    	for( int iPDB=0; iPDB<pdbEntryList.size() && (!found); iPDB++ )
    	{
    		PDBEntry pdb = (PDBEntry)pdbEntryList.get(iPDB);
			int nDummy = pdb.getNDummy();

			for( int iDummy=0; iDummy<nDummy && (!found); iDummy++ )
			{
				Molecule dummyMolecule = pdb.getDummyMolecule(iDummy);
				if( dummyMolecule != null )
				{
				    dummyCoords = dummyMolecule.getDummyCoords();
				    if( dummyCoords[0] > (float) 0.0 )
				        found = true;
				}
			}
    	}
    	
    	return dummyCoords;
    }
	
	public int getEntryNo( PDBEntry pdb )
	{
		// Matches by reference, not by content; returns -1 when the entry is not in the list.
		int entryNo = -1;
		
		for( int i=0; i<pdbEntryList.size() && entryNo==-1; i++ )
		{
			PDBEntry pdbInList = (PDBEntry)pdbEntryList.get(i);
			if( pdbInList == pdb )
				entryNo = i;
		}
		return entryNo;
	}

    /*  Return the width of the interface.
     *
     */
    public float getInterfaceWidth()
    {
        // Reads the cached extents, so it is only current after updateMaxMinCoords. Landscape uses
        // the X span, and every other orientation uses the Y span.
        float width = (float)0.0;
        if( orientation == RunExe.LANDSCAPE )
            width = coordsMax[X]-coordsMin[X];
        else
            width = coordsMax[Y]-coordsMin[Y];
        return width;
    }

    /**
     * Returns {flag, x, y}. The flag is 1 with the first matching label's position, found across
     * all entries; otherwise every element is 0.
     */
    public float [] getLoopCoords( String antibodyLoopID )
    {
        boolean found = false;
        float[] loopCoords = new float[3];
        loopCoords[0] = (float) 0.0;
        
        for( int iPDB=0; iPDB<pdbEntryList.size() && (!found); iPDB++ )
        {
            PDBEntry pdb = (PDBEntry)pdbEntryList.get(iPDB);

            ArrayList antibodyLoopLabel = pdb.getAntibodyLoopLabel();
            if( antibodyLoopLabel != null )
            {
	            for( int i=0; i<antibodyLoopLabel.size() && (!found); i++ )
	            {
	                TextItem label = (TextItem)antibodyLoopLabel.get(i);
	                if( label.getText().equals( antibodyLoopID ) )
	                {
	                    loopCoords[0] = (float) 1.0;
	                    float [] coords = label.getCoords();
	                    loopCoords[1] = coords[X];
	                    loopCoords[2] = coords[Y];
	                    found = true;
	                }
	            }
            }
        }
        
        return loopCoords;
    }

    public int getnPDB()
    {
        return nPDBEntries;
    }
    
	public int getnStored()
	{
		return nStored;
	}
	
	public Object getObject()
	{
		return this;
	}
	
	public int getOrientationOption()
	{
	    return orientation;
	}
	
    public int getProgram()
    {
        return program;
    }

	/**
	 * Returns the live Vector, so changes made through it also change the ensemble but do not
	 * update nPDBEntries.
	 */
	public Vector getPDBEntryList()
	{
		return pdbEntryList;
	}
	
	public int getSelectedEntry()
	{
		return selectedEntry;
	}
	
// Identify the PDBEntry in the list which has the same PDBId as the parameter.

	public PDBEntry identifyPDBEntry( int pdbId )
	{
		// The first match wins; returns null when no entry has that id.
		PDBEntry matchPDB = null;
		
		for( int iPDB=0; iPDB<pdbEntryList.size() && matchPDB==null; iPDB++ )
		{
			PDBEntry pdb = (PDBEntry)pdbEntryList.get( iPDB );
			if( pdbId == pdb.getPDBId() )
				matchPDB = pdb;
		}
		
		return matchPDB;
	}
	
	public boolean isAntibody()
	{
		return antibody;
	}
	/**
	 * Draws only when there are two or more entries. The list is right-aligned at plot width minus
	 * maxWidth minus LIST_MARGIN. Each row moves down by its label height before placing the label
	 * and by half that height after. Example: a heading 12 high sits at y 22, and the next label
	 * of height 12 at 22 + 6 + 12 = 40. The heading is always drawn as selected, and among the
	 * rows only the selected entry is.
	 */
	public void listPlots(Graphics g, Scale scale)
	{
		boolean selected = true;
		int paintType = Params.TO_SCREEN;
		float [] coords = new float[2];
		PostScript psFile = null;
		
		if( pdbEntryList.size() > 1 )
        {
        	int plotWidth  = scale.getPlotWidth();
        	scale.getPlotHeight();
        	float size = plotListLabel.getTextHeight();
           	coords[X] = plotWidth - maxWidth - LIST_MARGIN;
        	coords[Y] = size + LIST_MARGIN;

        	plotListLabel.setCoords( coords );
        	coords[Y] = coords[Y] + size/2;
        	plotListLabel.paintTextItem( paintType, g, psFile, scale, selected );

        	for( int i=0; i<pdbEntryList.size(); i++ )
            {
        		if( i == selectedEntry ) selected = true;
        		else                     selected = false;
        		
        		PDBEntry pdb = (PDBEntry)pdbEntryList.get(i);
        		TextItem plotLabel = pdb.getPlotLabel();
        		
        		size = plotLabel.getTextHeight();
               	coords[Y] += size;
            	
            	plotLabel.setCoords( coords );
            	coords[Y] += size/2;
            	plotLabel.paintTextItem( paintType, g, psFile, scale, selected );
            }
        }
    }
	
	/**
	 * Non-selected entries are painted first and the selected one last, so it ends up on top. In
	 * split-screen every entry is drawn as selected.
	 */
	public void paintEnsemble( int paintType, Graphics g, PostScript psFile, Scale scale, boolean splitScreen )
	{
		boolean selected = false;
		PDBEntry pdb = null;

		if( splitScreen )
			selected = true;
		
    	for( int i=0; i<pdbEntryList.size(); i++ )
    	{
    		if( i != selectedEntry )
    		{
		    	pdb = (PDBEntry)pdbEntryList.get(i);
		    	if( pdb != null )
		    	{
		    		pdb.paintPDBEntry( paintType, g, psFile, scale, selected );
		    	}
    		}
    	}
    	
		if( selectedEntry > -1 )
		{
			pdb = (PDBEntry)pdbEntryList.get(selectedEntry);
            selected = true;
		}
		else pdb = null;
		
		if( pdb != null )
    	{
    		pdb.paintPDBEntry( paintType, g, psFile, scale, selected );
    	}

	}
	
	// Recalculate the positions of any labels, hbond or non-bonded lines on
	// plot changes.

	public void recomputeAnnotations()
	{
	    // Extents are refreshed first. The first flag is true only for the first non-null entry.
	    boolean first = true;
	    
	    updateMaxMinCoords();
	    
    	for( int i=0; i<pdbEntryList.size(); i++ )
    	{
	    	PDBEntry pdb = (PDBEntry)pdbEntryList.get(i);
	    	if( pdb != null )
	    	{
	    	    pdb.recomputeAnnotations( first );
	    	    first = false;
	    	}
    	}
    }

	public void resetUndoCoord()
	{
		nStored = 0;
		storePos = -1;
	}
	
	/**
	 * Needs at least two snapshots, because the newest one is the current state. It steps back one
	 * slot, wrapping from 0 to 9. Example: storePos 0 with nStored 3 restores slot 9 and leaves
	 * nStored at 2.
	 */
	public void restoreCoords()
	{
		if( nStored < 2 )
			return;
		nStored--;
		
		storePos--;
		if( storePos < 0 )
			storePos = 9;
		
    	for( int i=0; i<pdbEntryList.size(); i++ )
    	{
	    	PDBEntry pdb = (PDBEntry)pdbEntryList.get(i);
	    	if( pdb != null )
	    		pdb.restoreCoords( storePos );
    	}
    	
    	updateMaxMinCoords();
		
	}
	
	/**
	 * Writes to a ring of ten slots: the first save goes to slot 0, and each later one moves
	 * forward, wrapping from 9 to 0. The count is capped at 10, so the oldest snapshot is
	 * overwritten. Example: after 12 saves from a reset, storePos is 1 and nStored is 10.
	 */
	public void saveCoords()
	{		
		if( nStored == 0 )
		{
			storePos = 0;
		}
		else
		{
			storePos++;
			if( storePos > 9 )
				storePos = 0;
		}
		
    	for( int i=0; i<pdbEntryList.size(); i++ )
    	{
	    	PDBEntry pdb = (PDBEntry)pdbEntryList.get(i);
	    	if( pdb != null )
	    		pdb.saveCoords( storePos );
    	}

		nStored++;
		if( nStored > 10 )
			nStored = 10;
	}
	
	public void setAntibody( boolean antibody )
	{
		this.antibody = antibody;
	}
	
	public void setDiagramType( int diagramType )
	{
	    this.diagramType = diagramType;
	}
	
    public void setOrientationOption( int orientation )
    {
        this.orientation = orientation;
    }

    public void setProgram( int program )
    {
        this.program = program;
    }
    
    /**
     * Sets the value in every entry's own Properties and in the shared parameters, so it holds
     * whichever set getDefaultParams returns.
     */
    public void setParameterInAll( String paramName, String value )
	{
		for( int i=0; i<pdbEntryList.size(); i++ )
		{
			PDBEntry pdb = (PDBEntry)pdbEntryList.get(i);
			Properties params = pdb.getParams();
			if( params != null )
				params.setProperty( paramName, value );
		}
		
		if( ralrelixParams != null )
			ralrelixParams.setProperty( paramName, value );
	}

	public void setSelectedEntry( int selectedEntry )
	{
		this.selectedEntry = selectedEntry;
	}
    
    void setSplitShiftOn( boolean shift )
    {
        splitShiftOn = shift;
    }

    /**
     * Moves each entry's second dummy by the given shift; finalProcessing only calls this after a
     * split.
     */
    public void shiftSecondDummy( float dimShiftX, float dimShiftY )
    {
        for( int i=0; i<pdbEntryList.size(); i++ )
        {
            PDBEntry pdb = (PDBEntry)pdbEntryList.get(i);
            pdb.shiftSecondDummy( dimShiftX, dimShiftY );
        }
    }
	/*  Calculate the max and min coords over the whole ensemble.
	 *
	 */
	
	public int updateMaxMinCoords()
	{
		// Each entry first refreshes its own extents, and those raw bounds, without offsets, are
		// then merged here. An empty list leaves the previous coordsMin and coordsMax unchanged
		// and returns 0.
		nCoords = 0;
		
		for( int i=0; i<pdbEntryList.size(); i++ )
		{
			PDBEntry pdb = (PDBEntry)pdbEntryList.get(i);
			nCoords += pdb.updateMaxMinCoords();
			
        	for( int icoord=0; icoord<2; icoord++ )
        	{
        		float cMin = pdb.getCoordsMin(icoord);
        		float cMax = pdb.getCoordsMax(icoord);
        		if( i == 0 )
        		{
        			coordsMin[icoord] = cMin;
        			coordsMax[icoord] = cMax;
        		}
        		else
        		{
        			if( cMin < coordsMin[icoord] )
        				coordsMin[icoord] = cMin;
        			if( cMax > coordsMax[icoord] )
        				coordsMax[icoord] = cMax;
        		}
        	}
		}
		return nCoords;
	}

    boolean getSplitShiftOn()
    {
        return splitShiftOn;
    }
}
