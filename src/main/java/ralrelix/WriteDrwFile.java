/*
 * Writes every entry of an ensemble to a .drw file in the line format that ReadDrwFile reads. A
 * header block gives the saved-file mark, the DIMPLOT orientation and the antibody numbering
 * scheme. Each entry follows with its id, code, plot label and selection mark, its parameters, its
 * title and loop labels, then its molecules with their residues, residue equivalences and atoms,
 * and last its bonds, whose atom numbers are 0-based positions in the order the atoms are written.
 * The user's Save (fitting false) marks the file '#V' and keeps the dummy molecules that hold the
 * DIMPLOT interface line; the copy for the fitting program (fitting true) leaves both out.
 */
package ralrelix;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;

public class WriteDrwFile {

    private PrintWriter out;
    /**
     * Position of each written atom among the atoms of its entry, which bond lines refer to.
     */
    private IdentityHashMap<Atom, Integer> atomIndex;

    public WriteDrwFile(String fileName, Ensemble ensemble, boolean fitting) throws IOException {
        List entries = ensemble.getPDBEntryList();
        out = new PrintWriter(new FileWriter(fileName));
        try {
            // With '#V' the reader keeps the loop labels written here rather than placing its own,
            // and it honours the orientation letter only if '#V' comes before '#D'.
            if (!fitting) {
                out.println("#V");
            }
            if (ensemble.getDiagramType() == PDBEntry.DIMPLOT_DRW_FILE) {
                out.println(ensemble.getOrientationOption() == RunExe.PORTRAIT ? "#DP" : "#DL");
            }
            if (ensemble.isAntibody() && entries.size() > 0) {
                out.println("#Y" + ((PDBEntry) entries.get(0)).getAntibodyNumberingScheme());
            }

            // The reader makes each entry's parameters from those of the entry before it, and the
            // first entry's from the current settings, so each entry lists what differs from that.
            Properties previous = ensemble.getSharedParams();
            for (int iPDB = 0; iPDB < entries.size(); iPDB++) {
                PDBEntry pdb = (PDBEntry) entries.get(iPDB);
                writeEntry(ensemble, pdb, iPDB, previous, fitting);
                previous = pdb.getParams();
            }
            if (out.checkError()) {
                throw new IOException("Error writing " + fileName);
            }
        } finally {
            out.close();
        }
    }

    private void writeEntry(Ensemble ensemble, PDBEntry pdb, int iPDB, Properties previous,
            boolean fitting) {
        // The id names the entry for '#Q' lines here and for the fitting program's output files.
        out.println("#E " + pdb.getPDBId());
        out.println("PDB CODE= " + pdb.getPDBCode());
        if (pdb.getPlotLabel() != null) {
            out.println("LABEL= " + pdb.getPlotLabel().getText());
        }
        if (iPDB == ensemble.getSelectedEntry()) {
            out.println("SELECTED");
        }

        Properties params = pdb.getParams();
        boolean first = true;
        for (String key : new TreeSet<String>(params.stringPropertyNames())) {
            String value = params.getProperty(key);
            if (!value.equals(previous.getProperty(key))) {
                if (first) {
                    out.println("#P");
                    first = false;
                }
                out.println(key + "=" + value);
            }
        }

        TextItem title = pdb.getPDBTitle();
        if (title != null) {
            out.println("#T");
            out.println(title.getText() + " " + coords(title.getCoords()));
        }

        List loopLabels = pdb.getAntibodyLoopLabel();
        if (loopLabels != null && loopLabels.size() > 0) {
            out.println("#L");
            for (int i = 0; i < loopLabels.size(); i++) {
                TextItem label = (TextItem) loopLabels.get(i);
                out.println(label.getAntibodyLoopID() + ":" + label.getText() + " "
                        + coords(label.getCoords()));
            }
        }

        atomIndex = new IdentityHashMap<Atom, Integer>();
        List molecules = pdb.getMoleculeList();
        for (int i = 0; i < molecules.size(); i++) {
            Molecule molecule = (Molecule) molecules.get(i);
            // Dummies only lay out the interface on screen, so the fitting program is not given
            // them.
            if (molecule.isDeleted()
                    || (fitting && molecule.getMoleculeType() == Molecule.DUMMY_MOLECULE)) {
                continue;
            }
            int interFace = molecule.getInterFace();
            out.println("#O" + (interFace == 1 || interFace == 2 ? "" + interFace : "")
                    + molecule.getMoleculeID());
            List residues = molecule.getResidueList();
            for (int j = 0; j < residues.size(); j++) {
                writeResidue(ensemble, iPDB, molecule, (Residue) residues.get(j));
            }
        }

        // Bonds to atoms that were not written, such as those of a removed dummy, are left out.
        out.println("#B");
        List bonds = pdb.getBondList();
        for (int i = 0; i < bonds.size(); i++) {
            Bond bond = (Bond) bonds.get(i);
            Integer index1 = atomIndex.get(bond.getAtom(0));
            Integer index2 = atomIndex.get(bond.getAtom(1));
            if (index1 == null || index2 == null) {
                continue;
            }
            String line = bond.getType() + " " + index1 + " " + index2;
            if (bond.getBondLabel() != null) {
                line += " " + bond.getBondLabel().getText();
            } else if (bond.getBondOrder() == Bond.DOUBLE) {
                line += " d";
            } else if (bond.getBondOrder() == Bond.TRIPLE) {
                line += " t";
            }
            out.println(line);
        }
    }

    private void writeResidue(Ensemble ensemble, int iPDB, Molecule molecule, Residue residue) {
        String loopID = residue.getAntibodyLoopID();
        out.println("#R" + (loopID != null && loopID.length() > 0 ? " ::" + loopID : ""));

        // Columns: type, name, 5-character number, chain ('-' for blank), then the label from
        // column 12, so a negative x keeps both blanks before it.
        char chain = residue.getChain();
        String line = molecule.getMoleculeType() + residue.getResName() + residue.getResNum()
                + (chain == ' ' ? '-' : chain);
        TextItem label = residue.getResidueLabel();
        if (label != null) {
            line += "  " + coords(label.getCoords());
            String name = residue.getResName();
            String defaultText = name.charAt(0) + name.substring(1).toLowerCase()
                    + residue.getResNum().trim() + (chain == ' ' ? "" : "(" + chain + ")");
            if (!label.getText().equals(defaultText)) {
                line += " " + label.getText();
            }
        }
        out.println(line);

        // Each pair is stored both ways when read, so only links to earlier entries are written:
        // those are already read when this line is.
        boolean first = true;
        for (int i = 0; i < residue.getNequiv(); i++) {
            Object[] equivalence = residue.getResidueEquivalence(i);
            PDBEntry equivPDB = (PDBEntry) equivalence[0];
            int entryNo = ensemble.getEntryNo(equivPDB);
            if (entryNo > -1 && entryNo < iPDB) {
                if (first) {
                    out.println("#Q");
                    first = false;
                }
                out.println(equivPDB.getPDBId() + "\t"
                        + ((Residue) equivalence[1]).getResidueId());
            }
        }

        out.println("#A");
        List atoms = residue.getAtomList();
        for (int i = 0; i < atoms.size(); i++) {
            Atom atom = (Atom) atoms.get(i);
            atomIndex.put(atom, atomIndex.size());
            // The label position is read only when its x is not zero, so 0 0 means no label.
            TextItem atomLabel = atom.getAtomLabel();
            String atomLine = atom.getAtomName() + " " + number(atom.getX()) + " "
                    + number(atom.getY()) + " ";
            if (atomLabel != null) {
                atomLine += coords(atomLabel.getCoords());
                if (!atomLabel.getText().equals(atom.getAtomName().trim())) {
                    atomLine += " " + atomLabel.getText();
                }
            } else {
                atomLine += number(0) + " " + number(0);
            }
            atomLine += " # " + number(atom.getOriginalCoord(0)) + " "
                    + number(atom.getOriginalCoord(1)) + " " + number(atom.getOriginalCoord(2));
            out.println(atomLine);
        }
    }

    private static String coords(float[] xy) {
        return number(xy[0]) + " " + number(xy[1]);
    }

    private static String number(float value) {
        return String.format(Locale.ROOT, "%8.3f", value);
    }
}
