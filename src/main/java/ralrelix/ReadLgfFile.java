/*
 * Reads a fit file that links residues in one PDB entry to residues in other entries of an
 * ensemble. "FIT_TYPE" lines set the fit type and "ALIGNED=" lines set the aligned chains. Every
 * other line is a tab-separated triple: the ID of another entry, a residue in it, and a residue in
 * the given entry. When both residues resolve, the equivalence is stored on each residue, pointing
 * at the other entry.
 */
package ralrelix;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Scanner;

public class ReadLgfFile {

    public static final int NONE = -1;
    public static final int FAILED = 0;
    public static final int ALIGNMENT = 1;
    public static final int LIGAND = 2;
    public static final int CORA = 3;

    /**
     * Stays FAILED when there is no FIT_TYPE line or its value is not recognised; a later FIT_TYPE
     * line replaces an earlier one.
     */
    private int fitType = FAILED;
    private int nEquivalences=0;
    private int equivalence[] = new int[2];

    private String alignedChains = null;

    public ReadLgfFile(Ensemble ensemble, PDBEntry pdb, String fileName)
            throws FileNotFoundException, IOException {

        BufferedReader inputStream = null;

        try {
            inputStream = new BufferedReader(new FileReader(fileName));

            String inputLine;
            while ((inputLine = inputStream.readLine()) != null) {
                // The value starts at index 9, one character past the eight-letter keyword.
                if (inputLine.regionMatches(true, 0, "FIT_TYPE", 0, 8)) {
                    String fitValue = inputLine.length() > 9 ? inputLine.substring(9) : "";
                    if (fitValue.equalsIgnoreCase("ALIGNMENT")) {
                        fitType = ALIGNMENT;
                    } else if (fitValue.equalsIgnoreCase("LIGAND")) {
                        fitType = LIGAND;
                    } else if (fitValue.equalsIgnoreCase("CORA")) {
                        fitType = CORA;
                    }
                } else if (inputLine.regionMatches(true, 0, "ALIGNED=", 0, 8)) {
                    alignedChains = inputLine.substring(8);
                } else if (!inputLine.trim().isEmpty()) {
                    // Fields that are not present stay as empty strings, and fields after the
                    // third are ignored.
                    Scanner token = new Scanner(inputLine);
                    token.useDelimiter("\t");
                    String value[]=new String[3];
                    for (int i=0;i < 3;i++) {
                        value[i] = "";
                    }
                    int iToken=0;
                    while (token.hasNext() && iToken < 3) {
                       value[iToken] = token.next();
                       iToken++;
                    }
                    // Integer.parseInt throws NumberFormatException when the first field is empty
                    // or not a number, which ends the read.
                    int PDBId1 = Integer.parseInt(value[0]);
                    String residueId1 = value[1];
                    String residueId2 = value[2];
                    PDBEntry pdb1 = ensemble.identifyPDBEntry(PDBId1);
                    Residue residue1 = pdb1.identifyResidue(residueId1);
                    Residue residue2 = pdb.identifyResidue(residueId2);
                    // Lines whose residues do not resolve are skipped without error. Storing in
                    // both directions lets either residue find its partner.
                    if (residue1 != null && residue2 != null) {
                        residue1.storeResidueEquivalence(pdb, residue2);
                        residue2.storeResidueEquivalence(pdb1, residue1);
                    }
                }
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

    }

    public int getFitType() {
        return fitType;
    }
    public String getAlignedChains() {
        return alignedChains;
    }
}
