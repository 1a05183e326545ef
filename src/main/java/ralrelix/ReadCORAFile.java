/*
 * Collects PDB codes from an alignment file, choosing a reader by the file-name extension. CORA
 * and .aln files take their codes from the second non-comment line after the CORA format header.
 * CAF files take them from "pdb|" lines, and FASTA files take them from header lines, with a chain
 * letter added when one follows the code. All codes are lower-cased and added in file order to a
 * list that getPDBCodeList returns.
 */
package ralrelix;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Scanner;
import java.util.Vector;

class ReadCORAFile {

    public static final int NONE = -1;
    public static final int ALN_FILE = 0;
    public static final int CORA_FILE = 1;
    public static final int CAF_FILE = 2;
    public static final int FASTA_FILE = 3;

    /**
     * Entries are Strings; FASTA entries may carry a trailing chain character.
     */
    private Vector pdbCodeList = null;

    public ReadCORAFile(String fileName)
            throws FileNotFoundException, IOException {
        BufferedReader inputStream = null;
        int fileType=NONE;

        pdbCodeList = new Vector();

        try {
            inputStream = new BufferedReader(new FileReader(fileName));
            // Each test is independent, so a name that contains more than one extension runs each
            // matching reader on the same stream, and later readers see only what is left.
            if (fileName.contains(".aln")) {
                fileType = ALN_FILE;
                readCoraFile(inputStream);
            }
            if (fileName.contains(".cora")) {
                fileType = CORA_FILE;
                readCoraFile(inputStream);
            }
            if (fileName.contains(".caf")) {
                fileType = CAF_FILE;
                readCafFile(inputStream);
            }
            if (fileName.contains(".fasta")) {
                fileType = FASTA_FILE;
                readFastaFile(inputStream);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

     }

    public Vector getPDBCodeList(){
       return pdbCodeList;
    }

    private void readCoraFile(BufferedReader inputStream)
            throws IOException {

        boolean ok=false;
        boolean done=false;
        String inputLine=null;
        int line=0;

        // line counts only non-empty lines that do not start with '#', so the code row is the
        // second data line, wherever the header falls.
        while ((inputLine = inputStream.readLine()) != null&&!done) {
            if (!inputLine.isEmpty() && inputLine.charAt(0)!='#') {
                line++;
            }
            if (inputLine.length()>17&&inputLine.substring(0,18).equalsIgnoreCase("#FM CORA_FORMAT 1.")) {
                ok=true;
            } else {
                // Codes are read only once the CORA header has been seen.
                if (ok&&line == 2) {
                    Scanner token = new Scanner(inputLine);
                    token.useDelimiter(" ");
                    int iToken = 0;
                    while (token.hasNext()) {
                        pdbCodeList.add(token.next().toLowerCase());
                        iToken++;
                    }
                }
            }
        }
        return;
    }

    /**
     * The first space-separated token of a "pdb|" line, minus that prefix, becomes the code, for
     * example "pdb|1ABC ..." gives "1abc".
     */
    private void readCafFile(BufferedReader inputStream)
            throws IOException {

        boolean done=false;
        boolean skip=false;
        String inputLine=null;
        int nPDB=0;

        while ((inputLine = inputStream.readLine()) != null&&!done) {
            if (inputLine.length()>4&&inputLine.substring(0,4).equalsIgnoreCase("pdb|")) {
                // skip flips on each "pdb|" line, so only the first, third, fifth and so on are
                // recorded.
                if (!skip) {
                    Scanner token = new Scanner(inputLine);
                    token.useDelimiter(" ");
                    if (token.hasNext()) {
                        pdbCodeList.add(token.next().substring(4).toLowerCase());
                        nPDB++;
                        skip=true;
                    }
                } else {
                    skip=false;
                }
            } else {
                // Reading stops at the first line that does not start with "pdb|" after at least
                // one code; such lines before any code are passed over.
                if (nPDB > 0) {
                    done = true;
                }
            }
        }
        return;
    }

    /**
     * Turns headers such as ">pdb|1ABC:A" into "1abca": the prefix is skipped to position 5, four
     * code characters are read, the ':' separator is skipped, and 'A' is added.
     */
    private void readFastaFile(BufferedReader inputStream)
            throws IOException {

        String inputLine=null;

        while ((inputLine = inputStream.readLine()) != null) {
            if (!inputLine.isEmpty() && inputLine.charAt(0)=='>') {
                int len = inputLine.length();
                int iPos=1;
                if (len>4&&inputLine.substring(0,4).equalsIgnoreCase(">pdb")) {
                    iPos=4;
                }
                if (iPos<len && inputLine.charAt(iPos)=='|') {
                    iPos++;
                }
                if (iPos+4<=len) {
                    char chain=' ';
                    String pdbCode=inputLine.substring(iPos,iPos+4).toLowerCase();
                    iPos += 4;
                    if (iPos < len&&(inputLine.charAt(iPos) == ':' ||
                            inputLine.charAt(iPos) == '|' || inputLine.charAt(iPos) == '(') ) {
                        iPos++;
                    }
                    if (iPos < len) {
                        chain=inputLine.charAt(iPos);
                    }
                    // A blank in the chain position adds nothing, so ">1xyz A" gives just "1xyz".
                    if (chain != ' ') {
                        pdbCode += chain;
                    }
                    pdbCodeList.add(pdbCode);
                }
            }
        }
        return;
    }
}
