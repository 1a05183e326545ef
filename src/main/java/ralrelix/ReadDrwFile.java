/*
 * Reads a line-based drw file into PDBEntry objects registered with an Ensemble, building their
 * molecules, residues, atoms, bonds and text labels. A line starting with '#' and a code letter
 * sets the current section through getLineType, which may also start a new entry, open a molecule
 * or set flags; later non-empty lines go through interpretLine to the parser for that section. The
 * parsers share the current pdb, molecule and residue, the per-entry atom counter and the atom
 * list fetched at the bond header, so atoms must come before the bonds that use them. After
 * reading, an entry left without atoms is removed; otherwise any entry marked SELECTED is
 * selected.
 */
package ralrelix;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.Scanner;
import java.util.Vector;

/**
 *  Class contains methods used to read a ralrelix drw file,
 *  and to store the information (residues, atoms, bonds)
 *  in the appropriate objects (Ensemble, PDBEntry).
 *
 */

public class ReadDrwFile {
	
	/**
	 * Section kinds named by the header letter; under NOT_WANTED, data lines are skipped until the
	 * next header.
	 */
	public static enum LineType {
		ANTIBODY_LABEL,
		ANTIBODY_NUMBERING_SCHEME,
		ATOM_DATA,
		BOND_DATA,
		COLOUR_DATA,
		COLOURMAP_DATA,
		DIMPLOT_FLAG,
		EQUIV_RESIDUES,
		MOLECULE_DATA,
		NEW_PDB_ENTRY,
		PLOT_PARAMS,
		PLOT_TITLE,
		RES_DATA,
		SIZE_DATA,
		SAVED_FILE,
		NOT_WANTED
	}
	
	private boolean antibody = false;
	private boolean savedFile = false;
	/**
	 * Default scheme, replaced by the constructor argument and again by a '#Y' header with a
	 * number.
	 */
	private int antibodyNumberingScheme = Params.OTHER;
	/**
	 * Interface value 0, 1 or 2 taken from the third character of a '#O' header and stored on the
	 * new molecule.
	 */
	private int interFace = 0;
	/**
	 * Set to -1 by the constructor so the increment in init makes the first entry 0.
	 */
	private int iPDB = 0;
	/**
	 * Atoms read into the current entry; init resets it, so the post-read check sees only the
	 * latest entry.
	 */
	private int nAtoms = 0;
	/**
	 * Counts '#E' headers; the first fills the entry made by the constructor, and each later one
	 * starts a new entry.
	 */
	private int nPDB = 0;
	/**
	 * 1 after init and 2 after a '#D' header; passed to the entry and to ensemble.setDiagramType.
	 */
	private int readFrom;
	private int selectedEntry = -1;
	private char lightChain, heavyChain;
	
	private boolean ranLigfit = false;
	private int orientation = RunExe.LANDSCAPE;
	private int program = Ensemble.LIGPLOT;
	private String antibodyLoopID = null;
	private float[] coords;
	private Ensemble ensemble = null;
	private Molecule molecule = null;
	private PDBEntry pdb = null;
	private Properties params = null;
	private Residue residue = null;
	private String paramFileName = null;
	/**
	 * Atom list of the current entry, fetched at a '#B' header; newBond looks up bond atom numbers
	 * as indices into it.
	 */
	private Vector atomList = null;
	
	/**
	 *  Create a ReadDrwFile object. Read in the
	 *  contents of the supplied drw file
	*/
	
	public ReadDrwFile(Ensemble ensemble, String fileName, String pdbCode,
		boolean antibody, int antibodyNumberingScheme,
		char heavyChain, char lightChain, int orientation, boolean ranLigfit,
                RalreLixFrame frame, PlotArea plotArea) throws FileNotFoundException, IOException {
		
		BufferedReader inputStream = null;
		LineType lType = LineType.NOT_WANTED;
		
		iPDB = -1;
		
		this.antibody = antibody;
		this.antibodyNumberingScheme = antibodyNumberingScheme;
		this.orientation = orientation;
		this.ranLigfit = ranLigfit;
		this.lightChain = lightChain;
		this.heavyChain = heavyChain;
		
		ensemble.setOrientationOption(orientation);
		params = ensemble.getDefaultParams();
		
		paramFileName = RunExe.stripExtension(fileName) + ".prm";
		
		// An entry exists before any line is read, so data that comes before the first '#E' header
		// goes into it.
		init(ensemble, pdbCode);
		
		nPDB = 0;
		this.ensemble = ensemble;
		selectedEntry = -1;
		
		try {
			inputStream = new BufferedReader(new FileReader(fileName));
			String inputLine;
			while ((inputLine = inputStream.readLine()) != null) {
				
				int lineLength = inputLine.length();
				
				// A header needs at least two characters because getLineType reads the code letter
				// at index 1; a lone "#" fails this test and is passed on as data for the current
				// section.
				if (lineLength > 1 &&
					inputLine.charAt(0) == '#') {
					lType = getLineType(inputLine);
				} else if (lineLength > 0 &&
					lType != LineType.NOT_WANTED) {
					interpretLine(inputLine, lType);
				}
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		
		// If the most recent entry got no atoms, for example after a trailing '#E' with no data,
		// it is deleted from the ensemble and pdb is set to null, so getLatestPDB returns null.
		if (pdb != null &&
			nAtoms == 0) {
			int entryNo = ensemble.getEntryNo(pdb);
			if (entryNo > -1) {
				ensemble.setSelectedEntry(entryNo);
				ensemble.deleteSelectedPDBEntry();
			}
			pdb = null;
		} else if (selectedEntry > -1) {
			ensemble.setSelectedEntry(selectedEntry);
		}
		
		if (pdb == null) {
			return;
		}
		
		pdb.flagShortestHphobics();
		
		// Coordinate limits are refreshed for DIMPLOT or antibody plots; the loop list label is
		// built only for files without the '#V' saved marker.
		if (program == Ensemble.DIMPLOT ||
			this.antibody) {
			ensemble.updateMaxMinCoords();
			if (this.antibody &&
				!savedFile) {
				pdb.createAntibodyLoopListLabel(this.orientation);
			}
		}
		
		// Prints counts for the last entry to standard output.
		if (pdb != null) {
			System.out.println("Number of molecules in list: " + pdb.getMoleculeList().size());
			System.out.println("Number of residues in list: " + pdb.getResidueList().size());
			System.out.println("Number of atoms in list: " + pdb.getAtomList().size());
			System.out.println("Number of bonds in list: " + pdb.getBondList().size());
		}
		
		return;
	}
	
	private void init(Ensemble ensemble, String pdbCode) {
		
		coords = new float[3];
		
		Properties params = null;
		
		// The instance value from the ensemble for this code is stored in the entry; plotTitle
		// adds one to it to choose a suffix.
		int instance = ensemble.checkPDBCode(pdbCode, pdb);
		iPDB++;
		
		if (params == null) {
			params = ensemble.getDefaultParams();
		}
		
		// The entry is added to the ensemble at once, so an entry that stays empty is still
		// registered until the constructor deletes it.
		pdb = new PDBEntry(params, pdbCode, instance, ensemble);
		ensemble.addPDBEntry(pdb);
		if (antibody) {
			pdb.setAntibodyNumberingScheme(antibodyNumberingScheme);
		}
		
		// The atom count and readFrom restart for each entry, but program stays DIMPLOT once a
		// '#D' header has been seen.
		nAtoms = 0;
		readFrom = PDBEntry.LIGPLOT_DRW_FILE;
		
		return;
	}
	
	/**
	 * Capitalises only the first letter of the name and drops spaces around the number; for
	 * example, "ALA", "  12 " and 'A' give "Ala12(A)". A blank or '-' chain adds no suffix.
	 */
	private String formatResidueName(String resName, String resNum, char chain) {
		
		String tempName = resName.substring(1);
		tempName = tempName.toLowerCase();
		String tempNum = resNum.trim();
		
		String string = resName.charAt(0) + tempName +
			tempNum;
		if (chain != ' ' &&
			chain != '-') {
			string += "(" + chain + ")";
		}
		
		return string;
	}
	
	private LineType getLineType(String inputLine) {
		
		LineType lType = LineType.NOT_WANTED;
		
		// The section code letter sits right after the '#'.
		char code = inputLine.charAt(1);
		
		if (code == 'P') {
			lType = LineType.PLOT_PARAMS;
		} else if (code == 'E') {
			lType = LineType.NEW_PDB_ENTRY;
			nPDB++;
			if (nPDB > 1) {
				// Later entries get a placeholder code, so the third '#E' makes "ligplot3"; a "PDB
				// CODE=" line can replace it.
				init(ensemble, "ligplot" + nPDB);
			}
			if (inputLine.length() > 3) {
				// Text from index 3 is parsed as the entry ID, so "#E 7" gives ID 7;
				// equivalentResidues uses this ID to find the entry.
				pdb.setPDBId(Integer.parseInt(inputLine.substring(3)));
			}
			
			//
			// label
			//
			
		} else if (code == 'L') {
			lType = LineType.ANTIBODY_LABEL;
		} else if (code == 'M') {
			lType = LineType.COLOURMAP_DATA;
		} else if (code == 'D') {
			lType = LineType.DIMPLOT_FLAG;
			pdb.setReadFrom(PDBEntry.DIMPLOT_DRW_FILE);
			readFrom = PDBEntry.DIMPLOT_DRW_FILE;
			program = Ensemble.DIMPLOT;
			
			// The orientation letter after 'D' ('P' or 'L') is used only after a ligfit run or
			// when '#V' came earlier in the file.
			if (ranLigfit ||
				savedFile) {
				if (inputLine.length() > 2 &&
					inputLine.charAt(2) == 'P') {
					orientation = RunExe.PORTRAIT;
				} else if (inputLine.length() > 2 &&
					inputLine.charAt(2) == 'L') {
					orientation = RunExe.LANDSCAPE;
				}
				
				ensemble.setOrientationOption(orientation);
			}
			ensemble.setDiagramType(readFrom);
			pdb.getParams().setProperty("PROGRAM", "DIMPLOT");
		} else if (code == 'Y') {
			lType = LineType.ANTIBODY_NUMBERING_SCHEME;
			ensemble.setAntibody(true);
			// "#Y2" sets scheme 2 and turns on antibody mode here; a bare "#Y" marks only the
			// ensemble as antibody.
			if (inputLine.length() > 2) {
				antibodyNumberingScheme = Integer.parseInt(inputLine.substring(2));
				antibody = true;
			}
			pdb.setAntibodyNumberingScheme(antibodyNumberingScheme);
		} else if (code == 'C') {
			lType = LineType.COLOUR_DATA;
		} else if (code == 'S') {
			lType = LineType.SIZE_DATA;
		} else if (code == 'V') {
			lType = LineType.SAVED_FILE;
			savedFile = true;
		} else if (code == 'O') {
			lType = LineType.MOLECULE_DATA;
			if (inputLine.length() > 2) {
				if (inputLine.charAt(2) == '1' ||
					inputLine.charAt(2) == '2') {
					interFace = Integer.parseInt("" + inputLine.charAt(2));
				} else {
					interFace = 0;
				}
			} else {
				interFace = 0;
			}
			
			//
			// check for molecule ID
			//
			
			String moleculeID = "none";
			// The molecule ID starts at 'M', either right after 'O' or after the interface digit,
			// so "#O2M3" gives interface 2 and ID "M3".
			if (inputLine.length() > 3) {
				if (inputLine.charAt(2) == 'M') {
					moleculeID = inputLine.substring(2);
				} else if (inputLine.charAt(3) == 'M') {
					moleculeID = inputLine.substring(3);
				}
			}
			if (inputLine.equals("#Odummy")) {
				moleculeID = "dummy";
			}
			
			// Residues read from now on are added to this molecule until the next '#O' header.
			molecule = pdb.addMolecule(' ', moleculeID);
			molecule.setInterFace(interFace);
		} else if (code == 'R') {
			lType = LineType.RES_DATA;
			
			//
			// antibody loop ID following "::"
			//
			
			if (inputLine.contains(" ::")) {
				antibodyLoopID = inputLine.split("::")[1];
			} else {
				antibodyLoopID = null;
			}
		} else if (code == 'Q') {
			lType = LineType.EQUIV_RESIDUES;
		} else if (code == 'A') {
			lType = LineType.ATOM_DATA;
		} else if (code == 'B') {
			lType = LineType.BOND_DATA;
			// Fetched at the header, so the atoms that bond lines refer to must already have been
			// read.
			atomList = pdb.getAtomList();
		} else if (code == 'T') {
			lType = LineType.PLOT_TITLE;
		}
		
		return lType;
	}
	
	private void interpretLine(String inputLine, LineType lType) {
		
		// Colour, colour map, size, molecule, DIMPLOT and saved-file sections are recognised, but
		// their data lines fall to the default case and are ignored.
		switch (lType) {
			case PLOT_PARAMS:
				
				//
				// parameter= value
				//
				
				newPlotParams(inputLine);
				break;
			case NEW_PDB_ENTRY:
				
				//
				// PDB CODE= entry or
				// LABEL= entry
				//
				
				newPDBEntry(inputLine);
				break;
			case RES_DATA:
				
				//
				// residue name, residue num, chain and label coords
				//
				
				newResidue(inputLine);
				break;
			case EQUIV_RESIDUES:
				
				//
				// PDB ID and residue equivalent to this residue
				//
				
				equivalentResidues(inputLine);
				break;
			case ATOM_DATA:
				
				//
				// coords, label coords, altered name
				// and original coords
				//
				
				newAtom(inputLine);
				break;
			case BOND_DATA:
				
				//
				// atom numbers and order
				//
				
				newBond(inputLine);
				break;
			case PLOT_TITLE:
				
				//
				// title and PS coords
				//
				
				plotTitle(inputLine);
				break;
			case ANTIBODY_LABEL:
				// antibody label
				
				antibodyLabel(inputLine);
				break;
			default:
				break;
		}
		
		return;
	}
	
	private void antibodyLabel(String inputLine) {
		
		// The expected form is "ID:label words x y", with a two-character loop ID before the
		// colon.
		if (inputLine.charAt(2) != ':') {
			return;
		}
		
		String antibodyLoopID = inputLine.substring(0, 2);
		String newLine = inputLine.substring(3);
		Scanner token = new Scanner(newLine);
		int nTokens = 0;
		while (token.hasNext()) {
			token.next();
			nTokens++;
		}
		
		// The last two tokens are the position and the rest form the label, so "H1:CDR H1 12.5
		// 30.0" gives label "CDR H1" at (12.5, 30.0); at least one label word is needed.
		if (nTokens > 2) {
			token = new Scanner(newLine);
			String label = "";
			for (int iToken = 0; iToken < nTokens - 2; iToken++) {
				if (iToken > 0) {
					label += " ";
				}
				label += token.next();
			}
			String numberString = token.next();
			Float f = new Float(numberString);
			float x = f.floatValue();
			numberString = token.next();
			f = new Float(numberString);
			float y = f.floatValue();
			
			int textType = 14;
			TextItem textItem = new TextItem(pdb, label, textType, x, y);
			pdb.addAntibodyLoopLabel(textItem);
			textItem.setAntibodyLoopID(antibodyLoopID);
		}
		
		return;
	}
	
	/**
	 * Builds a second dummy molecule by sending built lines through the normal parsers: residue
	 * DUM 2 on chain X with type 7, two atoms at the first dummy's min and max corners moved by
	 * the given shifts, and a type 4 bond joining them. The molecule field now points at the new
	 * molecule.
	 */
	private Molecule copyDummyMolecule(Molecule firstDummyMolecule,
		float dimShiftX, float dimShiftY) {
		
		//
		// copy existing dummy molecule
		//
		
		molecule = pdb.addMolecule('X', "dummy");
		
		float[] coords = new float[5];
		float[] xCoord = new float[2];
		float[] yCoord = new float[2];
		int atomNumber1, atomNumber2;
		
		String inputLine = "7DUM   2 X";
		newResidue(inputLine);
		
		xCoord[0] = firstDummyMolecule.getCoordsMin(0) + dimShiftX;
		yCoord[0] = firstDummyMolecule.getCoordsMin(1) + dimShiftY;
		xCoord[1] = firstDummyMolecule.getCoordsMax(0) + dimShiftX;
		yCoord[1] = firstDummyMolecule.getCoordsMax(1) + dimShiftY;
		
		inputLine = " C1   " + xCoord[0] + " " + yCoord[0];
		newAtom(inputLine);
		// The list index of the atom just added, which newBond needs.
		atomNumber1 = nAtoms - 1;
		
		inputLine = " C2   " + xCoord[1] + " " + yCoord[1];
		newAtom(inputLine);
		atomNumber2 = nAtoms - 1;
		
		// Fetched again so that newBond can find the two atoms just added.
		atomList = pdb.getAtomList();
		inputLine = "4 " + atomNumber1 + " " + atomNumber2 +
			"";
		newBond(inputLine);
		
		return molecule;
	}
	
	private Molecule createDummyMolecule() {
		
		interFace = 0;
		molecule = pdb.addMolecule('X', "dummy");
		
		float[] coords = new float[5];
		float[] xCoord = new float[2];
		float[] yCoord = new float[2];
		int atomNumber1, atomNumber2;
		
		String inputLine = "7DUM   1 X";
		newResidue(inputLine);
		
		// Elements 1 to 4 of the returned array are used as the two end points (x1, y1, x2, y2) of
		// the dummy line.
		coords = pdb.calcInterfaceLine();
		xCoord[0] = coords[1];
		yCoord[0] = coords[2];
		xCoord[1] = coords[3];
		yCoord[1] = coords[4];
		
		// The atom name takes the first four characters, " C1 ", and the two values after it
		// become x and y; with no label values no text item is made.
		inputLine = " C1   " + xCoord[0] + " " + yCoord[0];
		newAtom(inputLine);
		atomNumber1 = nAtoms - 1;
		
		inputLine = " C2   " + xCoord[1] + " " + yCoord[1];
		newAtom(inputLine);
		atomNumber2 = nAtoms - 1;
		
		atomList = pdb.getAtomList();
		inputLine = "4 " + atomNumber1 + " " + atomNumber2 +
			"";
		// Type 4 makes newBond also add the bond to the dummy molecule.
		newBond(inputLine);
		return molecule;
	}
	
	private synchronized void enableButtonsAndMenus(RalreLixFrame frame) {
		
		frame.enableMenuItems();
		frame.enableEditButtons();
	}
	
	private void equivalentResidues(String inputLine) {
		
		PDBEntry equivPDB = null;
		Residue equivResidue = null;
		// The expected form is "PDBId<TAB>residue"; the ID is matched against IDs set by '#E'
		// headers.
		Scanner token = new Scanner(inputLine);
		token.useDelimiter("\t");
		
		int itoken = 0;
		
		while (token.hasNext()) {
			String tokenString = token.next();
			
			switch (itoken) {
				case 0:
					equivPDB = ensemble.identifyPDBEntry(Integer.parseInt(tokenString));
					break;
				case 1:
					
					//
					// equivalent residue
					//
					
					if (equivPDB != null) {
						equivResidue = equivPDB.identifyResidue(tokenString);
					}
					break;
				default:
					break;
			}
			// Once both the entry and the residue are found, the link is stored both ways between
			// them and the residue last read by newResidue; an unknown ID or residue stores
			// nothing.
			if (residue != null &&
				equivResidue != null) {
				residue.storeResidueEquivalence(equivPDB, equivResidue);
				equivResidue.storeResidueEquivalence(pdb, residue);
			}
			itoken++;
		}
	}
	
	private void newAtom(String inputLine) {
		
		char atHet = 'A';
		float[] atomCoords = new float[3];
		float[] labelCoords = new float[2];
		float[] originalCoords = new float[3];
		float bValue = 0.0f, occupancy = 0.0f;
		String element = "  ";
		
		for (int i = 0; i < 3; i++) {
			atomCoords[i] = 0.0f;
		}
		labelCoords[1] = 0.0f;
		labelCoords[0] = 0.0f;
		for (int i = 0; i < 3; i++) {
			originalCoords[i] = 0.0f;
		}
		
		boolean haveLabel = false;
		
		// The first four characters are the atom name, kept with its padding; what follows is x,
		// y, an optional label x and y, an optional altered name, and '#' followed by original
		// coordinates.
		String atomName = inputLine.substring(0, 4);
		String line = inputLine.substring(4);
		
		String alteredName = "";
		boolean startOrigCoords = false;
		
		int iCoord = 0;
		Scanner token = new Scanner(line);
		int itoken = 0;
		
		while (token.hasNext()) {
			String numberString = token.next();
			
			switch (itoken) {
				case 0:
					
					//
					// x
					//
					
					Float f = new Float(numberString);
					atomCoords[0] = f.floatValue();
					break;
				case 1:
					
					//
					// y
					//
					
					f = new Float(numberString);
					atomCoords[1] = f.floatValue();
					break;
				case 2:
					
					//
					// label x
					//
					
					f = new Float(numberString);
					labelCoords[0] = f.floatValue();
					break;
				case 3:
					
					//
					// label y
					//
					
					f = new Float(numberString);
					labelCoords[1] = f.floatValue();
					// A label counts only when its x value is non-zero.
					if (labelCoords[0] != 0.0f &&
						labelCoords[0] != 0.0f) {
						haveLabel = true;
					}
					break;
				default:
					
					//
					// check for altered atom name
					//
					
					if (!startOrigCoords) {
						if (numberString.equals("#")) {
							startOrigCoords = true;
							break;
						} else {
							if (alteredName.length() > 0) {
								alteredName += " ";
							}
							alteredName += numberString;
							break;
						}
					}
					
					//
					// and original coordinates
					//
					
					if (iCoord < 3) {
						originalCoords[iCoord] = Float.parseFloat(numberString);
						iCoord++;
					}
					break;
			}
			itoken++;
		}
		
		// Incremented before addAtom, so atom numbers are 1-based within an entry, while newBond
		// uses 0-based list indices.
		nAtoms++;
		
		Atom atom = pdb.addAtom(atHet, nAtoms, atomName, atomCoords,
			bValue, occupancy, residue, element, originalCoords);
		
		String atomLabel = atomName.trim();
		if (alteredName.length() > 0) {
			atomLabel = alteredName;
		}
		
		int textType = -1;
		// A labelled atom needs a current molecule. The label type comes from the molecule type,
		// and interface 1 or 2 overrides it with 17 or 18.
		if (haveLabel) {
			
			if (molecule.getMoleculeType() == Molecule.PLOT_LIGAND) {
				textType = 7;
			} else if (molecule.getMoleculeType() == Molecule.PLOT_HGROUP) {
				textType = 8;
				
			} else if (molecule.getMoleculeType() == Molecule.PLOT_WATER) {
				textType = 4;
				if (program == RunExe.DIMPLOT) {
					textType = 24;
				}
			}
			if (molecule.getInterFace() == 1) {
				textType = 17;
			} else if (molecule.getInterFace() == 2) {
				textType = 18;
			}
		}
		
		// Atom labels are never made for type 4 or 24, even when label values are present.
		if (textType == -1 ||
			textType == 4 ||
			textType == 24) {
			return;
		}
		
		TextItem textItem = new TextItem(pdb, atomLabel, textType,
			labelCoords[0], labelCoords[1]);
		atom.setAtomLabel(textItem);
		molecule.addTextItem(textItem);
		
		if (residue != null) {
			String antibodyLoopID = residue.getAntibodyLoopID();
			if (!antibodyLoopID.equals("")) {
				textItem.setAntibodyLoopID(antibodyLoopID);
			}
		}
		
		textItem.setMoleculeID(molecule.getMoleculeID());
		return;
	}
	
	private void newBond(String inputLine) {
		
		Atom[] atom = new Atom[2];
		Bond bond = null;
		int order = 0;
		int type = -1;
		atom[1] = null;
		atom[0] = null;
		
		double xc, yc;
		String numberString;
		
		// The expected form is "type atomIndex atomIndex [label words]"; a missing or out-of-range
		// index drops the line with no bond.
		Scanner token = new Scanner(inputLine);
		int atomNumber;
		
		if (token.hasNext()) {
			numberString = token.next();
			type = Integer.parseInt(numberString);
		} else {
			return;
		}
		
		for (int i = 0; i < 2; i++) {
			if (!token.hasNext()) {
				return;
			}
			numberString = token.next();
			atomNumber = Integer.parseInt(numberString);
			if (atomNumber > -1 &&
				atomNumber < atomList.size()) {
				atom[i] = (Atom) atomList.get(atomNumber);
			}
		}
		
		if (atom[0] == null ||
			atom[1] == null) {
			return;
		}
		
		bond = pdb.addBond(atom, type);
		
		// && binds more tightly than ||, so the bond joins atom[0]'s molecule when its type is 4,
		// or when its type is 0 and both atoms are in the same molecule.
		if (type == Bond.DUMMY ||
			type == Bond.COVALENT &&
				atom[0].getMolecule().equals(atom[1].getMolecule())) {
			atom[0].getMolecule().addBond(bond);
		}
		
		String bondLabel = "";
		while (token.hasNext()) {
			if (bondLabel.length() > 0) {
				bondLabel += " ";
			}
			bondLabel += token.next();
		}
		
		if (bondLabel.length() > 0) {
			// For types 1 and 3 the extra words are a label at the bond midpoint: atoms at (0,0)
			// and (4,2) place it at (2,1). It goes to the current molecule, not the atoms'
			// molecule.
			if (type == Bond.HBOND ||
				type == Bond.INTERNAL) {
				xc = (atom[0].getX() + atom[1].getX()) / 2.0;
				yc = (atom[0].getY() + atom[1].getY()) / 2.0;
				int textType = 10;
				TextItem textItem = new TextItem(pdb, bondLabel,
					textType, (float) xc, (float) yc);
				bond.setBondLabel(textItem);
				molecule.addTextItem(textItem);
			} else {
				// For other types only the first letter counts: "d" gives order 1, "t" gives 2,
				// and "s" or anything else gives 0.
				char bondOrder = bondLabel.charAt(0);
				if (bondOrder == 's') {
					order = Bond.SINGLE;
				} else if (bondOrder == 'd') {
					order = Bond.DOUBLE;
				} else if (bondOrder == 't') {
					order = Bond.TRIPLE;
				} else {
					order = Bond.SINGLE;
				}
				bond.setBondOrder(order);
			}
		}
		
		return;
	}
	
	private void newPDBEntry(String inputLine) {
		
		int lineLength = inputLine.length();
		// Every data line under '#E' passes the current readFrom on to the entry.
		pdb.setReadFrom(readFrom);
		if (this.antibody) {
			pdb.setAntibodyNumberingScheme(antibodyNumberingScheme);
		}
		
		// "PDB CODE= 1abc" keeps the text from index 10, the code after "PDB CODE= ".
		if (lineLength > 10 &&
			inputLine.substring(0, 8).equals("PDB CODE")) {
			String pdbCode = inputLine.substring(10);
			System.out.println("Found PDB code: " + pdbCode);
			pdb.setPDBCode(pdbCode);
			int instance = ensemble.checkPDBCode(pdbCode, pdb);
			pdb.setInstance(instance);
		} else if (lineLength > 7 &&
			inputLine.substring(0, 5).equals("LABEL")) {
			String plotLabel = inputLine.substring(7);
			System.out.println("Label: " + plotLabel);
			pdb.createPlotLabel(plotLabel);
		} else if (inputLine.equals("SELECTED")) {
			
			//
			// remember this entry as the one to select
			//
			
			int entryNo = ensemble.getEntryNo(pdb);
			if (entryNo > -1) {
				selectedEntry = entryNo;
			}
		}
		
		return;
	}
	
	private void newResidue(String inputLine) {
		
		char chain = ' ';
		int moleculeType = 0;
		String resName = null, resNum = null;
		
		int lineLength = inputLine.length();
		// Lines of seven characters or fewer are ignored. Column 0 is a one-digit molecule type, 1
		// to 3 the name, 4 to 8 the number and 9 the chain.
		if (lineLength > 7) {
			String numberString = inputLine.charAt(0) + "";
			moleculeType = Integer.parseInt(numberString);
			
			resName = inputLine.substring(1, 4);
			// An eight-character line has its number padded to five characters so all numbers have
			// the same width.
			if (lineLength == 8) {
				resNum = inputLine.substring(4, 8) + " ";
				chain = ' ';
			} else if (lineLength == 9) {
				resNum = inputLine.substring(4, 9);
				chain = ' ';
			} else {
				resNum = inputLine.substring(4, 9);
				chain = inputLine.charAt(9);
				if (chain == '-') {
					chain = ' ';
				}
			}
			residue = pdb.addResidue(resName, resNum, chain, moleculeType);
			if (molecule != null) {
				molecule.addResidue(residue);
				molecule.setMoleculeType(moleculeType);
			}
			
			if (antibody) {
				// A loop ID from the '#R' header wins; otherwise one is worked out only for
				// residues on the heavy or light chain.
				if (this.antibodyLoopID != null) {
					residue.setAntibodyLoopID(this.antibodyLoopID);
				} else {
					if (chain == heavyChain ||
						chain == lightChain) {
						String loopID = Params.getAntibodyLoopID(antibodyNumberingScheme,
							chain, resNum, heavyChain,
							lightChain);
						residue.setAntibodyLoopID(loopID);
					}
				}
			}
			
			// Label values start at column 12; "1ALA  12 A  10.5 20.0" gives residue ALA, number "
			// 12 ", chain A and the label "Ala12(A)" at (10.5, 20.0).
			if (lineLength > 15) {
				
				//
				// residue label
				//
				
				float labelX = 0.0f, labelY = 0.0f;
				numberString = inputLine.substring(12);
				
				String alteredName = "";
				boolean haveLabel = false;
				
				Scanner token = new Scanner(numberString);
				int itoken = 0;
				
				while (token.hasNext()) {
					numberString = token.next();
					
					switch (itoken) {
						case 0:
							
							//
							// x
							//
							
							Float f = new Float(numberString);
							labelX = f.floatValue();
							break;
						case 1:
							
							//
							// y
							//
							
							f = new Float(numberString);
							labelY = f.floatValue();
							haveLabel = true;
							break;
						default:
							if (alteredName.length() > 0) {
								alteredName += " ";
							}
							alteredName += numberString;
							break;
					}
					itoken++;
				}
				
				if (haveLabel) {
					String residueLabel = formatResidueName(resName, resNum, chain);
					if (alteredName.length() > 0) {
						residueLabel = alteredName;
					}
					
					// Molecule types 1 and 2 get labels 1 and 2, or 21 and 22 by interface; type 3
					// gets 5, or 19 and 20; type 4 gets 4, or 24 in DIMPLOT. Other types get no
					// label, and a current molecule is needed.
					int textType = -1;
					if (moleculeType == Molecule.PLOT_LIGAND) {
						textType = 1;
						if (molecule.getInterFace() == 1) {
							textType = 21;
						} else if (molecule.getInterFace() == 2) {
							textType = 22;
						}
					} else if (moleculeType == Molecule.PLOT_HGROUP) {
						textType = 2;
						if (molecule.getInterFace() == 1) {
							textType = 21;
						} else if (molecule.getInterFace() == 2) {
							textType = 22;
						}
					} else if (moleculeType == Molecule.PLOT_HYDROPHOBIC) {
						textType = 5;
						if (molecule.getInterFace() == 1) {
							textType = 19;
						} else if (molecule.getInterFace() == 2) {
							textType = 20;
						}
					} else if (moleculeType == Molecule.PLOT_WATER) {
						textType = 4;
						if (program == RunExe.DIMPLOT) {
							textType = 24;
						}
					}
					if (textType == -1) {
						return;
					}
					TextItem textItem = new TextItem(pdb, residueLabel,
						textType, labelX, labelY);
					residue.setResidueLabel(textItem);
					
					molecule.addTextItem(textItem);
					
					String antibodyLoopID = residue.getAntibodyLoopID();
					if (!antibodyLoopID.equals("")) {
						textItem.setAntibodyLoopID(antibodyLoopID);
					}
					
					textItem.setMoleculeID(molecule.getMoleculeID());
				}
			}
		}
		
		return;
	}
	
	private void newPlotParams(String inputLine) {
		
		// The line splits at the first '=' with no trimming, so "SCALE=1.5" stores "SCALE" with
		// value "1.5"; a line with no '=' is ignored.
		int ePos = inputLine.indexOf('=');
		if (ePos > -1) {
			String parameter = inputLine.substring(0, ePos);
			String value = inputLine.substring(ePos + 1);
			
			pdb.getParams().setProperty(parameter, value);
		}
		
		return;
	}
	
	/**
	 *   if title is "tmp" or ralrelix, title = pdb code
	 *   if code instance > 1: title += underscore instance
	 */
	private void plotTitle(String inputLine) {
		
		// As in antibodyLabel, the last two tokens are the position and the earlier tokens form
		// the title.
		Scanner token = new Scanner(inputLine);
		int nTokens = 0;
		while (token.hasNext()) {
			token.next();
			nTokens++;
		}
		
		if (nTokens > 2) {
			token = new Scanner(inputLine);
			String title = "";
			for (int iToken = 0; iToken < nTokens - 2; iToken++) {
				if (iToken > 0) {
					title += " ";
				}
				title += token.next();
			}
			String numberString = token.next();
			Float f = new Float(numberString);
			float x = f.floatValue();
			numberString = token.next();
			f = new Float(numberString);
			float y = f.floatValue();
			
			if (title.equals("tmp") ||
				title.equals("ralrelix")) {
				title = pdb.getPDBCode();
				// An entry whose getCodeInstance returns 1 gets a title such as "1abc_2"; one
				// returning 0 gets no suffix.
				int instance = pdb.getCodeInstance() + 1;
				if (instance > 1) {
					title += "_" + instance;
				}
			}
			
			int textType = 0;
			if (program == RunExe.DIMPLOT) {
				textType = 23;
			}
			TextItem textItem = new TextItem(pdb, title, textType, x, y);
			pdb.setPDBTitle(textItem);
		}
		return;
	}
	
	public boolean getAntibody() {
		return this.antibody;
	}
	
	/**
	 * The last entry created, or null if it was removed for having no atoms.
	 */
	public PDBEntry getLatestPDB() {
		return this.pdb;
	}
	
	/**
	 * Includes any change made by a '#D' header.
	 */
	public int getOrientationOption() {
		return this.orientation;
	}
	
	public int getProgram() {
		return this.program;
	}
}
