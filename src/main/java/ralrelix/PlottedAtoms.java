/*
 * The atoms of every plot in an ensemble as WriteRasMolScript and WritePyMOLScript hand them to
 * the viewers. The constructor writes them to a PDB file at their original 3-D coordinates (the
 * plot's own are 2-D), one MODEL per plot so that a viewer bonds each structure on its own, with
 * serial numbers running from 1 through the whole file so that a script can pick out any atom by
 * its number. It also works out how the plot draws each residue, atom and hydrogen bond: the
 * colours as Bond, Residue and Atom take them from the entry's params, the bond radius as half the
 * plotted line width and the atom radius as the plotted one.
 */
package ralrelix;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

class PlottedAtoms {

    /**
     * One plotted residue: the serial number, radius and colour of each of its atoms, and the
     * radius and colour of its bonds.
     */
    static class Group {
        String name;
        int[] serial;
        float[] radius;
        Color[] colour;
        /**
         * 0 when the plot draws no bonds in the residue, as for a hydrophobic residue.
         */
        float bondRadius;
        /**
         * null when the bonds take the colours of their atoms (ATOM_COLOUR).
         */
        Color bondColour;
    }

    /**
     * A hydrogen bond between two serial numbers; its colour is null for ATOM_COLOUR.
     */
    static class HBond {
        int serial1;
        int serial2;
        Color colour;
    }

    private Color background;
    private List<Group> groups = new ArrayList<Group>();
    private List<HBond> hBonds = new ArrayList<HBond>();

    PlottedAtoms(Ensemble ensemble, String coordsFile) throws IOException {
        Map<Atom, Integer> serials = new HashMap<Atom, Integer>();
        background = Params.getBackgroundColour(ensemble.getDefaultParams());
        try (BufferedWriter out = new BufferedWriter(new FileWriter(coordsFile))) {
            Vector entryList = ensemble.getPDBEntryList();
            for (int iPDB = 0; iPDB < entryList.size(); iPDB++) {
                PDBEntry pdb = (PDBEntry) entryList.get(iPDB);
                out.write(String.format(Locale.ROOT, "MODEL     %4d\n", iPDB + 1));
                Vector moleculeList = pdb.getMoleculeList();
                for (int i = 0; i < moleculeList.size(); i++) {
                    Molecule molecule = (Molecule) moleculeList.get(i);
                    // Dummy molecules only push the two halves of a DIMPLOT apart
                    if (molecule.getMoleculeType() != Molecule.DUMMY_MOLECULE) {
                        Vector residueList = molecule.getResidueList();
                        for (int j = 0; j < residueList.size(); j++) {
                            Residue residue = (Residue) residueList.get(j);
                            Vector atomList = residue.getAtomList();
                            if (atomList.size() > 0) {
                                Group group = newGroup(pdb.getParams(), molecule, residue,
                                        iPDB + 1, serials.size() + 1);
                                groups.add(group);
                                for (int k = 0; k < atomList.size(); k++) {
                                    Atom atom = (Atom) atomList.get(k);
                                    serials.put(atom, group.serial[k]);
                                    out.write(WritePDBFile.atomRecord(group.serial[k], atom,
                                            atom.getOriginalCoord(0), atom.getOriginalCoord(1),
                                            atom.getOriginalCoord(2)));
                                }
                            }
                        }
                    }
                }
                out.write("ENDMDL\n");
                addHBonds(pdb, serials);
            }
            out.write("END\n");
        }
    }

    Color getBackground() {
        return background;
    }

    List<Group> getGroups() {
        return groups;
    }

    List<HBond> getHBonds() {
        return hBonds;
    }

    private Group newGroup(Properties params, Molecule molecule, Residue residue, int plot,
            int firstSerial) {
        Group group = new Group();
        group.name = residue.getResName() + " " + residue.getResNum().trim() + " "
                + residue.getChain() + ", plot " + plot;
        String loopID = residue.getAntibodyLoopID();
        String moleculeID = molecule.getMoleculeID();
        int interFace = molecule.getInterFace();
        boolean hydrophobic = molecule.getMoleculeType() == Molecule.PLOT_HYDROPHOBIC;

        // The keys Bond takes for a covalent bond within one molecule
        String bondKey = "NLIGBOND";
        String widthKey = "NLIGBOND";
        if (interFace == 1) {
            widthKey = "IFACE_BOND1";
        } else if (interFace == 2) {
            bondKey = "NLIGBOND2";
            widthKey = "IFACE_BOND2";
        } else if (molecule.getMoleculeType() == Molecule.PLOT_LIGAND) {
            bondKey = "LIGBOND";
            widthKey = "LIGBOND";
        }
        String bondColourName = colourName(params, bondKey + "_COLOUR", loopID, moleculeID);
        if (!"ATOM_COLOUR".equals(bondColourName)) {
            group.bondColour = toColour(bondColourName);
        }
        // Bond draws no covalent bonds in a hydrophobic residue, which Residue draws as an arc
        if (!hydrophobic) {
            String width = params.getProperty(widthKey + "_WIDTH");
            group.bondRadius = ((width == null) ? Bond.DEFAULT_WIDTH : Float.parseFloat(width)) / 2;
        }

        String arcKey = (interFace == 2) ? "HYDROPHOBIC2_COLOUR" : "HYDROPHOBIC_COLOUR";
        Color arcColour = toColour(colourName(params, arcKey, loopID, moleculeID));
        Vector atomList = residue.getAtomList();
        int nAtoms = atomList.size();
        group.serial = new int[nAtoms];
        group.radius = new float[nAtoms];
        group.colour = new Color[nAtoms];
        for (int i = 0; i < nAtoms; i++) {
            Atom atom = (Atom) atomList.get(i);
            group.serial[i] = firstSerial + i;
            group.radius[i] = atom.getRadius();
            group.colour[i] = hydrophobic ? arcColour : atom.getAtomColour();
        }
        return group;
    }

    /**
     * Adds the entry's hydrogen bonds, in the colour Bond paints them.
     */
    private void addHBonds(PDBEntry pdb, Map<Atom, Integer> serials) {
        Properties params = pdb.getParams();
        Vector bondList = pdb.getBondList();
        for (int i = 0; i < bondList.size(); i++) {
            Bond bond = (Bond) bondList.get(i);
            Integer serial1 = serials.get(bond.getAtom(0));
            Integer serial2 = serials.get(bond.getAtom(1));
            if ((bond.getType() == Bond.HBOND || bond.getType() == Bond.INTERNAL)
                    && serial1 != null && serial2 != null) {
                Residue residue = bond.getAtom(0).getResidue();
                String loopID = (residue == bond.getAtom(1).getResidue())
                        ? residue.getAntibodyLoopID() : "";
                String moleculeID = (bond.getMolecule() == bond.getOtherMolecule())
                        ? bond.getMolecule().getMoleculeID() : null;
                String name = colourName(params, "HBOND_COLOUR", loopID, moleculeID);
                HBond hBond = new HBond();
                hBond.serial1 = serial1;
                hBond.serial2 = serial2;
                hBond.colour = "ATOM_COLOUR".equals(name) ? null : toColour(name);
                hBonds.add(hBond);
            }
        }
    }

    /**
     * The colour name under key, replaced in turn by the antibody loop's colour and the
     * molecule's own colour where the params hold them, as Bond and Residue choose it.
     */
    private static String colourName(Properties params, String key, String loopID,
            String moleculeID) {
        String name = params.getProperty(key);
        String loopKey = "ABODY_" + loopID + "_COLOUR";
        if (!loopID.equals("") && params.getProperty(loopKey) != null) {
            name = params.getProperty(loopKey);
        }
        String moleculeKey = moleculeID + "_RESIDUE_COLOUR";
        if (moleculeID != null && params.getProperty(moleculeKey) != null) {
            name = params.getProperty(moleculeKey);
        }
        return name;
    }

    private static Color toColour(String name) {
        return (name == null) ? Color.BLACK : Params.getColour(name);
    }
}
