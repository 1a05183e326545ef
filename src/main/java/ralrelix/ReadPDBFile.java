/*
 * Parses a PDB-format file into a PDBEntry held in the public pdb field. The file may be plain or
 * gzip-compressed, and local or fetched by URL. The constructor reads the file line by line,
 * classifies each line by its first six characters with getLineType, and dispatches on the record
 * type. For atom lines, getAtomDetails fills the per-line fields, checkResidue opens a new residue
 * whenever residue name, number or chain changes, and checkDuplicate drops alternate-location
 * copies before the atom is stored. CONECT lines become bonds between atoms already stored, so
 * they can only link atoms read before them.
 */
package ralrelix;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public class ReadPDBFile
{
	/**
	 * Largest number of atom serial fields read from one CONECT line: the central atom plus up to
	 * four partners.
	 */
	static private final int NCONECT_PER_LINE = 5;

	/**
	 * NOT_WANTED marks any line whose first six characters match none of the records here; the
	 * reading loop has no case for it, so such lines are skipped.
	 */
	static public enum LineType 
		{ATOM_RECORD, CONECT_RECORD, ENDMDL_RECORD, HEADER_RECORD, HETATM_RECORD,
		HETNAM_RECORD, HHBNNB_RECORD, MODEL_RECORD, TER_RECORD, TITLE_RECORD,
		NOT_WANTED};

	private char  	alternate, atHet;
	private char	chain	  = ' ';
	private char	lastChain = '\0';
	private int     atomNumber, lineType  = -1;
	private int		nElements = 0;
	/**
	 * Per-residue counters and labels sized to cover every metal and element known to Atom;
	 * initElements clears them whenever a new residue starts.
	 */
	private int		elementCount[] = new int[Atom.METAL_NAME.length + Atom.ELEMENT.length];
	private float	bValue;
	/**
	 * Reused buffer that getAtomDetails refills for each atom line before it is handed to addAtom.
	 */
	private float[] coords;
	private float	occupancy;

	public PDBEntry pdb;
	/**
	 * residue is the one new atoms go into; lastResidue is kept so its type can be determined when
	 * the next residue starts or the file ends.
	 */
	private Residue lastResidue   = null;
	private Residue residue       = null;
	private String  atomName;
	private String  element;
	/**
	 * Starting as null (and lastChain as '\0') guarantees the first atom line opens a new residue,
	 * since equals(null) is false.
	 */
	private String  lastResName = null;
	private String  lastResNum = null;
	private String  resName;
	private String  resNum;
	private String[] elementType = new String[Atom.METAL_NAME.length + Atom.ELEMENT.length];

	/** Reads in a PDB file, plain or gzipped, from disk or from a URL.
	 *
	 * @param fileName		PDB file to read*/
	public ReadPDBFile(String fileName) throws FileNotFoundException, IOException
	{
		boolean readAtoms	  = true, gzip = false;
		InputStreamReader fileStream = null;
		String  title   = null;

		System.out.println("Reading PDB file: " + fileName);
		init();
		BufferedReader inputStream = null;

		// A trailing ".gz" in any case selects gzip decoding; a dot at the very start or very end
		// of the name gives no extension.
		int ipos	= fileName.lastIndexOf('.');
		if ( (ipos > 0) && (ipos < fileName.length() - 1) )
			{
			String fileExtension = fileName.substring(ipos+1).toLowerCase();
			if ( fileExtension.compareTo("gz") == 0 )
				{
				gzip = true;
				System.out.println("Have gzipped file ...");
				}
			}

		if ( fileName.startsWith("http://") ||
			 fileName.startsWith("ftp://") )
			{
			System.out.println("HAVE URL: " + fileName);
			URL url = new URL(fileName);
			if ( gzip )
				{
				InputStream iStream	 = url.openStream();
				GZIPInputStream gzis = new GZIPInputStream(iStream);
				fileStream		  	 = new InputStreamReader(gzis);
				}
			else
				fileStream = new InputStreamReader(url.openStream());
			inputStream			   = new BufferedReader(fileStream);
			}
		else
			{
			if ( gzip )
				{
				FileInputStream fileIn = new FileInputStream(fileName);
				GZIPInputStream gzis = new GZIPInputStream(fileIn);
				fileStream		  = new InputStreamReader(gzis);
				}
			else
				fileStream = new FileReader(fileName);
			inputStream = new BufferedReader(fileStream);
			}

		try
			{
			String inputLine;
			while( (inputLine = inputStream.readLine()) != null )
				{
				LineType lType = getLineType(inputLine);

				// Reset on every line so that only the HETATM case, which falls through into the
				// ATOM handling, stores atoms flagged 'H'.
				atHet = 'A';

				switch (lType)
					{
					case HEADER_RECORD:
						// The ID code is taken from columns 63-66 of the first HEADER line long
						// enough to hold it; once a code is set, later HEADER lines are ignored.
						if ( (inputLine.length() > 65) && (pdb.getPDBCode() == null) )
							{
							String pdbCode = inputLine.substring(62, 66);
							pdbCode = pdbCode.toLowerCase();
							pdb.setPDBCode(pdbCode);
							}
						break;

					case TITLE_RECORD:
						// Text from column 11 onward of each TITLE line is concatenated, and the
						// entry's title is refreshed after every line, so it always holds all the
						// lines read so far. A line that ends before column 11 adds no text.
						String titleText = inputLine.length() > 10 ? inputLine.substring(10) : "";
						if ( title == null )
							title = titleText;
						else
							title += titleText;
						pdb.setFullTitle(title);
						break;

					case HETNAM_RECORD:			// Read in HET group name and description:
						if ( inputLine.length() > 13 )
							{
							String hetName = inputLine.substring(11, 14);
							String hetDescription = inputLine.length() > 15 ? inputLine.substring(15) : "";
							// If column 16 is blank, one more leading space is skipped from the
							// description.
							if ( inputLine.length() > 15 && inputLine.charAt(15) == ' ' )
								hetDescription = inputLine.substring(16);
							hetDescription = TextItem.stringTruncate(hetDescription);
							// A blank column 10 marks the first HETNAM line for a group and
							// registers it; any other character there marks a continuation line
							// whose text is appended to that group's description.
							if ( inputLine.charAt(9) == ' ' )
								{
								pdb.addHetGroup(hetName, hetDescription);
								}
							else
								pdb.appendHetDescription(hetName, hetDescription);
							}
						break;

					case HETATM_RECORD:
						atHet = 'H';
					case ATOM_RECORD:
						// Lines under 54 characters are dropped. A field in the fixed columns that
						// does not parse as a number throws NumberFormatException out of the
						// constructor, after the finally block has run.
						if ( readAtoms )
							{
							boolean ok = getAtomDetails(inputLine);
							if ( ok )
								{
								checkResidue();
								boolean isDuplicate = checkDuplicate();
								if ( ! isDuplicate )
									pdb.addAtom(atHet, atomNumber, atomName, coords, bValue,
												occupancy, residue, element, coords);
								}
							}
						break;

					case CONECT_RECORD:
						processConect(inputLine);
						break;

					case MODEL_RECORD:
					case ENDMDL_RECORD:
						// Once any atom has been stored, the next MODEL or ENDMDL line stops atom
						// reading, so only the first model's atoms are kept. A MODEL line before
						// any atoms leaves reading on, and other record types are still processed
						// afterwards.
						if ( pdb.getNatoms() > 0 )
							readAtoms = false;
						break;

					case HHBNNB_RECORD:	
						pdb.addHHBNNB(inputLine);	
						System.out.println("Saved " + inputLine);
						break;

					case TER_RECORD:
						// Marks the residue current when TER is met, i.e. the last one read before
						// the terminator.
						if ( residue != null )
							residue.setPostTER();
						break;
					}
				}
			}
		finally
			{
			// Runs even if parsing throws, so the final residue always gets its type determined;
			// checkResidue only does this for a residue when the next one begins.
			if ( lastResidue != null )
				lastResidue.determineResidueType();
			if (inputStream != null ) inputStream.close();
			}
		// Reached only after a complete read; an exception in the loop skips it.
		pdb.fixDuplicates();

		System.out.println("PDB code: " + pdb.getPDBCode());
		System.out.println("No. of residues read in: " + pdb.getNresidues());
		System.out.println("No. of atoms read in:    " + pdb.getNatoms());
	}

	private void init()
	{
		coords = new float[3];
		pdb    = new PDBEntry();
		initElements();
	}

	private void initElements()
	{
		nElements = 0;
		for ( int i = 0; i < elementCount.length; i++ )
			{
			elementCount[i] = 0;
			elementType[i]  = "  ";
			}
	}

	/** Checks atom to see if it duplicates an existing atom, eg. alternative atom.
	 *
	 * @return boolean true if it is a duplicate.*/
	private boolean checkDuplicate()
	{
		boolean isDuplicate = false;
		// Atoms in residues named UNK are never treated as duplicates.
		if ( residue.getResName().equals("UNK") )
			return isDuplicate;

		Vector atomList = residue.getAtomList();
		for( int i = 0; i < atomList.size(); i++ )
			{
			Atom	atom 		 = (Atom) atomList.get(i);
			String	otherAtomName = atom.getAtomName();
			if ( atomName.equals(otherAtomName) )
				{
				// For example, a second atom named " CA " in the same residue is a duplicate and
				// dropped if its alternate flag is 'B' or its occupancy is 0.5. With a blank flag
				// and occupancy 1.0 or 0.0, it is kept.
				if ( (alternate != ' ') || ((occupancy > 0.0) && (occupancy < 1.0)) )
					isDuplicate = true;
				}
			}
		return isDuplicate;
	}

	private void checkResidue()
	{
		int moleculeType = 0;

// Have new residue:
		if ( (! resNum.equals(lastResNum)) ||
			 (! resName.equals(lastResName)) ||
			 (chain != lastChain) )
			{
			// The previous residue's type is determined here, before the residue reference moves
			// on.
			if ( lastResidue != null )
				lastResidue.determineResidueType();
			// moleculeType is always 0 at this call.
			residue = pdb.addResidue(resName, resNum, chain, moleculeType);
	// Remember this residue to detect the next change:
			lastResidue	 = residue;
			lastResName	 = resName;
			lastResNum	 = resNum;
			lastChain	 = chain;
			initElements();
			}
	}

/** Works out the type of line according to the first six characters.
 *
 * @param inputLine	String from PDB file.
 * @return LineType	line type.*/
	private LineType getLineType(String inputLine)
	{
		LineType lType = LineType.NOT_WANTED;
		// Padding short lines stops substring(0, 6) from throwing; "END" becomes "END      " and
		// is classed NOT_WANTED.
		if ( inputLine.length() < 6 )
			inputLine += "      ";

		// Record names are compared with their trailing spaces, so "TER   " only matches a line
		// whose first six characters are exactly that.
		if ( inputLine.substring(0, 6).equals("HEADER") )
			{
			lType = LineType.HEADER_RECORD;
			}
		else
		if ( inputLine.substring(0, 6).equals("TITLE ") )
			{
			lType = LineType.TITLE_RECORD;
			}
		else
		if ( inputLine.substring(0, 6).equals("HHB   ") ||
			 inputLine.substring(0, 6).equals("NNB   ") ||
			 inputLine.substring(0, 6).equals("-HB   ") ||
			 inputLine.substring(0, 6).equals("-NB   ")  )
			{
			lType = LineType.HHBNNB_RECORD;
			}
		else
		if ( inputLine.substring(0, 6).equals("ATOM  ") )
			{
			lType = LineType.ATOM_RECORD;
			}
		else
		if ( inputLine.substring(0, 6).equals("HETNAM") )
			{
			lType = LineType.HETNAM_RECORD;
			}
		else
		if ( inputLine.substring(0, 6).equals("HETATM") )
			{
			lType = LineType.HETATM_RECORD;
			}
		else
		if ( inputLine.substring(0, 6).equals("MODEL ") )
			{
			lType = LineType.MODEL_RECORD;
			}
		else
		if ( inputLine.substring(0, 6).equals("TER   ") )
			{
			lType = LineType.TER_RECORD;
			}
		else
		if ( inputLine.substring(0, 6).equals("ENDMDL") )
			{
			lType = LineType.ENDMDL_RECORD;
			}
		else
		if ( inputLine.substring(0, 6).equals("CONECT") )
			{
			lType = LineType.CONECT_RECORD;
			}
		return lType;
	}

	/** Returns information for a PDB-file ATOM line.
	 *
	 * @param inputLine		PDB-format line to extract data from.
	 * @return boolean		false if error in processing line.*/
	private boolean getAtomDetails(String inputLine)
	{
		boolean ok = true;
		// Lines shorter than 54 characters cannot hold all three coordinates in columns 31-54, so
		// they are rejected.
		if ( inputLine.length() < 54 )
				return false;

		// Cleared first so that the occupancy and B-value of a line too short to hold them read as
		// 0.
		for ( int i = 0; i < 3; i++ )
			coords[i] = 0.0f;
		bValue		  =  0.0f;
		occupancy	  =  0.0f;

		// Fixed columns: serial 7-11, atom name 13-16 kept untrimmed with its spaces, residue name
		// 18-20, chain 22, residue number 23-27, alternate location 17.
		atomNumber  = Integer.parseInt(inputLine.substring( 6, 11).trim());
		atomName    = inputLine.substring(12, 16);
		resName     = inputLine.substring(17, 20);
		resNum      = inputLine.substring(22, 27);
		chain		= inputLine.charAt(21);
		alternate   = inputLine.charAt(16);
		// Any chain ID other than a digit, a letter or blank is replaced by 'X'.
		if ( ! ( ((chain >= '0') && (chain <= '9')) ||
				 ((chain >= 'A') && (chain <= 'Z')) ||
				 ((chain >= 'a') && (chain <= 'z')) ||
				 (chain == ' ') ) )
			{
			chain = 'X';
			}

		coords[0]   = Float.parseFloat(inputLine.substring(30, 38).trim());
		coords[1]   = Float.parseFloat(inputLine.substring(38, 46).trim());
		coords[2]   = Float.parseFloat(inputLine.substring(46, 54).trim());

		// Occupancy (columns 55-60) and B-value (61-66) are read only when the line reaches column
		// 66.
		if ( inputLine.length() > 65 )
			{
			occupancy = Float.parseFloat(inputLine.substring(54, 60).trim());
			bValue    = Float.parseFloat(inputLine.substring(60, 66).trim());
			}

		// The element comes from columns 77-78; if column 77 is blank, only column 78 is kept, so
		// " C" gives "C" and "FE" gives "FE". A missing or blank field falls back to
		// Atom.identifyElement on the atom name.
		if ( inputLine.length() > 77 )
			{
			if ( inputLine.charAt(76) == ' ' )
				element = inputLine.substring(77, 78);
			else
				element = inputLine.substring(76, 78);
			}
		else
			element = "  ";

		if ( element.equals("  ") )
			element = Atom.identifyElement(atomName);
		return ok;
	}

	public PDBEntry getPDBEntry()
	{							
		return pdb;
	}

/** Processes a CONECT line. The maximum of <b>NCONECT_PER_LINE</b> connections are listed
 * per line.
 *
 * @param inputLine line to process in file.*/
	private void processConect(String inputLine)
	{
		Atom atom1 = null, atom2 = null;
		boolean done	  = false;
		// Serial fields are five characters wide, starting at column 7: [6,11), [11,16), and so
		// on.
		int iatom = 0, ipos = 6, jpos = ipos + 5, nAts = 0;
		int length = inputLine.length();
		int[] atomNo = new int[NCONECT_PER_LINE];
		while ( ! done )	
			{
			if ( length >= jpos )
				{
				String numberString = inputLine.substring(ipos, jpos);
				// Parsing stops at the end of the line, after NCONECT_PER_LINE numbers, or at the
				// first field that is not an integer, such as a blank one.
				if ( iatom < NCONECT_PER_LINE )
					{
					try
						{
						atomNo[iatom] = Integer.parseInt(numberString.trim());
						iatom++;
						}
					catch(NumberFormatException n)
						{
						done = true;
						}
					}
				else
					done = true;
				ipos += 5;
				jpos  = ipos + 5;
				}
			else
				done = true;
			}
		nAts = iatom;

		// The first listed atom is the centre, and each later atom that is found is linked to it.
		// Example: "CONECT  101  102  103" gives atomNo {101, 102, 103} and bonds 101-102 and
		// 101-103. Serial numbers with no stored atom, such as dropped alternates, are skipped, and
		// a line whose centre has no stored atom adds no bonds.
		for ( iatom = 0; iatom < nAts; iatom++ )
			{
			Atom atom = pdb.getAtom(atomNo[iatom]);
			if ( atom != null && ( iatom == 0 || atom1 != null ) )
				{
				if ( iatom == 0 )
					atom1 = atom;
				else
					{
					atom2 = atom;
					pdb.addConect(atom1, atom2);
					}
				}
			}
	}
}
