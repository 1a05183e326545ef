/*
 * Shows a dialog of check boxes that switch plot display options on or off, and writes the choices
 * back into a Properties set as "ON"/"OFF" strings. The four-argument constructor calls
 * initSelections, which picks the active property set, reads each option into its check box and
 * into the shared status array, and relabels six boxes for DIMPLOT. Each box's listener copies its
 * state into status, so status, not the boxes, is what gets saved. OK and "Set as default" both go
 * through updateParameters, which maps each status index to a property name through paramName and
 * then mirrors two names into their "2_STATUS" forms. "Set as default" also forces applyToAll and
 * passes the set to Params.saveToDisk.
 */
package ralrelix;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * The dialog stays open until OK, Cancel or "Set as default" disposes it, and only OK and "Set as
 * default" write anything back. A caller that opens it modally can read status and applyToAll once
 * setVisible returns.
 */
public class OnOffSelection extends JDialog {

    /**
     * Program codes, used as the column index into paramName. LIGPLOT picks the first name of each
     * pair and DIMPLOT the second.
     */
    public static int LIGPLOT = 0;
    public static int DIMPLOT = 1;

    public static int CANCEL = 0;
    public static int OK = 1;
    public static int APPLY_TO_ALL = 2;

    /**
     * Indexes into status and rows of paramName, from 0 to 22. Each must equal the position of its
     * check box in checkBoxList, because initSelections pairs boxes and names by position alone.
     */
    public static int TITLE_STATUS = 0;
    public static int LIGRESNAME_STATUS = 1;
    public static int NLIGRESNAME_STATUS = 2;
    public static int HYDROPHNAME_STATUS = 3;
    public static int WATERNAME_STATUS = 4;
    public static int LIGATMNAME_STATUS = 5;
    public static int NLIGATMNAME_STATUS = 6;
    public static int HBTEXT_STATUS = 7;
    public static int LIGATOM_STATUS = 8;
    public static int NLIGATOM_STATUS = 9;
    public static int WATER_STATUS = 10;
    public static int ATOM_EDGES_STATUS = 11;
    public static int HBOND_STATUS = 12;
    public static int HYDROPHOBIC_STATUS = 13;
    public static int SHOW_BLANK_TEXT_STATUS = 14;
    public static int INACTIVE_PLOTS_STATUS = 15;
    public static int DOUBLE_BONDS_STATUS = 16;
    public static int EQUIV_ELLIPSES_STATUS = 17;
    public static int EQUIV_SIDECHAINS_UNDERLAY_STATUS = 18;
    public static int EQUIV_HGROUPS_UNDERLAY_STATUS = 19;
    public static int SHOW_CHAIN_IDS = 20;
    public static int HIGHLIGHT_NONEQUIVS = 21;
    public static int SHORTEST_ONLY_STATUS = 22;

    /**
     * Sets the length of status and the number of names updateParameters writes. It must equal
     * both the number of paramName rows and the number of boxes added in initSelections.
     */
    public static int NSTATUSES = 23;

    /**
     * Property names, one row per status index: column 0 is the LIGPLOT key and column 1 the
     * DIMPLOT key. For example, with program DIMPLOT, index LIGRESNAME_STATUS (1) reads and writes
     * "NLIGRESNAME_STATUS", and index NLIGRESNAME_STATUS (2) uses "NLIGRESNAME2_STATUS".
     */
    final public static String[][] paramName = {
            {"TITLE_STATUS","TITLE_STATUS"},
            {"LIGRESNAME_STATUS","NLIGRESNAME_STATUS"},
            {"NLIGRESNAME_STATUS","NLIGRESNAME2_STATUS"},
            {"HYDROPHNAME_STATUS","HYDROPHNAME_STATUS"},
            {"WATERNAME_STATUS","WATERNAME_STATUS"},
            {"LIGATMNAME_STATUS","NLIGATMNAME_STATUS"},
            {"NLIGATMNAME_STATUS","NLIGATMNAME2_STATUS"},
            {"HBTEXT_STATUS","HBTEXT_STATUS"},
            {"LIGATOM_STATUS","NLIGATOM_STATUS"},
            {"NLIGATOM_STATUS","NLIGATOM2_STATUS"},
            {"WATER_STATUS","WATER_STATUS"},
            {"ATOM_EDGES_STATUS","ATOM_EDGES_STATUS"},
            {"HBOND_STATUS","HBOND_STATUS"},
            {"HYDROPHOBIC_STATUS","HYDROPHOBIC_STATUS"},
            {"SHOW_BLANK_TEXT_STATUS","SHOW_BLANK_TEXT_STATUS"},
            {"INACTIVE_PLOTS_STATUS","INACTIVE_PLOTS_STATUS"},
            {"DOUBLE_BONDS_STATUS","DOUBLE_BONDS_STATUS"},
            {"EQUIV_ELLIPSES_STATUS","EQUIV_ELLIPSES_STATUS"},
            {"EQUIV_SIDECHAINS_UNDERLAY_STATUS","EQUIV_SIDECHAINS_UNDERLAY_STATUS"},
            {"EQUIV_HGROUPS_UNDERLAY_STATUS","EQUIV_HGROUPS_UNDERLAY_STATUS"},
            {"SHOW_CHAIN_IDS","SHOW_CHAIN_IDS"},
            {"HIGHLIGHT_NONEQUIVS","HIGHLIGHT_NONEQUIVS"},
            {"SHORTEST_ONLY_STATUS","SHORTEST_ONLY_STATUS"},

    } ;


    /**
     * Stems whose "_STATUS" value updateParameters copies to a matching "2_STATUS" key after the
     * main loop. For example, "HYDROPHNAME" copies HYDROPHNAME_STATUS into HYDROPHNAME2_STATUS.
     */
    final public static String[] duplicatedParamName = {"HYDROPHNAME", "HYDROPHOBIC"};

    /**
     * Set by the "Apply to all" box, and forced to true by saveToDisk. When true and an ensemble
     * exists, updateParameters writes every option through ensemble.setParameterInAll instead of
     * into params.
     */
    public boolean applyToAll = false;
    /**
     * Current on/off value of each option, indexed by the *_STATUS constants. initSelections fills
     * it, the box listeners update it, and updateParameters reads it. All entries stay false if
     * initSelections returns early.
     */
    public boolean[] status = new boolean[NSTATUSES];

    /**
     * Null when the dialog edits a plain property set. In that case every write goes straight into
     * params and the "Apply to all" box stays hidden.
     */
    private Ensemble ensemble = null;
    private Frame parent;
    /**
     * LIGPLOT or DIMPLOT, taken from the PROGRAM property. It chooses the paramName column for
     * every read and write.
     */
    private int program;
    /**
     * Receives the chosen set when "Set as default" is pressed; nothing else in this class uses
     * it.
     */
    private Params parameters = null;
    private Properties ralrelixParams = null;
    /**
     * The property set actually edited: the ensemble's default parameters when an ensemble is
     * given, otherwise ralrelixParams. It is null until initSelections runs.
     */
    private Properties params = null;

    /**
     * Check boxes in status-index order, so element i shows status[i]. It is built only by
     * initSelections.
     */
    public Vector checkBoxList;


    /**
     * Builds and lays out the widgets only; params, program and checkBoxList stay unset, and
     * status stays all false. main uses this form to show the dialog on its own.
     */
    public OnOffSelection(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        this.parent = parent;

    }

    /**
     * initComponents must run before initSelections, because initSelections reads, relabels and
     * fills the boxes it creates.
     */
    public OnOffSelection(Frame parent, boolean modal, Ensemble ensemble, Params parameters, Properties ralrelixParams) {
        super(parent, modal);
        initComponents();
        this.parent = parent;
        this.ensemble = ensemble;
        this.ralrelixParams = ralrelixParams;
        this.parameters = parameters;
        initSelections();

    }

    /**
     * Loads the current on/off values into the boxes and into status, and decides whether to offer
     * "Apply to all". If it returns early (no property set, or a box count mismatch), the boxes
     * stay unticked and status stays all false.
     */
    private void initSelections() {
        boolean selected = false;
        // An ensemble's default parameters take priority over ralrelixParams; the latter is used
        // only when no ensemble is given.
        if(ensemble == null) {
            params = ralrelixParams;
        } else {
            params = ensemble.getDefaultParams();
        }
        // With no property set, an error dialog is shown and nothing else is set up, so program
        // and checkBoxList are left unset.
        if(params == null) {
            JOptionPane.showMessageDialog(this, "<html>Default parameter set not found! cannot modify", "Parameters missing", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The set must contain PROGRAM. Any value other than "LIGPLOT" selects DIMPLOT.
        if(params.getProperty("PROGRAM").equals("LIGPLOT"))
            program = LIGPLOT;
        else
            program = DIMPLOT;

        // The order here is the contract: position i must match the *_STATUS constant with value
        // i. For example, the eighth box added (index 7) is hBondLabelsCheckBox for HBTEXT_STATUS.
        // This order differs from the on-screen layout order, which does not matter.
        checkBoxList = new Vector();
        checkBoxList.add(plotTitleCheckBox);
        checkBoxList.add(ligResNamesCheckBox);
        checkBoxList.add(nLigResNamesCheckBox);
        checkBoxList.add(hydrophobicResNamesCheckBox);
        checkBoxList.add(waterNamesCheckBox);
        checkBoxList.add(ligAtomNamesCheckBox);
        checkBoxList.add(nLigAtomNamesCheckBox);
        checkBoxList.add(hBondLabelsCheckBox);
        checkBoxList.add(ligAtomsCheckBox);
        checkBoxList.add(nLigAtomsCheckBox);
        checkBoxList.add(waterAtomsCheckBox);
        checkBoxList.add(atomEdgesCheckBox);
        checkBoxList.add(hBondsCheckBox);
        checkBoxList.add(hydrophobicIntsCheckBox);
        checkBoxList.add(blankTextItemsCheckBox);
        checkBoxList.add(inactivePlotsCheckBox);
        checkBoxList.add(doubleBondsCheckBox);
        checkBoxList.add(ellipsesCheckBox);
        checkBoxList.add(highlightEquivCheckBox);
        checkBoxList.add(highlightEquivHGroupsCheckBox);
        checkBoxList.add(showChainsCheckBox);
        checkBoxList.add(highlightNonequivsCheckBox);
        checkBoxList.add(shortestHphobicCheckBox);


        // Guards the positional pairing of boxes and paramName rows. A mismatch is reported on
        // standard output and the boxes are left unset.
        if(checkBoxList.size() != NSTATUSES) {
            System.out.println("*** ERROR. Number of checkboxes (" +
                    checkBoxList.size() +
                    ") != number of on/off parameters: " + NSTATUSES);
            return;
        }

        // For DIMPLOT the ligand and non-ligand boxes stand for the two interfaces, so only their
        // text changes; their indexes and the DIMPLOT paramName column stay the same.
        if(program == DIMPLOT) {
            ligResNamesCheckBox.setText("Interface 1 residue names");
            nLigResNamesCheckBox.setText("Interface 2 residue names");
            ligAtomNamesCheckBox.setText("Interface 1 atom names");
            nLigAtomNamesCheckBox.setText("Interface 2 atom names");
            ligAtomsCheckBox.setText("Interface 1 atoms");
            nLigAtomsCheckBox.setText("Interface 2 atoms");
        }

        // An option counts as on only when its property is exactly "ON". A missing key, "OFF", or
        // any other text, including "on" in lower case, leaves the box unticked and the status
        // false.
        for(int i=0; i< checkBoxList.size(); i++) {
            String parameter = params.getProperty(paramName[i][program]);
            if(parameter != null && parameter.equals("ON"))
                selected = true;
            else
                selected = false;
            JCheckBox checkBox = (JCheckBox) checkBoxList.elementAt(i);
            checkBox.setSelected(selected);
            status[i] = selected;
        }
        // The choice is reset each time, so a new dialog never inherits it. The box is shown only
        // when the ensemble holds more than one PDB entry; with one entry, or no ensemble,
        // applyToAll stays false unless saveToDisk forces it.
        applyToAll = false;
        applyToAllCheckBox.setSelected(false);
        applyToAllCheckBox.setVisible(false);
        if(ensemble != null && ensemble.getPDBEntryList().size() > 1)
            applyToAllCheckBox.setVisible(true);
    }


    /**
     * Creates every widget, gives each check box a listener that copies its state into status, and
     * arranges everything with GroupLayout. It does not read any parameters; initSelections does
     * that afterwards.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        textItemsLabel = new JLabel();
        plotTitleCheckBox = new JCheckBox();
        okButton = new JButton();
        cancelButton = new JButton();
        ligResNamesCheckBox = new JCheckBox();
        nLigResNamesCheckBox = new JCheckBox();
        hydrophobicResNamesCheckBox = new JCheckBox();
        waterNamesCheckBox = new JCheckBox();
        ligAtomNamesCheckBox = new JCheckBox();
        nLigAtomNamesCheckBox = new JCheckBox();
        hBondLabelsCheckBox = new JCheckBox();
        atomsLabel = new JLabel();
        ligAtomsCheckBox = new JCheckBox();
        nLigAtomsCheckBox = new JCheckBox();
        waterAtomsCheckBox = new JCheckBox();
        atomEdgesCheckBox = new JCheckBox();
        bondsLabel = new JLabel();
        hBondsCheckBox = new JCheckBox();
        hydrophobicIntsCheckBox = new JCheckBox();
        blankTextItemsCheckBox = new JCheckBox();
        doubleBondsCheckBox = new JCheckBox();
        miscLabel = new JLabel();
        inactivePlotsCheckBox = new JCheckBox();
        applyToAllCheckBox = new JCheckBox();
        setAsDefaultButton = new JButton();
        highlightEquivCheckBox = new JCheckBox();
        highlightEquivHGroupsCheckBox = new JCheckBox();
        ellipsesCheckBox = new JCheckBox();
        showChainsCheckBox = new JCheckBox();
        highlightNonequivsCheckBox = new JCheckBox();
        shortestHphobicCheckBox = new JCheckBox();

        // Closing the window with the title-bar control only disposes the dialog, like Cancel, so
        // nothing is written back.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("On/off parameter selection");
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        // Font style 1 is bold; the four section headings share this bold 14-point font.
        textItemsLabel.setFont(new Font("Times New Roman", 1, 14)); // NOI18N
        textItemsLabel.setText("Labels");

        plotTitleCheckBox.setText("Plot title");
        // Each listener below forwards to a matching private handler. Apart from applyToAll, every
        // handler stores the box state into one status slot.
        plotTitleCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                plotTitleCheckBoxActionPerformed(evt);
            }
        });

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        ligResNamesCheckBox.setText("Ligand residue names");
        ligResNamesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ligResNamesCheckBoxActionPerformed(evt);
            }
        });

        nLigResNamesCheckBox.setText("Non-ligand residue names");
        nLigResNamesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                nLigResNamesCheckBoxActionPerformed(evt);
            }
        });

        hydrophobicResNamesCheckBox.setText("Hydrophobic residue names");
        hydrophobicResNamesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                hydrophobicResNamesCheckBoxActionPerformed(evt);
            }
        });

        waterNamesCheckBox.setText("Water names");
        waterNamesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                waterNamesCheckBoxActionPerformed(evt);
            }
        });

        ligAtomNamesCheckBox.setText("Ligand atom names");
        ligAtomNamesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ligAtomNamesCheckBoxActionPerformed(evt);
            }
        });

        nLigAtomNamesCheckBox.setText("Non-ligand atom names");
        nLigAtomNamesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                nLigAtomNamesCheckBoxActionPerformed(evt);
            }
        });

        hBondLabelsCheckBox.setText("Hydrogen bond labels");
        hBondLabelsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                hBondLabelsCheckBoxActionPerformed(evt);
            }
        });

        atomsLabel.setFont(new Font("Times New Roman", 1, 14)); // NOI18N
        atomsLabel.setText("Atoms");

        ligAtomsCheckBox.setText("Ligand atoms");
        ligAtomsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ligAtomsCheckBoxActionPerformed(evt);
            }
        });

        nLigAtomsCheckBox.setText("Non-ligand atoms");
        nLigAtomsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                nLigAtomsCheckBoxActionPerformed(evt);
            }
        });

        waterAtomsCheckBox.setText("Water atoms");
        waterAtomsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                waterAtomsCheckBoxActionPerformed(evt);
            }
        });

        atomEdgesCheckBox.setText("Atom edges");
        atomEdgesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                atomEdgesCheckBoxActionPerformed(evt);
            }
        });

        bondsLabel.setFont(new Font("Times New Roman", 1, 14)); // NOI18N
        bondsLabel.setText("Bonds");

        hBondsCheckBox.setText("Hydrogen bonds");
        hBondsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                hBondsCheckBoxActionPerformed(evt);
            }
        });

        hydrophobicIntsCheckBox.setText("Hydrophobic interactions");
        hydrophobicIntsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                hydrophobicIntsCheckBoxActionPerformed(evt);
            }
        });

        blankTextItemsCheckBox.setText("Show blank labels as hyphens");
        blankTextItemsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                blankTextItemsCheckBoxActionPerformed(evt);
            }
        });

        doubleBondsCheckBox.setText("Double/triple bonds");
        doubleBondsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doubleBondsCheckBoxActionPerformed(evt);
            }
        });

        miscLabel.setFont(new Font("Times New Roman", 1, 14)); // NOI18N
        miscLabel.setText("Overlaid plots");

        inactivePlotsCheckBox.setText("Show inactive plots");
        inactivePlotsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                inactivePlotsCheckBoxActionPerformed(evt);
            }
        });

        // This box feeds applyToAll rather than a status slot, so updateParameters never writes it
        // out as a property.
        applyToAllCheckBox.setText("Apply to all plots on screen?");
        applyToAllCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                applyToAllCheckBoxActionPerformed(evt);
            }
        });

        // This button saves the current choices as defaults through saveToDisk.
        setAsDefaultButton.setText("Set as default");
        setAsDefaultButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setAsDefaultButtonActionPerformed(evt);
            }
        });

        highlightEquivCheckBox.setText("Highlight equivalent side chains");
        highlightEquivCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                highlightEquivCheckBoxActionPerformed(evt);
            }
        });

        highlightEquivHGroupsCheckBox.setText("Highlight equivalent hydrophobics");
        highlightEquivHGroupsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                highlightEquivHGroupsCheckBoxActionPerformed(evt);
            }
        });

        ellipsesCheckBox.setText("Circle equivalent side chains");
        ellipsesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ellipsesCheckBoxActionPerformed(evt);
            }
        });

        showChainsCheckBox.setText("Show chain identifiers");
        showChainsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showChainsCheckBoxActionPerformed(evt);
            }
        });

        highlightNonequivsCheckBox.setText("Invert to non-equivalent");
        highlightNonequivsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                highlightNonequivsCheckBoxActionPerformed(evt);
            }
        });

        shortestHphobicCheckBox.setText("Representative hydrophobic only");
        shortestHphobicCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                shortestHphobicCheckBoxActionPerformed(evt);
            }
        });

        // Layout: the labels column with OK and Cancel under it on the left, and the atoms and
        // bonds columns on the right, with "Set as default" offset 54 pixels into the right
        // column. The overlay options and "Apply to all" span the width below.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the left group holds text-label options, overlay options and the OK/Cancel
        // row. The right group sits after a stretchable gap of at least 32 pixels and holds the
        // atom, bond and equivalence options, indented 10 pixels under their headings.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(applyToAllCheckBox)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(textItemsLabel)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(okButton)
                                .addGap(8, 8, 8)
                                .addComponent(cancelButton))
                            .addGroup(layout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(blankTextItemsCheckBox)
                                    .addComponent(ligResNamesCheckBox)
                                    .addComponent(plotTitleCheckBox)
                                    .addComponent(nLigResNamesCheckBox)
                                    .addComponent(hydrophobicResNamesCheckBox)
                                    .addComponent(waterNamesCheckBox)
                                    .addComponent(ligAtomNamesCheckBox)
                                    .addComponent(nLigAtomNamesCheckBox)
                                    .addComponent(hBondLabelsCheckBox)
                                    .addComponent(inactivePlotsCheckBox)
                                    .addComponent(ellipsesCheckBox)
                                    .addComponent(miscLabel)
                                    .addComponent(showChainsCheckBox))))
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(54, 54, 54)
                                .addComponent(setAsDefaultButton))
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 32, Short.MAX_VALUE)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(bondsLabel)
                                    .addComponent(atomsLabel)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGap(10, 10, 10)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(nLigAtomsCheckBox)
                                            .addComponent(ligAtomsCheckBox)
                                            .addComponent(waterAtomsCheckBox)
                                            .addComponent(atomEdgesCheckBox)
                                            .addComponent(hBondsCheckBox)
                                            .addComponent(doubleBondsCheckBox)
                                            .addComponent(hydrophobicIntsCheckBox)
                                            .addComponent(highlightEquivCheckBox)
                                            .addComponent(highlightEquivHGroupsCheckBox)
                                            .addComponent(highlightNonequivsCheckBox)
                                            .addComponent(shortestHphobicCheckBox))))
                                .addGap(17, 17, 17)))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically, the labels column and the atoms/bonds column run side by side. Then come
        // chain identifiers and three baseline-aligned rows that pair overlay options left and
        // right. A stretchable gap of at least 24 pixels comes before "Apply to all" and the
        // button row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(textItemsLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(plotTitleCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ligResNamesCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nLigResNamesCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(hydrophobicResNamesCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(waterNamesCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ligAtomNamesCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nLigAtomNamesCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(hBondLabelsCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(blankTextItemsCheckBox))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(atomsLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ligAtomsCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nLigAtomsCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(waterAtomsCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(atomEdgesCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bondsLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(hBondsCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(hydrophobicIntsCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(shortestHphobicCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(doubleBondsCheckBox)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(showChainsCheckBox)
                .addGap(25, 25, 25)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(highlightEquivCheckBox)
                    .addComponent(miscLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(inactivePlotsCheckBox)
                    .addComponent(highlightEquivHGroupsCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(highlightNonequivsCheckBox)
                    .addComponent(ellipsesCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 24, Short.MAX_VALUE)
                .addComponent(applyToAllCheckBox)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(setAsDefaultButton)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap())
        );

        // pack sizes the dialog to the preferred sizes the layout computes.
        pack();
    }

    /**
     * Handlers like this one keep status in step with the boxes as the user clicks.
     * updateParameters reads status, not the boxes, so a box changed any other way would not be
     * saved.
     */
    private void plotTitleCheckBoxActionPerformed(ActionEvent evt) {
        status[TITLE_STATUS] = plotTitleCheckBox.isSelected();
    }

    /**
     * Writes the choices into params, or into every plot when applyToAll is set, then closes the
     * dialog.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        updateParameters();
        dispose();
    }

    /**
     * Closes without writing, so params keeps its values. status may already hold the unsaved
     * clicks.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void ligResNamesCheckBoxActionPerformed(ActionEvent evt) {
        status[LIGRESNAME_STATUS] = ligResNamesCheckBox.isSelected();
    }

    private void nLigResNamesCheckBoxActionPerformed(ActionEvent evt) {
        status[NLIGRESNAME_STATUS] = nLigResNamesCheckBox.isSelected();
    }

    private void hydrophobicResNamesCheckBoxActionPerformed(ActionEvent evt) {
        status[HYDROPHNAME_STATUS] = hydrophobicResNamesCheckBox.isSelected();
    }

    private void waterNamesCheckBoxActionPerformed(ActionEvent evt) {
        status[WATERNAME_STATUS] = waterNamesCheckBox.isSelected();
    }

    private void ligAtomNamesCheckBoxActionPerformed(ActionEvent evt) {
        status[LIGATMNAME_STATUS] = ligAtomNamesCheckBox.isSelected();
    }

    private void nLigAtomNamesCheckBoxActionPerformed(ActionEvent evt) {
        status[NLIGATMNAME_STATUS] = nLigAtomNamesCheckBox.isSelected();
    }

    private void hBondLabelsCheckBoxActionPerformed(ActionEvent evt) {
        status[HBTEXT_STATUS] = hBondLabelsCheckBox.isSelected();
    }

    private void ligAtomsCheckBoxActionPerformed(ActionEvent evt) {
        status[LIGATOM_STATUS] = ligAtomsCheckBox.isSelected();
    }

    private void nLigAtomsCheckBoxActionPerformed(ActionEvent evt) {
        status[NLIGATOM_STATUS] = nLigAtomsCheckBox.isSelected();
    }

    private void waterAtomsCheckBoxActionPerformed(ActionEvent evt) {
        status[WATER_STATUS] = waterAtomsCheckBox.isSelected();
    }

    private void atomEdgesCheckBoxActionPerformed(ActionEvent evt) {
        status[ATOM_EDGES_STATUS] = atomEdgesCheckBox.isSelected();
    }

    private void hBondsCheckBoxActionPerformed(ActionEvent evt) {
        status[HBOND_STATUS] = hBondsCheckBox.isSelected();
    }

    private void hydrophobicIntsCheckBoxActionPerformed(ActionEvent evt) {
        status[HYDROPHOBIC_STATUS] = hydrophobicIntsCheckBox.isSelected();
    }

    private void blankTextItemsCheckBoxActionPerformed(ActionEvent evt) {
        status[SHOW_BLANK_TEXT_STATUS] = blankTextItemsCheckBox.isSelected();
    }

    private void doubleBondsCheckBoxActionPerformed(ActionEvent evt) {
        status[DOUBLE_BONDS_STATUS] = doubleBondsCheckBox.isSelected();
    }

    private void inactivePlotsCheckBoxActionPerformed(ActionEvent evt) {
        status[INACTIVE_PLOTS_STATUS] = inactivePlotsCheckBox.isSelected();
    }

    /**
     * Only records the choice; it takes effect when OK or "Set as default" runs updateParameters.
     */
    private void applyToAllCheckBoxActionPerformed(ActionEvent evt) {
        applyToAll = applyToAllCheckBox.isSelected();
    }

    /**
     * saveToDisk already disposes the dialog, so the dispose here finds it closed.
     */
    private void setAsDefaultButtonActionPerformed(ActionEvent evt) {
        saveToDisk();  // calls updateParameters();
        dispose();
    }

    private void ellipsesCheckBoxActionPerformed(ActionEvent evt) {
        status[EQUIV_ELLIPSES_STATUS] = ellipsesCheckBox.isSelected();
    }

    private void highlightEquivCheckBoxActionPerformed(ActionEvent evt) {
        status[EQUIV_SIDECHAINS_UNDERLAY_STATUS] = highlightEquivCheckBox.isSelected();
    }

    private void highlightEquivHGroupsCheckBoxActionPerformed(ActionEvent evt) {
        status[EQUIV_HGROUPS_UNDERLAY_STATUS] = highlightEquivHGroupsCheckBox.isSelected();
    }

    private void showChainsCheckBoxActionPerformed(ActionEvent evt) {
        status[SHOW_CHAIN_IDS] = showChainsCheckBox.isSelected();
    }

    private void highlightNonequivsCheckBoxActionPerformed(ActionEvent evt) {
        status[HIGHLIGHT_NONEQUIVS] = highlightNonequivsCheckBox.isSelected();
    }

    private void shortestHphobicCheckBoxActionPerformed(ActionEvent evt) {
        status[SHORTEST_ONLY_STATUS] = shortestHphobicCheckBox.isSelected();
    }

    // Variables declaration - do not modify
    private JCheckBox applyToAllCheckBox;
    private JCheckBox atomEdgesCheckBox;
    private JLabel atomsLabel;
    private JCheckBox blankTextItemsCheckBox;
    private JLabel bondsLabel;
    private JButton cancelButton;
    private JCheckBox doubleBondsCheckBox;
    private JCheckBox ellipsesCheckBox;
    private JCheckBox hBondLabelsCheckBox;
    private JCheckBox hBondsCheckBox;
    private JCheckBox highlightEquivCheckBox;
    private JCheckBox highlightEquivHGroupsCheckBox;
    private JCheckBox highlightNonequivsCheckBox;
    private JCheckBox hydrophobicIntsCheckBox;
    private JCheckBox hydrophobicResNamesCheckBox;
    private JCheckBox inactivePlotsCheckBox;
    private JCheckBox ligAtomNamesCheckBox;
    private JCheckBox ligAtomsCheckBox;
    private JCheckBox ligResNamesCheckBox;
    private JLabel miscLabel;
    private JCheckBox nLigAtomNamesCheckBox;
    private JCheckBox nLigAtomsCheckBox;
    private JCheckBox nLigResNamesCheckBox;
    private JButton okButton;
    private JCheckBox plotTitleCheckBox;
    private JButton setAsDefaultButton;
    private JCheckBox shortestHphobicCheckBox;
    private JCheckBox showChainsCheckBox;
    private JLabel textItemsLabel;
    private JCheckBox waterAtomsCheckBox;
    private JCheckBox waterNamesCheckBox;
    // End of variables declaration

    private void saveToDisk() {
        // Saving as default always writes through the ensemble to every plot when an ensemble
        // exists, whatever the "Apply to all" box shows. The flag stays true afterwards.
        applyToAll = true;
        updateParameters();
        // Passes the whole edited set, after updateParameters has changed it, together with the
        // parent frame.
        if (params != null) parameters.saveToDisk(parent, params);
        dispose();
    }

    /**
     * Turns status into "ON"/"OFF" strings and stores them under the program's property names. It
     * then copies the two duplicated names into their "2_STATUS" keys. Both loops choose between
     * writing into params and writing into every plot in the ensemble. It needs initSelections to
     * have set params and program.
     */
    private void updateParameters() {
        String value;
        if (params == null) return;
        for(int i=0; i<NSTATUSES; i++ ) {
            if(status[i])
                value = "ON";
            else
                value = "OFF";
            // Because && binds tighter than ||, this writes into params when there is no ensemble,
            // or when applyToAll is false and i is not the inactive-plots index. Otherwise the
            // value goes to every plot. For example, with an ensemble and applyToAll false, index
            // 15 (INACTIVE_PLOTS_STATUS) still goes to all plots, while index 0 goes into params
            // only.
            if(!applyToAll && i != INACTIVE_PLOTS_STATUS || ensemble == null) {
                params.setProperty(paramName[i][program], value);
            } else {
                // Here the ensemble does the writing for each of its plots; this class does not
                // write into params on this path.
                ensemble.setParameterInAll(paramName[i][program], value);
            }
        }

        // copy each duplicated parameter to its "2_STATUS" counterpart
        for(int i=0; i<duplicatedParamName.length; i++) {
            // The value is read back from params after the main loop. For LIGPLOT with local
            // writes, HYDROPHOBIC_STATUS was just written, so HYDROPHOBIC2_STATUS gets the same
            // "ON" or "OFF". If the key is absent, nothing is copied.
            value = params.getProperty(duplicatedParamName[i] + "_STATUS");
            if(value != null) {
                // Same test as the main loop, but i here is 0 or 1, so the index part always
                // holds. The choice then rests on applyToAll and whether an ensemble exists.
                if(!applyToAll && i != INACTIVE_PLOTS_STATUS || ensemble == null) {
                    params.setProperty(duplicatedParamName[i] + "2_STATUS", value);
                } else {
                    ensemble.setParameterInAll(duplicatedParamName[i] + "2_STATUS", value);
                }
            }
        }
    }

    /**
     * @param args
     *            the command line arguments
     */
    public static void main(String args[]) {
        // Builds the dialog on the Swing event thread, as Swing components require.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Uses the two-argument constructor, so no parameter set is loaded and every box
                // starts unticked. The dialog is modal on a new, hidden frame.
                OnOffSelection dialog = new OnOffSelection(new JFrame(), true);
                // Closing the window with its close control ends the whole process, since this
                // dialog is the only window.
                dialog.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

}
