/*
 * A modal Swing dialog that lets the user choose what to plot from a loaded PDBEntry. The LIGPLOT
 * tab takes a ligand from a list or a typed residue range. The DIMPLOT tab takes an interacting
 * chain pair or two typed domain definitions, and the Antibody tab takes heavy, light and antigen
 * chain letters. Each Run handler clears the entry's residue flags, marks the chosen residues as
 * wanted, writes any domain definitions or selected chains back into the PDBEntry, copies its
 * tab's options into fields and disposes the dialog. The caller then reads getOption, getError and
 * the option getters. Typed text is parsed by interpretResidueRange and interpretDomainDefinition,
 * which pad residue numbers with extractResNum or formatResNum and then walk the entry's residue
 * list in order through the flag helpers.
 */
package ralrelix;

import java.awt.Color;
import java.util.Scanner;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * The fields below are written by the Run handlers and read back through the getters after the
 * dialog closes. A single instance therefore serves one selection per showing: every Run starts by
 * clearing the PDBEntry's residue flags and this dialog's flagged list.
 */
public class SelectInteraction extends javax.swing.JDialog {

// Constants
    public static int CANCEL = 0;
    /**
     * getOption returns one of these codes. CANCEL is also the starting value of option, so a
     * dialog closed from its title bar (DISPOSE_ON_CLOSE) reports a cancel without any handler
     * running.
     */
    public static int RUN_LIGPLOT = 1;
    public static int RUN_DIMPLOT = 2;
    public static int RUN_ANTIBODY = 3;
    /**
     * Limit checked only in flagLigandResidues. A typed range with more residues than this
     * triggers a Continue/Cancel prompt, and only Cancel makes the range fail; ligands picked from
     * the list are never counted against it.
     */
    public static int MAX_LIGAND_RESIDUES = 20;
    public static int BOTH_FLAGS = 0;
    public static int PLOT_FLAG = 1;
    public static int WANTED_FLAG = 2;
    /**
     * Margin used twice by flagInteractingResidues: first for the cheap bounding-box test in
     * checkInRange, then for the per-residue test in pdb.checkInRange. Changing it widens or
     * narrows both stages together.
     */
    public static final float INTERACT_DIST = 10;

// Variables
    private boolean error = false;
    /**
     * These flags mirror check boxes. The action listeners keep them current while the dialog is
     * open, but the Run handlers also re-read their own tab's boxes, so the caller always sees the
     * state at the moment Run was pressed.
     */
    private boolean includeWaters = false;
    private boolean dimplotIncludeWaters = false;
    private boolean filterWaters = false;
    private boolean orderFirstSeq = false;
    private boolean fitLigands = false;
//  To find whether residue within 10A of ligand
    private float[] flaggedMinCoord;
    /**
     * Together with flaggedMinCoord, this is the axis-aligned bounding box (x, y, z) of every
     * residue added through addToFlaggedList. It is reset to zeros by initFlaggedList and only
     * becomes meaningful once nFlagged is above zero.
     */
    private float[] flaggedMaxCoord;
    /**
     * Counts calls to addToFlaggedList since the last initFlaggedList. addToFlaggedList relies on
     * it being zero to seed the box from the first residue instead of comparing against the zero
     * placeholders.
     */
    private int nFlagged = 0;
    /**
     * Set as a side effect of getLigandList, which the ligand list model calls inside
     * initComponents. init reads it afterwards to decide where keyboard focus starts.
     */
    private int nLigands = 0;
    /**
     * Holds CANCEL until a Run button sets RUN_LIGPLOT, RUN_DIMPLOT or RUN_ANTIBODY. It is never
     * cleared when parsing fails, so callers must check getError as well.
     */
    private int option = CANCEL;
    /**
     * Set only by the Antibody Run handler, to 0, 1, 2 or 3 for the Kabat, Chothia, Martin and
     * Other radio buttons. Before that Run it keeps the int default of 0.
     */
    private int antibodyNumberingScheme;
    /**
     * Holds RunExe.LANDSCAPE or RunExe.PORTRAIT. It is shared by the DIMPLOT and Antibody tabs, so
     * the last of setOrientationOption, a layout radio button or the Antibody Run decides the
     * value.
     */
    private int orientation;
    /**
     * The defaults 'H' and 'L' hold until the Antibody Run handler copies the first character of
     * each chain text field into these fields.
     */
    private char heavyChain = 'H';
    private char lightChain = 'L';
    /**
     * Set only by the LIGPLOT Run handler when no range is typed. It stays null after a typed
     * range or a DIMPLOT or Antibody run.
     */
    private Molecule selectedMolecule = null;
    /**
     * Residues whose coordinates define the reference set for the neighbour search. It is rebuilt
     * from scratch by initFlaggedList at the start of every Run.
     */
    private Vector flaggedResidueList;
    private PDBEntry pdb = null;
    /**
     * Raw text for domain 1 and domain 2. The DIMPLOT handler copies the two text fields here, and
     * the Antibody handler builds it from chain letters, e.g. heavy "H", light "L", antigen "A"
     * gives "*H & *L" and "*A".
     */
    private String[] domainDefinition = new String[2];
    /**
     * Output slot of extractResNum: a residue name padded to three characters and upper-cased,
     * e.g. "mg'" becomes " MG". interpretResidueRange reads it and sets it back to null after each
     * residue number is taken.
     */
    private String rName;
    /**
     * Output slot of extractResNum: a residue number padded to four characters plus a
     * one-character insertion code, e.g. "18" becomes "  18 " and "18A" becomes "  18A".
     */
    private String rNum;
    /**
     * Together with lastResNum, records the first and last residue numbers newly flagged by
     * flagPPRangeResidues for the current range. interpretDomainRange clears both before each
     * range and uses them to spell out a whole-chain "*" range as explicit numbers.
     */
    private String firstResNum = "";
    private String lastResNum = "";

    /**
     * Creates new form SelectInteraction
     *
     * @param parent
     * @param modal (true if the dialog is modal)
     * @param pdb (pointer to the PDBEntry object currently in use)
     */
    public SelectInteraction(java.awt.Frame parent, boolean modal, PDBEntry pdb) {
        // pdb must be assigned before initComponents, because the ligand and chain-pair list
        // models call getLigandList and getProtProtList, which read pdb, while the form is being
        // built.
        super(parent, modal);
        this.pdb = pdb;
        initComponents();
        init();
    }

    /**
     * Creates new form SelectInteraction
     *
     * @param parent
     * @param modal (true if the dialog is modal)
     */
    public SelectInteraction(java.awt.Frame parent, boolean modal) {
        // Leaves pdb null, so the list models and getAntibodyChains built by initComponents and
        // init run with no entry assigned.
        super(parent, modal);
        initComponents();
        init();
    }

    /**
     * Removes antibody tab if flag set
     *
     * @param visible
     */
    void setAntibodyTab(boolean visible) {
        // Tabs are removed by fixed position (LIGPLOT 0, DIMPLOT 1, Antibody 2), so each removal
        // shifts the positions of later tabs. Calling these setters in the order antibody,
        // DIMPLOT, LIGPLOT keeps each index pointing at the intended tab.
        if (!visible) {
            selectInteractionTabbedPane.removeTabAt(2);
        }
    }

    /**
     * Removes DIMPLOT tab if flag set
     *
     * @param visible
     */
    public void setDimplotTab(boolean visible) {
        // Position 1 is the DIMPLOT tab only while the LIGPLOT tab at 0 is still present.
        if (!visible) {
            selectInteractionTabbedPane.removeTabAt(1);
        }
    }

    /**
     * Removes LIGPLOT tab if flag set
     *
     * @param visible
     */
    void setLigplotTab(boolean visible) {
        // Removing position 0 shifts DIMPLOT to 0 and Antibody to 1, so it should be the last of
        // the three tab removals.
        if (!visible) {
            selectInteractionTabbedPane.removeTabAt(0);
        }
    }

    /**
     * Hides page layout buttons, if necessary
     *
     * @param visible (true if buttons are to be shown)
     */
    void setPageLayoutButtonGroup(boolean visible) {
        // Only hides the buttons. They stay in their button group and the orientation field is
        // unchanged, so a hidden layout still reports whichever orientation was last selected.
        if (!visible) {
            landscapeRadioButton.setVisible(false);
            portraitRadioButton.setVisible(false);
        }
    }

    /**
     * Hides antibody page layout buttons, if necessary
     *
     * @param visible (true if buttons are to be shown)
     */
    void setAntibodyPageLayoutButtonGroup(boolean visible) {
        // As with the DIMPLOT buttons, hiding leaves the Antibody Run handler still reading
        // antibodyPortraitRadioButton to decide the orientation.
        if (!visible) {
            antibodyLandscapeRadioButton.setVisible(false);
            antibodyPortraitRadioButton.setVisible(false);
            antibodyLayoutLabel.setVisible(false);
        }
    }

    /**
     * Shows or hides the fitLigands option
     *
     * @param visible
     */
    public void setFitLigandsCheckBox(boolean visible) {
        // Both disabling and hiding keep the box unselected by the user.
        // runLIGPLOTButtonActionPerformed still reads its state, so any earlier selection still
        // counts.
        fitLigandsCheckBox.setEnabled(visible);
        fitLigandsCheckBox.setVisible(visible);
    }

    /**
     * @param dimplotIncludeWaters
     */
    void setDimplotIncludeWatersOption(boolean dimplotIncludeWaters) {
        // Writes the same field as setAntibodyIncludeWatersOption, so the DIMPLOT and Antibody
        // tabs share one waters setting; each setter ticks only its own tab's box.
        this.dimplotIncludeWaters = dimplotIncludeWaters;
        dimplotWatersCheckBox.setSelected(dimplotIncludeWaters);
    }

    /**
     * @param dimplotIncludeWaters
     */
    void setAntibodyIncludeWatersOption(boolean dimplotIncludeWaters) {
        // Despite the parameter name, this ticks the Antibody tab's box. It shares
        // dimplotIncludeWaters with the DIMPLOT tab, so the later of the two calls wins.
        this.dimplotIncludeWaters = dimplotIncludeWaters;
        antibodyWatersCheckBox.setSelected(dimplotIncludeWaters);
    }

    /**
     * @param includeWaters
     */
    public void setIncludeWatersOption(boolean includeWaters) {
        // Seeds both the field and the LIGPLOT check box, so the dialog opens showing the caller's
        // previous choice.
        this.includeWaters = includeWaters;
        watersCheckBox.setSelected(includeWaters);
    }

    /**
     * @param filterWaters
     */
    public void setFilterWatersOption(boolean filterWaters) {
        this.filterWaters = filterWaters;
        filterWatersCheckBox.setSelected(filterWaters);
    }

    /**
     * @param orderFirstSeq
     */
    public void setOrderFirstSeqOption(boolean orderFirstSeq) {
        this.orderFirstSeq = orderFirstSeq;
        orderFirstSeqCheckBox.setSelected(orderFirstSeq);
    }

    /**
     * Resets orientation and the matching layout buttons
     *
     * @param dimplotOrientation
     */
    public void setOrientationOption(int dimplotOrientation) {
        // Any value other than RunExe.LANDSCAPE is treated as portrait. Both tabs' radio pairs are
        // set together so the DIMPLOT and Antibody layouts agree when the dialog opens.
        orientation = dimplotOrientation;
        if (dimplotOrientation == RunExe.LANDSCAPE) {
            landscapeRadioButton.setSelected(true);
            portraitRadioButton.setSelected(false);
            antibodyLandscapeRadioButton.setSelected(true);
            antibodyPortraitRadioButton.setSelected(false);
        } else {
            landscapeRadioButton.setSelected(false);
            portraitRadioButton.setSelected(true);
            antibodyLandscapeRadioButton.setSelected(false);
            antibodyPortraitRadioButton.setSelected(true);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds every widget, wires each button or box to its handler and lays out the three tabs
        // in the order LIGPLOT, DIMPLOT, Antibody that the tab-removal setters depend on.
        pageLayoutButtonGroup = new javax.swing.ButtonGroup();
        numberingSchemebuttonGroup = new javax.swing.ButtonGroup();
        antibodyLayoutbuttonGroup = new javax.swing.ButtonGroup();
        PDBCodeLabel = new javax.swing.JLabel();
        selectInteractionTabbedPane = new javax.swing.JTabbedPane();
        jLIGPLOTPanel = new javax.swing.JPanel();
        runLIGPLOTButton = new javax.swing.JButton();
        cancelLIGPLOTButton = new javax.swing.JButton();
        ligandListlPane = new javax.swing.JScrollPane();
        ligandList = new javax.swing.JList<>();
        ligandListLabel = new javax.swing.JLabel();
        enterRangeLabel = new javax.swing.JLabel();
        ligandRangeTextField = new javax.swing.JTextField();
        LIGPLOTOptionsLabel = new javax.swing.JLabel();
        watersCheckBox = new javax.swing.JCheckBox();
        ieLabel = new javax.swing.JLabel();
        fitLigandsCheckBox = new javax.swing.JCheckBox();
        filterWatersCheckBox = new javax.swing.JCheckBox();
        jDIMPLOTPanel = new javax.swing.JPanel();
        runDIMPLOTButton = new javax.swing.JButton();
        cancelDIMPLOTButton = new javax.swing.JButton();
        chainListLabel = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        chainPairList = new javax.swing.JList<>();
        enterRangePairLabel = new javax.swing.JLabel();
        domain1TextField = new javax.swing.JTextField();
        domain2TextField = new javax.swing.JTextField();
        domain1Label = new javax.swing.JLabel();
        domain2Label = new javax.swing.JLabel();
        eg1Label = new javax.swing.JLabel();
        eg2Label = new javax.swing.JLabel();
        dimplotWatersCheckBox = new javax.swing.JCheckBox();
        orderFirstSeqCheckBox = new javax.swing.JCheckBox();
        landscapeRadioButton = new javax.swing.JRadioButton();
        portraitRadioButton = new javax.swing.JRadioButton();
        jLabel1 = new javax.swing.JLabel();
        jAntibodyPanel = new javax.swing.JPanel();
        heavyChainLabel = new javax.swing.JLabel();
        heavyChainTextField = new javax.swing.JTextField();
        lightChainLabel = new javax.swing.JLabel();
        lightChainTextField = new javax.swing.JTextField();
        antigenLabel = new javax.swing.JLabel();
        antigenTextField = new javax.swing.JTextField();
        numberingSchemeLabel = new javax.swing.JLabel();
        kabatRadioButton = new javax.swing.JRadioButton();
        chothiaRadioButton = new javax.swing.JRadioButton();
        martinRadioButton = new javax.swing.JRadioButton();
        otherRadioButton = new javax.swing.JRadioButton();
        antibodyWatersCheckBox = new javax.swing.JCheckBox();
        antibodyLayoutLabel = new javax.swing.JLabel();
        antibodyLandscapeRadioButton = new javax.swing.JRadioButton();
        antibodyPortraitRadioButton = new javax.swing.JRadioButton();
        antibodyCancelButton = new javax.swing.JButton();
        antibodyRunButton = new javax.swing.JButton();
        PDBTitleLabel = new javax.swing.JLabel();
        PDBStatsLabel = new javax.swing.JLabel();

        // Closing the window disposes the dialog without touching option, which therefore stays
        // CANCEL unless a Run button was pressed first.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Run LIGPLOT/DIMPLOT");

        PDBCodeLabel.setText("PDB code:");

        selectInteractionTabbedPane.setName("Run LIGPLOT"); // NOI18N

        jLIGPLOTPanel.setName("LIGPLOT"); // NOI18N

        runLIGPLOTButton.setText("Run");
        runLIGPLOTButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                runLIGPLOTButtonActionPerformed(evt);
            }
        });

        cancelLIGPLOTButton.setText("Cancel");
        cancelLIGPLOTButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelLIGPLOTButtonActionPerformed(evt);
            }
        });

        ligandList.setModel(new javax.swing.AbstractListModel() {
            // The model captures the array once, when the form is built. Later changes to the
            // PDBEntry are not reflected, and calling getLigandList here is also what sets
            // nLigands for init.
            String[] strings = getLigandList();
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        // Single selection makes getSelectedIndex map to exactly one entry. getSelectedLigand
        // converts that entry back to a molecule by counting molecules of types 4 and 5 in the
        // same order.
        ligandList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        ligandListlPane.setViewportView(ligandList);

        ligandListLabel.setText("Select ligand to plot");

        enterRangeLabel.setText("or, enter residue range:");

        LIGPLOTOptionsLabel.setText("Options:");

        watersCheckBox.setText("Include waters");
        watersCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                watersCheckBoxActionPerformed(evt);
            }
        });

        ieLabel.setText("res1 res2 chain-id (eg 18 20 A)");

        fitLigandsCheckBox.setText("Force fit on ligands");

        filterWatersCheckBox.setText("Filter waters");
        filterWatersCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterWatersCheckBoxActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jLIGPLOTPanelLayout = new javax.swing.GroupLayout(jLIGPLOTPanel);
        jLIGPLOTPanel.setLayout(jLIGPLOTPanelLayout);
        jLIGPLOTPanelLayout.setHorizontalGroup(
            jLIGPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jLIGPLOTPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jLIGPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(ligandListlPane, javax.swing.GroupLayout.DEFAULT_SIZE, 524, Short.MAX_VALUE)
                    .addComponent(ligandListLabel)
                    .addGroup(jLIGPLOTPanelLayout.createSequentialGroup()
                        .addGroup(jLIGPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jLIGPLOTPanelLayout.createSequentialGroup()
                                .addComponent(enterRangeLabel)
                                .addGap(18, 18, 18)
                                .addGroup(jLIGPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(jLIGPLOTPanelLayout.createSequentialGroup()
                                        .addComponent(ligandRangeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 104, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(30, 30, 30)
                                        .addComponent(LIGPLOTOptionsLabel))
                                    .addComponent(ieLabel)))
                            .addGroup(jLIGPLOTPanelLayout.createSequentialGroup()
                                .addComponent(runLIGPLOTButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cancelLIGPLOTButton)))
                        .addGap(4, 4, 4)
                        .addGroup(jLIGPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(watersCheckBox)
                            .addComponent(filterWatersCheckBox)
                            .addComponent(fitLigandsCheckBox))))
                .addContainerGap())
        );
        jLIGPLOTPanelLayout.setVerticalGroup(
            jLIGPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jLIGPLOTPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(ligandListLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ligandListlPane, javax.swing.GroupLayout.PREFERRED_SIZE, 95, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jLIGPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(enterRangeLabel)
                    .addComponent(ligandRangeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(LIGPLOTOptionsLabel)
                    .addComponent(watersCheckBox))
                .addGroup(jLIGPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jLIGPLOTPanelLayout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ieLabel)
                        .addGap(17, 17, 17)
                        .addGroup(jLIGPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(cancelLIGPLOTButton)
                            .addComponent(runLIGPLOTButton)))
                    .addGroup(jLIGPLOTPanelLayout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addComponent(filterWatersCheckBox)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fitLigandsCheckBox)))
                .addGap(32, 32, 32))
        );

        // First tab added, hence position 0 for setLigplotTab.
        selectInteractionTabbedPane.addTab("LIGPLOT", jLIGPLOTPanel);

        runDIMPLOTButton.setText("Run");
        runDIMPLOTButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                runDIMPLOTButtonActionPerformed(evt);
            }
        });

        cancelDIMPLOTButton.setText("Cancel");
        cancelDIMPLOTButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelDIMPLOTButtonActionPerformed(evt);
            }
        });

        chainListLabel.setText("Select interacting protein pair to plot");

        chainPairList.setModel(new javax.swing.AbstractListModel() {
            // Row i of this list corresponds to index i of pdb.getProtPairsList(0) and (1), which
            // getSelectedChain relies on when the DIMPLOT Run reads the selected row.
            String[] strings = getProtProtList();
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        chainPairList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(chainPairList);

        enterRangePairLabel.setText("<html>OR define domains, eg:");

        domain1Label.setText("Domain 1:");

        domain2Label.setText("Domain 2:");

        eg1Label.setText("Domain 1: 1-136 A & 338-371 A");

        eg2Label.setText("Domain 2: 137-178 A & 272-337 A");

        dimplotWatersCheckBox.setText("Include waters");
        dimplotWatersCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dimplotWatersCheckBoxActionPerformed(evt);
            }
        });

        orderFirstSeqCheckBox.setText("Retain sequence order of first chain/domain");
        orderFirstSeqCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                orderFirstSeqCheckBoxActionPerformed(evt);
            }
        });

        pageLayoutButtonGroup.add(landscapeRadioButton);
        // Landscape starts selected to match the RunExe.LANDSCAPE that init stores in orientation,
        // so the buttons and the field agree before any call to setOrientationOption.
        landscapeRadioButton.setSelected(true);
        landscapeRadioButton.setText("Landscape");
        landscapeRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                landscapeRadioButtonActionPerformed(evt);
            }
        });

        pageLayoutButtonGroup.add(portraitRadioButton);
        portraitRadioButton.setText("Portrait");
        portraitRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                portraitRadioButtonActionPerformed(evt);
            }
        });

        jLabel1.setText("To select a whole chain use * instead of a residue range (eg *A)");

        javax.swing.GroupLayout jDIMPLOTPanelLayout = new javax.swing.GroupLayout(jDIMPLOTPanel);
        jDIMPLOTPanel.setLayout(jDIMPLOTPanelLayout);
        jDIMPLOTPanelLayout.setHorizontalGroup(
            jDIMPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jDIMPLOTPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jDIMPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jDIMPLOTPanelLayout.createSequentialGroup()
                        .addGroup(jDIMPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 156, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(jDIMPLOTPanelLayout.createSequentialGroup()
                                .addComponent(runDIMPLOTButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(cancelDIMPLOTButton)))
                        .addGap(32, 32, 32)
                        .addGroup(jDIMPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(enterRangePairLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jDIMPLOTPanelLayout.createSequentialGroup()
                                .addGap(22, 22, 22)
                                .addGroup(jDIMPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(eg2Label)
                                    .addComponent(eg1Label)))
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jDIMPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                .addComponent(dimplotWatersCheckBox, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(orderFirstSeqCheckBox, javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(jDIMPLOTPanelLayout.createSequentialGroup()
                                    .addGroup(jDIMPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(domain1Label, javax.swing.GroupLayout.Alignment.TRAILING)
                                        .addComponent(domain2Label, javax.swing.GroupLayout.Alignment.TRAILING))
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(jDIMPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(domain1TextField, javax.swing.GroupLayout.PREFERRED_SIZE, 274, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(domain2TextField, javax.swing.GroupLayout.PREFERRED_SIZE, 274, javax.swing.GroupLayout.PREFERRED_SIZE))))
                            .addComponent(jLabel1, javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jDIMPLOTPanelLayout.createSequentialGroup()
                                .addComponent(landscapeRadioButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(portraitRadioButton))))
                    .addComponent(chainListLabel))
                .addContainerGap(20, Short.MAX_VALUE))
        );
        jDIMPLOTPanelLayout.setVerticalGroup(
            jDIMPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jDIMPLOTPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(chainListLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jDIMPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jDIMPLOTPanelLayout.createSequentialGroup()
                        .addComponent(enterRangePairLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(eg1Label)
                        .addGap(4, 4, 4)
                        .addComponent(eg2Label)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jDIMPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(domain1TextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(domain1Label))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jDIMPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(domain2TextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(domain2Label))
                        .addGap(18, 18, 18)
                        .addComponent(dimplotWatersCheckBox)
                        .addGap(6, 6, 6)
                        .addComponent(orderFirstSeqCheckBox)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jDIMPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(landscapeRadioButton)
                            .addComponent(portraitRadioButton))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jDIMPLOTPanelLayout.createSequentialGroup()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 124, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 27, Short.MAX_VALUE)
                        .addGroup(jDIMPLOTPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(runDIMPLOTButton)
                            .addComponent(cancelDIMPLOTButton))
                        .addGap(82, 82, 82))))
        );

        // Second tab added, hence position 1 for setDimplotTab.
        selectInteractionTabbedPane.addTab("DIMPLOT", jDIMPLOTPanel);

        heavyChainLabel.setText("Antibody Heavy Chain");

        lightChainLabel.setText("Antibody Light Chain");

        antigenLabel.setText("Antigen chain");

        numberingSchemeLabel.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        numberingSchemeLabel.setText("Antibody Loop Numbering Scheme");

        numberingSchemebuttonGroup.add(kabatRadioButton);
        // Kabat starts selected, which the Antibody Run handler maps to numbering scheme 0.
        kabatRadioButton.setSelected(true);
        kabatRadioButton.setText("KABAT scheme");

        numberingSchemebuttonGroup.add(chothiaRadioButton);
        chothiaRadioButton.setText("Chothia scheme");

        numberingSchemebuttonGroup.add(martinRadioButton);
        martinRadioButton.setText("Martin scheme");

        numberingSchemebuttonGroup.add(otherRadioButton);
        otherRadioButton.setText("Other");

        antibodyWatersCheckBox.setText("Include waters");

        antibodyLayoutLabel.setText("Layout:");

        antibodyLayoutbuttonGroup.add(antibodyLandscapeRadioButton);
        // The antibody layout pair has its own button group, separate from the DIMPLOT pair, but
        // both write to the shared orientation field.
        antibodyLandscapeRadioButton.setSelected(true);
        antibodyLandscapeRadioButton.setText("Landscape");

        antibodyLayoutbuttonGroup.add(antibodyPortraitRadioButton);
        antibodyPortraitRadioButton.setText("Portrait");

        antibodyCancelButton.setText("Cancel");
        antibodyCancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                antibodyCancelButtonActionPerformed(evt);
            }
        });

        antibodyRunButton.setText("Run");
        antibodyRunButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                antibodyRunButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jAntibodyPanelLayout = new javax.swing.GroupLayout(jAntibodyPanel);
        jAntibodyPanel.setLayout(jAntibodyPanelLayout);
        jAntibodyPanelLayout.setHorizontalGroup(
            jAntibodyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jAntibodyPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jAntibodyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jAntibodyPanelLayout.createSequentialGroup()
                        .addGroup(jAntibodyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(antibodyWatersCheckBox)
                            .addComponent(chothiaRadioButton)
                            .addComponent(kabatRadioButton)
                            .addGroup(jAntibodyPanelLayout.createSequentialGroup()
                                .addComponent(heavyChainLabel)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(heavyChainTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(lightChainLabel)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(lightChainTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(antigenLabel)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(antigenTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(numberingSchemeLabel)
                            .addComponent(martinRadioButton)
                            .addComponent(otherRadioButton))
                        .addContainerGap(122, Short.MAX_VALUE))
                    .addGroup(jAntibodyPanelLayout.createSequentialGroup()
                        .addComponent(antibodyLayoutLabel)
                        .addGap(18, 18, 18)
                        .addComponent(antibodyLandscapeRadioButton)
                        .addGap(18, 18, 18)
                        .addComponent(antibodyPortraitRadioButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(antibodyRunButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(antibodyCancelButton)
                        .addGap(28, 28, 28))))
        );
        jAntibodyPanelLayout.setVerticalGroup(
            jAntibodyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jAntibodyPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jAntibodyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(heavyChainLabel)
                    .addComponent(heavyChainTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lightChainLabel)
                    .addComponent(lightChainTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(antigenLabel)
                    .addComponent(antigenTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(numberingSchemeLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(kabatRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chothiaRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(martinRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(otherRadioButton)
                .addGap(18, 18, 18)
                .addComponent(antibodyWatersCheckBox)
                .addGap(18, 18, 18)
                .addGroup(jAntibodyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(antibodyLayoutLabel)
                    .addComponent(antibodyLandscapeRadioButton)
                    .addComponent(antibodyPortraitRadioButton)
                    .addComponent(antibodyCancelButton)
                    .addComponent(antibodyRunButton))
                .addContainerGap(43, Short.MAX_VALUE))
        );

        // Third tab added, hence position 2 for setAntibodyTab.
        selectInteractionTabbedPane.addTab("Antibody", jAntibodyPanel);

        PDBTitleLabel.setText("Title:");
        PDBTitleLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        PDBStatsLabel.setText("PDB file contains:");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(PDBTitleLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(PDBStatsLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(PDBCodeLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 127, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(selectInteractionTabbedPane))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(PDBCodeLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(PDBTitleLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 49, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(PDBStatsLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 33, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(selectInteractionTabbedPane, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the dialog to the preferred sizes set by the group layouts above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs after initComponents, so nLigands has already been computed by the ligand list model.
     * It sets up the bounding-box arrays, initial focus, default orientation and the antibody
     * chain guesses.
     */
    private void init() {
        int i;

//      Initialise coordinate limit arrays for residues to be plotted
        flaggedMinCoord = new float[3];
        flaggedMaxCoord = new float[3];
        for (i = 0; i < 3; i++) {
            flaggedMinCoord[i] = 0f;
            flaggedMaxCoord[i] = 0f;
        }

        // With two or more ligands the user is expected to choose from the list, so focus goes
        // there; otherwise focus goes straight to Run.
        if (nLigands > 1) {
            ligandList.grabFocus();
        } else {
            runLIGPLOTButton.grabFocus();
        }

        // Matches the preselected Landscape radio buttons. getAntibodyChains then fills the
        // antibody chain text fields from the protein pair lists, which must already exist in pdb.
        orientation = RunExe.LANDSCAPE;

//      Determine if pairings for antibody
        getAntibodyChains();
    }

    /**
     * Order matters here. Flags are cleared, the reference residues (the typed range, or else the
     * listed ligand) are flagged and added to the flagged list, the options are read, and only
     * then are neighbouring residues flagged against that list.
     */
    private void runLIGPLOTButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_runLIGPLOTButtonActionPerformed
        String ligandRange;
        boolean ok = true;

        // Set before parsing, so a failed range still reports RUN_LIGPLOT, with getError returning
        // true.
        option = RUN_LIGPLOT;
//      Reset all protein residues to unflagged
        pdb.resetAllResidues();
        // Clearing every residue flag and emptying the flagged list prevents residues from an
        // earlier Run in the same entry from being plotted or used as references.
        initFlaggedList();

        ligandRange = ligandRangeTextField.getText();
        // A non-empty range field takes priority, and any list selection is then ignored.
        if (ligandRange.length() > 0) {
            ok = interpretResidueRange(ligandRange);
            if (!ok) {
                error = true;
            }
        } else {
//          Get selected molecule
            int listItem = ligandList.getSelectedIndex();
            // getSelectedIndex is -1 with no selection. showPDBstats preselects row 0, so normally
            // the first ligand is used.
            selectedMolecule = getSelectedLigand(listItem);

//          Mark molecule residues for plotting
            if (selectedMolecule != null) {
                flagMoleculeResidues(selectedMolecule, -1);
            } else {
                JOptionPane.showMessageDialog(this, "<html>No ligand selected",
                        "No ligand", JOptionPane.ERROR_MESSAGE);
                ok = false;
                error = true;
            }
        }

//      Set whether waters included
        if (watersCheckBox.isSelected()) {
            includeWaters = true;
        } else {
            includeWaters = false;
        }

//      Set whether weak waters filtered out
        if (filterWatersCheckBox.isSelected()) {
            filterWaters = true;
        } else {
            filterWaters = false;
        }

//      Set flag whether to order based on first chain sequence
        if (orderFirstSeqCheckBox.isSelected()) {
            orderFirstSeq = true;
        } else {
            orderFirstSeq = false;
        }

//      Set flag whether to try and fit ligands
        if (fitLigandsCheckBox.isSelected()) {
            fitLigands = true;
        } else {
            fitLigands = false;
        }

//      Find interactions
        if (ok) {
            // With a bad typed range nothing beyond the partly flagged residues is processed. The
            // dialog still closes, leaving error set.
            flagInteractingResidues();
        }

        // The dialog closes whether or not parsing succeeded; the outcome is reported only through
        // getOption and getError.
        dispose();
    }//GEN-LAST:event_runLIGPLOTButtonActionPerformed

    @SuppressWarnings("unchecked")
    private void cancelLIGPLOTButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelLIGPLOTButtonActionPerformed
        // Nothing in the PDBEntry is reset on cancel, so flags from any earlier Run stay as they
        // were.
        option = CANCEL;
        dispose();
    }//GEN-LAST:event_cancelLIGPLOTButtonActionPerformed

    @SuppressWarnings("unchecked")
    private void runDIMPLOTButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_runDIMPLOTButtonActionPerformed
        Molecule molecule;
        boolean ok = true;
        String[] formattedDefinition = new String[2];

        // Unlike LIGPLOT, no neighbour search follows. Only the two domains or chains, plus waters
        // if chosen, are flagged, and the PDBEntry's domain definitions and selected chains are
        // cleared so stale values from a previous Run cannot survive.
        option = RUN_DIMPLOT;
//      Reset all protein residues to unflagged
        pdb.resetAllResidues();
        for (int i = 0; i < 2; i++) {
            pdb.setDomainDefinition(i, "");
            pdb.setSelectedChain(i, ' ');
        }
        initFlaggedList();

        domainDefinition[0] = domain1TextField.getText();
        domainDefinition[1] = domain2TextField.getText();
        // Domain definitions are used only when both fields are filled; if either is empty, the
        // selected chain pair from the list is used instead.
        if (domainDefinition[0].length() > 0 && domainDefinition[1].length() > 0) {
            ok = true;
            for (int i = 0; i < 2 && ok; i++) {
                // Domain 1 is interpreted before domain 2, so overlapping residues are caught as
                // duplicates while interpreting domain 2. The loop stops at the first failure and
                // leaves an empty string as the signal.
                formattedDefinition[i] = interpretDomainDefinition(domainDefinition[i], i);
                if (formattedDefinition[i].equals("")) {
                    ok = false;
                }
            }
            if (ok) {
                pdb.setDomainDefinition(0, formattedDefinition[0]);
                pdb.setDomainDefinition(1, formattedDefinition[1]);
            } else {
                error = true;
            }
        } else {
//          Get the selected pair of chains to interact
            int listItem = chainPairList.getSelectedIndex();
            if (listItem < 0 || listItem >= pdb.getProtPairsList(0).size()) {
                JOptionPane.showMessageDialog(this, "<html>No pair of interacting chains selected",
                        "No chains", JOptionPane.ERROR_MESSAGE);
                error = true;
            } else {
//              Mark chain residues for plotting
                for (int i = 0; i < 2; i++) {
                    // Index 0 reads the first pair list and index 1 the second, so the two
                    // molecules of the chosen row become domains 1 and 2 (flagMoleculeResidues
                    // stores domain + 1).
                    molecule = getSelectedChain(listItem, i);
                    flagMoleculeResidues(molecule, i);
                    pdb.setSelectedChain(i, molecule.getChain());
                }
            }
        }

//      Set whether waters included
        if (dimplotWatersCheckBox.isSelected()) {
            dimplotIncludeWaters = true;
            // Waters are flagged after the domains, with addToList true, so they join the flagged
            // list. They get no domain number.
            flagAllWaters();
        } else {
            dimplotIncludeWaters = false;
        }

        dispose();
    }//GEN-LAST:event_runDIMPLOTButtonActionPerformed

    @SuppressWarnings("unchecked")
    private void cancelDIMPLOTButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelDIMPLOTButtonActionPerformed
        option = CANCEL;
        dispose();
    }//GEN-LAST:event_cancelDIMPLOTButtonActionPerformed

    /**
     * Keeps includeWaters live while the dialog is open. The Run handler re-reads the box anyway,
     * so the field is correct either way.
     */
    private void watersCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_watersCheckBoxActionPerformed
        if (watersCheckBox.isSelected()) {
            includeWaters = true;
        } else {
            includeWaters = false;
        }
    }//GEN-LAST:event_watersCheckBoxActionPerformed

    private void dimplotWatersCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dimplotWatersCheckBoxActionPerformed
        if (dimplotWatersCheckBox.isSelected()) {
            dimplotIncludeWaters = true;
        } else {
            dimplotIncludeWaters = false;
        }
    }//GEN-LAST:event_dimplotWatersCheckBoxActionPerformed

    private void filterWatersCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_filterWatersCheckBoxActionPerformed
        if (filterWatersCheckBox.isSelected()) {
            filterWaters = true;
        } else {
            filterWaters = false;
        }
    }//GEN-LAST:event_filterWatersCheckBoxActionPerformed

    private void orderFirstSeqCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_orderFirstSeqCheckBoxActionPerformed
        if (orderFirstSeqCheckBox.isSelected()) {
            orderFirstSeq = true;
        } else {
            orderFirstSeq = false;
        }
    }//GEN-LAST:event_orderFirstSeqCheckBoxActionPerformed

    /**
     * The landscape and portrait buttons share a group, so whichever fires, exactly one is
     * selected and the else branches only apply if the group is changed.
     */
    private void landscapeRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_landscapeRadioButtonActionPerformed
        if (landscapeRadioButton.isSelected()) {
            orientation = RunExe.LANDSCAPE;
        } else {
            orientation = RunExe.PORTRAIT;
        }
    }//GEN-LAST:event_landscapeRadioButtonActionPerformed

    private void portraitRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_portraitRadioButtonActionPerformed
        if (portraitRadioButton.isSelected()) {
            orientation = RunExe.PORTRAIT;
        } else {
            orientation = RunExe.LANDSCAPE;
        }
    }//GEN-LAST:event_portraitRadioButtonActionPerformed

    /**
     * Turns the three chain letters into two whole-chain domain definitions and reuses the DIMPLOT
     * domain path. It forces orderFirstSeq to true so the antibody is ordered first, and reads the
     * antibody tab's waters, orientation and numbering-scheme controls.
     */
    private void antibodyRunButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_antibodyRunButtonActionPerformed
        boolean ok = true;
        String[] formattedDefinition = new String[2];

        option = RUN_ANTIBODY;
//      Reset all protein residues to unflagged
        pdb.resetAllResidues();
        for (int i = 0; i < 2; i++) {
            pdb.setDomainDefinition(i, "");
            pdb.setSelectedChain(i, ' ');
        }
        initFlaggedList();

/*      Interpret entries in chain textboxes as an antibody with the given chain labels
*       (should be *H & *L) */
        domainDefinition[0] = "*" + heavyChainTextField.getText() + " & *" + lightChainTextField.getText();
//      ..and the antigen chain
        domainDefinition[1] = "*" + antigenTextField.getText();
//      Also save labels for name-check
        lightChain = lightChainTextField.getText().isEmpty() ? ' '
                : lightChainTextField.getText().charAt(0);
        // Only the first character of each field is kept, so "HX" is stored as 'H', and an empty
        // field as a blank; getHeavyChain and getLightChain return these for later checks.
        heavyChain = heavyChainTextField.getText().isEmpty() ? ' '
                : heavyChainTextField.getText().charAt(0);
//      Put antibody first and domain 2 second
        orderFirstSeq = true;

//      Now interpret the "domain" definitions
        if (domainDefinition[0].length() > 0 && domainDefinition[1].length() > 0) {
            // The prefixed strings always include at least "*" and " & *", so this branch is
            // always entered.
            ok = true;
            for (int i = 0; i < 2 && ok; i++) {
                // Each whole-chain range "*X" flags every residue of chain X whose molecule is of
                // type 1, 3 or 4. The formatted result spells out the first and last numbers
                // found, e.g. "   1  -  214  L" for a chain numbered 1 to 214.
                formattedDefinition[i] = interpretDomainDefinition(domainDefinition[i], i);
                if (formattedDefinition[i].equals("")) {
                    ok = false;
                }
            }
            if (ok) {
                pdb.setDomainDefinition(0, formattedDefinition[0]);
                pdb.setDomainDefinition(1, formattedDefinition[1]);
            } else {
                error = true;
            }
        }

//      Set whether waters included
        if (antibodyWatersCheckBox.isSelected()) {
            dimplotIncludeWaters = true;
            // The waters box here writes the same dimplotIncludeWaters that the DIMPLOT tab uses,
            // so the caller reads one getter for both tabs.
            flagAllWaters();
        } else {
            dimplotIncludeWaters = false;
        }

//      Set orientation
        if (antibodyPortraitRadioButton.isSelected()) {
            orientation = RunExe.PORTRAIT;
        } else {
            orientation = RunExe.LANDSCAPE;
        }

//      Set antibody numbering scheme
        if (kabatRadioButton.isSelected()) {
            // Scheme ids follow the order of the radio buttons on the tab. Because the four share
            // a group, exactly one branch runs.
            antibodyNumberingScheme = Params.KABAT;
        } else if (chothiaRadioButton.isSelected()) {
            antibodyNumberingScheme = Params.CHOTHIA;
        } else if (martinRadioButton.isSelected()) {
            antibodyNumberingScheme = Params.MARTIN;
        } else if (otherRadioButton.isSelected()) {
            antibodyNumberingScheme = Params.OTHER;
        }

        // As with the other Run buttons, the dialog closes regardless of error; the caller must
        // check getError.
        dispose();
    }//GEN-LAST:event_antibodyRunButtonActionPerformed

    private void antibodyCancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_antibodyCancelButtonActionPerformed
        option = CANCEL;
        dispose();
    }//GEN-LAST:event_antibodyCancelButtonActionPerformed

    /**
     * To create the list of flagged residues from all the ligands.
     * Also finds XYZ limits.
     *
     * @param residue
     */
    private void addToFlaggedList(Residue residue) {
        // Grows the bounding box one residue at a time. Example: a first residue spanning x from 5
        // to 8 seeds the box to [5, 8]; a second spanning 2 to 6 lowers the minimum, giving [2,
        // 8].
        flaggedResidueList.add(residue);
        for (int i = 0; i < 3; i++) {
            // Seeding from the first residue is needed because the arrays start at zero; comparing
            // against those zeros would stretch the box to include the origin.
            if (nFlagged == 0) {
                flaggedMinCoord[i] = residue.getCoordsMin(i);
                flaggedMaxCoord[i] = residue.getCoordsMax(i);
            } else {
                if (residue.getCoordsMax(i) > flaggedMaxCoord[i]) {
                    flaggedMaxCoord[i] = residue.getCoordsMax(i);
                }
                if (residue.getCoordsMin(i) < flaggedMinCoord[i]) {
                    flaggedMinCoord[i] = residue.getCoordsMin(i);
                }
            }
        }
        nFlagged++;
    }

    /**
     * Checks whether a residue lies within the given margin of the XYZ limits of the
     * flagged residues.
     *
     * @param residue
     * @param margin
     * @return true if within the margin of the flagged residues' XYZ limits.
     */
    public boolean checkInRange(Residue residue, float margin) {
        // Bounding-box overlap test widened by margin on every axis, used as a quick filter before
        // per-residue checks. Example on x: flagged box [10, 20] with margin 10; a residue
        // starting at 32 gives 32 − 20 = 12 > 10, so it is out, while one starting at 28 gives 8
        // and passes.
        boolean inRange = true;

        for (int i = 0; i < 3 && inRange; i++) {
            // Gap with the residue above the box, then with the residue below it; either gap
            // exceeding margin on any axis rejects the residue, and the loop stops at that axis.
            if (residue.getCoordsMin(i) - flaggedMaxCoord[i] > margin) {
                inRange = false;
            }
            if (flaggedMinCoord[i] - residue.getCoordsMax(i) > margin) {
                inRange = false;
            }
        }
        return inRange;
    }

    /**
     * Determines whether a token is a residue name or a residue number, storing the
     * padded value in rName or rNum.
     *
     * @param token
     * @return true if residue number, false otherwise.
     */
    @SuppressWarnings("null")
    private boolean extractResNum(String token) {
        // Classifies one token of a typed ligand range. Quoted or trailing-quoted tokens are
        // names; all-digit tokens, with an optional leading minus and an optional trailing
        // insertion code, are numbers. It returns true and sets rNum only for numbers of up to
        // four digits; names set rName and return false.
        boolean isResName = false;
        boolean isResNum = false;
        char ch;
        char insertionCode = ' ';

        // charAt(0) requires a non-empty token; Scanner.next never returns an empty one, so
        // interpretResidueRange always satisfies this.
        char first = token.charAt(0);
        char last = token.charAt(token.length() - 1);

//      Check for quotes (single or double) around the token
        if (token.length() > 2 && first == last && (first == '"' || first == '\'')) {
//          Skip the first and last characters
            token = token.substring(0, token.length() - 1);
            // Fully quoted tokens longer than two characters lose both quotes, e.g. "'ATP'"
            // becomes "ATP". Such a token then goes through the numeric check below, so "'401'" is
            // still read as a number.
            token = token.substring(1);
            first = token.charAt(0);
            last = token.charAt(token.length() - 1);
        }

//      A lone quote character is not a residue number
        if (token.length() == 1 && (first == '"' || first == '\'')) {
            // A lone quote is neither name nor number and leaves rName and rNum untouched.
            return false;
        } else if (token.length() > 1 && (last == '"' || last == '\'')) {
//          Strips off quote character
            token = token.substring(0, token.length() - 1);
//          Pad to 3 characters and mark as a residue name
            if (token.length() == 1) {
                // A trailing quote marks a name even without an opening one. The name is
                // left-padded to three characters and tagged with "-n", e.g. "MG'" becomes "-n
                // MG", which the next step recognises and strips back to " MG".
                token = "  " + token;
            } else if (token.length() == 2) {
                token = " " + token;
            }
            token = "-n" + token;
        }

//      Check if token is marked as a residue name first
        if (token.length() > 2 && token.substring(0, 2).equals("-n")) {
            // Tagged names skip the numeric test entirely; every other token is assumed to be a
            // number until a character proves otherwise.
            isResName = true;
            token = token.substring(2);
        } else {
            isResNum = true;
//          Check whether token is numeric (last character may be an insertion code)
            boolean numeric = true;
            // A single character is numeric only if it is a digit or '-'. For longer tokens every
            // character except the last must be a digit or '-', since the last may be an insertion
            // code, e.g. "18A" passes and "A18" fails.
            if (token.length() == 1 && (token.charAt(0) < '0' || token.charAt(0) > '9') && token.charAt(0) != '-') {
                numeric = false;
            } else {
                // Characters are checked only up to, but not including, the last; the last is
                // examined separately as a possible insertion code.
                for (int i = 0; i < token.length() - 1; i++) {
                    if ((token.charAt(i) < '0' || token.charAt(i) > '9') && token.charAt(i) != '-') {
                        numeric = false;
                    }
                }
            }

            if (!numeric) {
                isResNum = false;
                isResName = true;
            } else {
//              If residue number then check if insertion code is present: last character non-numeric
                if (token.length() > 1) {
                    // A non-digit final character becomes the insertion code and is removed, e.g.
                    // "18A" leaves "18" with code 'A'; "-5" keeps its digit and has code ' '.
                    ch = token.charAt(token.length() - 1);
                    if (ch < '0' || ch > '9') {
                        insertionCode = ch;
                        token = token.substring(0, token.length() - 1);
                    }
                }
            }
        }

//      Set residue type/number (upper-case)
        if (isResName) {
//          Pad to 3 characters
            if (token.length() > 3) {
                // Names longer than three characters are rejected, leaving rName as it was, which
                // may be null or a name from an earlier token.
                isResName = false;
            } else if (token.length() == 2) {
                token = token + " ";
            } else if (token.length() == 1) {
                token = token + "  ";
            }

            if (isResName) {
                rName = token.toUpperCase();
            }
        }
        if (isResNum) {
//          Pad to 5 characters: residue number + insertion code
            if (token.length() > 4) {
                // Numbers of five or more characters are rejected and the method returns false, so
                // interpretResidueRange skips them as if they were names.
                isResNum = false;
            } else {
                if (token.length() == 3) {
                    token = " " + token;
                } else if (token.length() == 2) {
                    token = "  " + token;
                } else if (token.length() == 1) {
                    token = "   " + token;
                }
                // Left-padding to four and appending the code gives a fixed five-character form,
                // e.g. "18" becomes "  18 ", "-5" becomes "  -5 " and "18A" becomes "  18A".
                // flagLigandResidues compares this form, with equals, against each residue's
                // getResNum().
                token = token + insertionCode;

                rNum = token.toUpperCase();
            }
        }
        // Only number tokens advance interpretResidueRange to its next slot; a name token only
        // sets rName, which the following number token then picks up.
        return isResNum;
    }

    /**
     * Get selected receptor molecule.
     *
     * @return the selectedMolecule (of type Molecule).
     */
    public Molecule getSelectedMolecule() {
        // Non-null only after a LIGPLOT Run with an empty range field that found a ligand at the
        // selected index.
        return selectedMolecule;
    }

    /**
     * Called from runLIGPLOTButtonActionPerformed.
     * Uses the XYZ limits of the flagged residues for faster rejection of residues, then
     * the PDB.checkInRange method to check which of the remaining residues are within 10A
     * of the flagged residues, and sets their wanted flag.
     */
    private void flagInteractingResidues() {
        // Compares every residue not yet wanted against the flagged list. The bounding-box test
        // rejects most residues cheaply, and the inner loop stops at the first flagged residue
        // within INTERACT_DIST.
        Vector residueList = pdb.getResidueList();

        for (int i = 0; i < residueList.size(); i++) {
            Residue residue = (Residue) residueList.get(i);
//          Check if flagged - if ligand then is wanted
            if (!residue.isWanted()) {
//              Check if anywhere within min/max coordinate limits of the ligands
                boolean inRange = checkInRange(residue, INTERACT_DIST);
                // Residues already wanted, such as the ligand itself or attachments flagged with
                // it, were skipped above, so only new neighbours reach this test.
                if (inRange) {
//                  Now check all flagged residues individually
                    inRange = false;
                    // The inner loop reads flaggedResidueList while flagging. The neighbours it
                    // flags are never added to that list, so the list and the box stay fixed to
                    // the original reference set.
                    for (int j = 0; j < flaggedResidueList.size() && !inRange; j++) {
                        Residue flaggedResidue = (Residue) flaggedResidueList.get(j);
                        inRange = pdb.checkInRange(residue, flaggedResidue, INTERACT_DIST);
//                      If residue within 10A of ligand then set wanted flag
                        if (inRange) {
                            // addToList false keeps neighbours out of the reference set. If they
                            // were added, each newly found residue would widen the search and pull
                            // in residues that are only near other neighbours.
                            flagResidue(residue, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from within interpretResidueRange.
     *
     * @param residueRange
     * @param resName
     * @param resNum
     * @param chain
     * @return true if OK.
     */
    private boolean flagLigandResidues(String residueRange, String[] resName, String[] resNum, char chain) {
        // Walks the full residue list once in file order, looking for a contiguous run on chain
        // from the start residue to the end residue. Every residue in between is flagged, added to
        // the flagged list and recorded as the first or last ligand residue. A residue matches a
        // bound by its five-character number and, if a name was typed for that bound, by name as
        // well.
        boolean done = false;
        boolean foundEnd = false;
        boolean inRange = false;
        boolean match = false;
        boolean ok = true;
        int nResid = 0;

        Vector residueList = pdb.getResidueList();

        // done stops the scan right after the end residue, which is itself flagged because inRange
        // is still true on that pass.
        for (int i = 0; i < residueList.size() && !done; i++) {
            Residue residue = (Residue) residueList.get(i);
            match = false;
            if (chain == residue.getChain()) {
                // Start and end are both checked on the same residue, so a one-residue range such
                // as "401 401 A" starts and finishes on a single pass.
                if (!inRange) {
//                  Check start residue name/number
                    if (resNum[0].equals(residue.getResNum())) {
//                      Match name as well number if specified
                        if (resName[0] != null && resName[0].length() > 0) {
                            // The typed name comes from rName and is padded to three upper-case
                            // characters, so "atp" matches only a residue whose getResName() is
                            // "ATP".
                            if (resName[0].equals(residue.getResName())) {
                                match = true;
                            }
                        } else {
                            match = true;
                        }
                    }
                    if (match) {
                        inRange = true;
                    }
                }
                if (inRange) {
                    // match is reset here so that the start match does not also count as an end
                    // match when the two bounds differ.
                    match = false;
//                  Check end residue name/number
                    if (resNum[1] != null && resNum[1].equals(residue.getResNum())) {
//                      Match name as well number if specified
                        if (resName[1] != null && resName[1].length() > 0) {
                            if (resName[1].equals(residue.getResName())) {
                                match = true;
                            }
                        } else {
                            match = true;
                        }
                    }
                    if (match) {
                        done = true;
                        foundEnd = true;
                    }
                }
            } else {
                // Leaving the chain ends the run without finding the end; the residues flagged so
                // far stay flagged, and the missing end is reported below.
                inRange = false;
            }

//          Flag residue if within range and also add to list of residues for calculating limits
            if (inRange) {
                // addToList true, so these residues form the reference set and bounding box used
                // by flagInteractingResidues.
                flagResidue(residue, true);
//              If first ligand residue then store a pointer for when sorting list of residues
                if (nResid == 0) {
                    // The first residue in the run is recorded once; the last pointer is
                    // overwritten on every residue in range, so it ends at the final one.
                    pdb.setFirstLigandResidue(residue);
                }
//              Reset last ligand residue pointer
                pdb.setLastLigandResidue(residue);
                nResid++;
            }
        }

//      Check if ligand residues were actually found
        if (nResid == 0) {
            // The three checks are ordered: nothing found, then start found without an end, then
            // too many residues. Only the first that applies is reported, and the residues flagged
            // up to that point are not unflagged.
            JOptionPane.showMessageDialog(this, "<html>Ligand residues not found: " + residueRange,
                    "No ligand", JOptionPane.ERROR_MESSAGE);
            ok = false;
        } else if (!foundEnd) {
            JOptionPane.showMessageDialog(this, "<html>End ligand residue not found: " + residueRange,
                    "Ligand end not found", JOptionPane.ERROR_MESSAGE);
            ok = false;
        } else if (nResid > MAX_LIGAND_RESIDUES) {
            Object[] options = {"Continue", "Cancel"};
            int n = JOptionPane.showOptionDialog(this, "<html>Too many residues in ligand: " + nResid + ". Maximum allowed is " + MAX_LIGAND_RESIDUES,
                    "Too many ligand residues", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, options, options[1]);

            // "Continue" is option 0, which equals YES_OPTION, so only choosing Cancel or closing
            // the prompt fails the range.
            if (n != JOptionPane.YES_OPTION) {
                ok = false;
            }
        }

        return ok;
    }

    /**
     * Called when "include waters" is selected in the DIMPLOT or Antibody tab.
     * Flags all water residues.
     */
    private void flagAllWaters() {
        // Flags every residue named "HOH" and adds it to the flagged list.

//      Scan all residues
        Vector residueList = pdb.getResidueList();
        for (int i = 0; i < residueList.size(); i++) {
            Residue residue = (Residue) residueList.get(i);
            // The name is compared exactly, so waters must carry that three-letter name in the
            // residue list.
            if (residue.getResName().equals("HOH")) {
                flagResidue(residue, true);
            }
        }
    }

    /**
     * Called if a ligand is selected from the list-box for LIGPLOT, or a chain pair from the
     * list-box for DIMPLOT. Sets residue.wanted flag for all residues of the molecule.
     * For ligands (domain -1) the first and last ligand residues are stored; otherwise
     * the residues are assigned to the given domain.
     *
     * @param molecule
     * @param domain
     */
    private void flagMoleculeResidues(Molecule molecule, int domain) {
//      Loop over all residues
        Vector residueList = molecule.getResidueList();
        // Unlike the typed-range path, there is no size limit or error reporting here; every
        // residue of the molecule is flagged and added to the flagged list.
        for (int i = 0; i < residueList.size(); i++) {
            Residue residue = (Residue) residueList.get(i);
            flagResidue(residue, true);
            if (domain == -1) {
//              If first ligand residue then store a pointer for when sorting list of residues
                if (i == 0) {
                    pdb.setFirstLigandResidue(residue);
                }
//              Reset last ligand residue pointer
                pdb.setLastLigandResidue(residue);

            } else {
                // Stored domains are 1-based: a domain index of 0 becomes 1 and 1 becomes 2.
                // Residues flagged here for a ligand (domain −1) keep whatever domain they already
                // had.
                residue.setDomain(domain + 1);
            }
        }
    }

    /**
     * Called from within interpretDomainRange.
     *
     * @param domainDefinition
     * @param residueRange
     * @param resNum
     * @param chain
     * @param domain
     * @return true if OK.
     */
    private boolean flagPPRangeResidues(String domainDefinition, String residueRange, String[] resNum,
            char chain, int domain) {
        // Flags the residues of one range on one chain as belonging to domain + 1. A "*" range
        // takes every residue on the chain whose molecule is of type 1, 3 or 4 and never stops
        // early. A numeric range runs from the start number to the end number. Residues already
        // wanted are counted as overlaps instead of being re-flagged.
        boolean done = false;
        boolean foundEnd = false;
        boolean inRange = false;
        boolean ok = true;
        int nDuplicates = 0;
        int nResid = 0;

        Vector residueList = pdb.getResidueList();

        for (int i = 0; i < residueList.size() && !done; i++) {
            Residue residue = (Residue) residueList.get(i);
            if (chain == residue.getChain()) {
                // In whole-chain mode inRange is recomputed for every residue on the chain, and
                // foundEnd is true at once because no end number is sought.
                if (resNum[0].charAt(0) == '*') {
                    inRange = true;
                    foundEnd = true;
//                  Exclude irrelevant residue types:
                    int moleculeType = residue.getMolecule().getMoleculeType();
                    // Residues on the chain in molecules of other types are skipped without ending
                    // the chain, so later qualifying residues on the same chain are still taken.
                    if (moleculeType != Molecule.MOL_PROTEIN
                            && moleculeType != Molecule.MOL_DNA_RNA
                            && moleculeType != Molecule.MOL_LIGAND) {
                        inRange = false;
                    }
                }

                if (!inRange) {
//                  Check start residue number
                    if (resNum[0].equals(residue.getResNum())) {
                        // In "*" mode this comparison never matches, because resNum[0] is "*", so
                        // excluded residues stay excluded.
                        inRange = true;
                    }
                }
                if (inRange) {
//                  Check end residue number
                    if (resNum[1].equals(residue.getResNum())) {
                        // In "*" mode resNum[1] is "*" and never equals a residue number, so done
                        // stays false and the whole list is scanned.
                        done = true;
                        foundEnd = true;
                    }
                }
            } else {
                inRange = false;
            }

            if (inRange) {
                // A residue already wanted from an earlier range or domain counts as an overlap,
                // unless its residue type is 6; those residues are flagged again and given this
                // domain.
                if (residue.isWanted() && residue.getResidueType() != Residue.RESIDUE_ATTACHMENT) {
                    nDuplicates++;
                } else {
                    flagResidue(residue, true);
                    residue.setDomain(domain + 1);
                    // firstResNum is set once per range and lastResNum on every newly flagged
                    // residue; interpretDomainRange reads them for whole-chain output.
                    if (firstResNum.equals("")) {
                        firstResNum = residue.getResNum();
                    }
                    lastResNum = residue.getResNum();
                    nResid++;
                }
            }
        }

        if (nResid == 0) {
            // For "*" ranges the message shows the chain text after the star, e.g. "*Q" is
            // reported as chain [Q].
            if (resNum[0].charAt(0) == '*') {
                JOptionPane.showMessageDialog(this, "<html>No residues found for chain [" + residueRange.substring(1) + "]",
                        "Missing chain", JOptionPane.ERROR_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(this, "<html>No residues found in residue range: " + residueRange,
                        "No residues", JOptionPane.ERROR_MESSAGE);
            }
            ok = false;
        } else if (!foundEnd) {
            JOptionPane.showMessageDialog(this, "<html>End residue not found: " + residueRange,
                    "End residue not found", JOptionPane.ERROR_MESSAGE);
            ok = false;
        } else if (nDuplicates > 0) {
            // Overlap is reported only after the range was otherwise found; residues flagged
            // during this call remain flagged, and the whole definition is shown because the clash
            // may involve another range.
            JOptionPane.showMessageDialog(this, "<html>Residue ranges overlap: " + domainDefinition,
                    "Duplicate residues", JOptionPane.ERROR_MESSAGE);
            ok = false;
        }

        return ok;
    }

    /**
     * Sets residue.wanted flag for residue and any attached terminal, and optionally adds
     * them to the flagged list.
     *
     * @param residue
     * @param addToList (true if residues are to be added to the flagged list)
     */
    private void flagResidue(Residue residue, boolean addToList) {
        // Setting wanted on the attachment as well keeps a residue and its terminal attachment
        // together in the plot and, when addToList is true, in the bounding box. Only one level of
        // attachment is followed.
        residue.setWanted(true);
        if (addToList) {
            addToFlaggedList(residue);
        }
//      If residue has a terminal attachment, then set wanted flag
        Residue attachedResidue = residue.getAttachment();
        // An attachment is added even if it is already on the list, so nFlagged can count a
        // residue twice; this only affects the bounding box, not correctness of the limits.
        if (attachedResidue != null) {
            attachedResidue.setWanted(true);
            if (addToList) {
                addToFlaggedList(attachedResidue);
            }
        }
    }

    /**
     * Pads a residue number to 4 characters followed by its insertion code.
     *
     * @param token
     * @return the formatted residue number.
     */
    private String formatResNum(String token) {
        // Same padding as extractResNum's number path but with no validation: "136" becomes " 136
        // ", "1" becomes "   1 ", and "136A" becomes " 136A". A four-character token is left
        // unpadded, e.g. "1234" becomes "1234 ".
        char ch;
        char insertionCode = ' ';

        if (token.length() > 1) {
//          Peel off insertion code if present at end
            ch = token.charAt(token.length() - 1);
            // A non-digit last character becomes the insertion code only for tokens longer than
            // one, so a lone "-" is left in place and padded to "   - ".
            if (ch < '0' || ch > '9') {
                insertionCode = ch;
                token = token.substring(0, token.length() - 1);
            }
        }
        if (token.length() == 3) {
            token = " " + token;
        } else if (token.length() == 2) {
            token = "  " + token;
        } else if (token.length() == 1) {
            token = "   " + token;
        }

        // A char appended to a String adds that character, so the result is always the padded
        // number plus one trailing code character, a space when none was given.
        return token + insertionCode;
    }

    /**
     * Gets error state from interpreting the entered ranges.
     *
     * @return true if error detected.
     */
    public boolean getError() {
        // error is set only by the Run handlers and never cleared, so once any Run on this dialog
        // fails it stays true.
        return error;
    }

    /**
     * Builds the list of ligands and waters present for display.
     *
     * @return the list of choices.
     */
    public String[] getLigandList() {
        // Returns one HTML row per molecule of type 4 (blue) or type 5 (green), in molecule-list
        // order, and sets nLigands to their count. With none it returns a single message row, so
        // the list is never empty.
        int nItems = 0;

        // nLigands is computed from the entry's type counts rather than by scanning. The loop
        // below stops once that many rows are filled, so the array is never overrun even if the
        // counts disagree with the list.
        nLigands = pdb.getMoleculeTypeCount(Molecule.MOL_LIGAND) + pdb.getMoleculeTypeCount(Molecule.MOL_METAL);
        if (nLigands == 0) {
            String[] ligands = new String[1];
            ligands[0] = "No ligands or metals found";
            return ligands;
        }
        String[] ligands = new String[nLigands];

//      Scan all molecules for ligands and waters
        Vector moleculeList = pdb.getMoleculeList();
        // getSelectedLigand must apply the same type filter in the same order, because a list row
        // index is turned back into a molecule by recounting.
        for (int i = 0; i < moleculeList.size() && nItems < nLigands; i++) {
            Molecule molecule = (Molecule) moleculeList.get(i);
            if (molecule.getMoleculeType() == Molecule.MOL_LIGAND
                    || molecule.getMoleculeType() == Molecule.MOL_METAL) {
                String fontColour;
                if (molecule.getMoleculeType() == Molecule.MOL_LIGAND) {
                    fontColour = "<font color=blue>";
                } else {
                    fontColour = "<font color=green>";
                }
                String ligandDescription = molecule.getLigandDescription(true);
                // A null or empty description is shown as "Unknown" so every row still has text
                // after the dash.
                if (ligandDescription == null || ligandDescription.equals("")) {
                    ligandDescription = "Unknown";
                }
                ligands[nItems] = "<html>" + fontColour + "<B>" + molecule.getLigandSequence() + "</B>: "
                        + molecule.getResidueRange() + " - " + ligandDescription + "</font>";
                nItems++;
            }
        }

        return ligands;
    }

    /**
     * Guesses the antibody heavy, light and antigen chains from the interacting chain pairs
     * and fills in the antibody tab's text fields.
     */
    public void getAntibodyChains() {
        // Guesses the antibody chains only when there are more than two interacting protein pairs.
        // If pairs involve both 'H' and 'L', the heavy and light fields are filled with those
        // letters. The antigen is a chain paired with both H and L, or failing that the last non-L
        // chain paired with H.
        boolean haveHeavy = false;
        boolean haveLight = false;
        char ch1, ch2;
        char possibleAntigen = '\0';
        boolean done;

        int nProtProt = pdb.getNProtProt();
        // With two or fewer pairs the text fields are left as they are, so the user must type the
        // chains.
        if (nProtProt > 2) {
            Vector protPairsList1 = pdb.getProtPairsList(0);
            Vector protPairsList2 = pdb.getProtPairsList(1);
//          Check which chain pairs include H or L
            for (int i = 0; i < nProtProt; i++) {
                Molecule molecule1 = (Molecule) protPairsList1.get(i);
                Molecule molecule2 = (Molecule) protPairsList2.get(i);
                ch1 = molecule1.getChain();
                ch2 = molecule2.getChain();
                if (ch1 == 'H' || ch2 == 'H') {
                    haveHeavy = true;
//                  Save possible antigen paired with H
                    if (ch1 == 'H' && ch2 != 'L') {
                        // Each new pair with H overwrites the fallback, so the last partner of H
                        // (other than L) in list order is kept.
                        possibleAntigen = ch2;
                    } else if (ch2 == 'H' && ch1 != 'L') {
                        possibleAntigen = ch1;
                    }
                }
                if (ch1 == 'L' || ch2 == 'L') {
                    haveLight = true;
                }
            }
            // The letters are filled only when both H and L appear somewhere in the pairs, not
            // necessarily paired with each other.
            if (haveHeavy && haveLight) {
                heavyChainTextField.setText("H");
                lightChainTextField.setText("L");
            }

//          Look for a chain interacting with both H and L
            done = false;
            for (int i = 0; i < nProtProt && !done; i++) {
                Molecule molecule1 = (Molecule) protPairsList1.get(i);
                Molecule molecule2 = (Molecule) protPairsList2.get(i);
                ch1 = molecule1.getChain();
                ch2 = molecule2.getChain();
                char intChain = '\0';
                char otherChain = '\0';
//              Pair should contain H or L, but not be the H-L pair itself
                boolean skip = false;
                // For a pair such as H:A, intChain is A and otherChain is L; a later pair A:L or
                // L:A then shows A contacts both chains. The H:L pair itself sets skip and is
                // ignored.
                if (ch1 == 'H' && ch2 != 'L') {
                    intChain = ch2;
                    otherChain = 'L';
                } else if (ch1 == 'L' && ch2 != 'H') {
                    intChain = ch2;
                    otherChain = 'H';
                } else if (ch2 == 'H' && ch1 != 'L') {
                    intChain = ch1;
                    otherChain = 'L';
                } else if (ch2 == 'L' && ch1 != 'H') {
                    intChain = ch1;
                    otherChain = 'H';
                } else {
                    skip = true;
                }

                if (!skip) {
                    // Only pairs after i are searched. Example pairs H:L, H:A, L:A: at i = 1, H:A
                    // gives intChain A, and j = 2 finds L:A, so the antigen is A.
                    for (int j = i + 1; j < nProtProt && !done; j++) {
                        molecule1 = (Molecule) protPairsList1.get(j);
                        molecule2 = (Molecule) protPairsList2.get(j);
                        ch1 = molecule1.getChain();
                        ch2 = molecule2.getChain();
                        if ((ch1 == intChain && ch2 == otherChain) || (ch2 == intChain && ch1 == otherChain)) {
                            antigenTextField.setText("" + intChain);
                            done = true;
                        }
                    }
                }
            }
            // The fallback is used only when no chain touching both H and L was found.
            if (!done && possibleAntigen != '\0') {
                antigenTextField.setText("" + possibleAntigen);
            }
        }
    }

    /**
     * Builds the list of protein-protein interactions for display.
     *
     * @return the list of choices.
     */
    public String[] getProtProtList() {
        // One HTML row per interacting pair, labelled with both chain letters. Row order matches
        // the two pair lists, which getSelectedChain indexes directly. With no pairs a single
        // message row is returned.
        int nItems = 0;
        int nProtProt = pdb.getNProtProt();

        if (nProtProt == 0) {
            String[] protProtList = new String[1];
            protProtList[0] = "No protein-protein interactions found";
            return protProtList;
        }
        String[] protProtList = new String[nProtProt];

        Vector protPairsList1 = pdb.getProtPairsList(0);
        Vector protPairsList2 = pdb.getProtPairsList(1);
        // nItems always equals i here, since every pair produces a row.
        for (int i = 0; i < nProtProt; i++) {
            Molecule molecule = (Molecule) protPairsList1.get(i);
            Molecule molecule2 = (Molecule) protPairsList2.get(i);
            protProtList[nItems] = "<html><font color=blue><b>Chain " + molecule.getChain()
                    + " : Chain " + molecule2.getChain() + "</b></font>";
            nItems++;
        }

        return protProtList;
    }

    /**
     * Get antibody heavy and light chains for checking.
     *
     * @return heavy chain code.
     */
    char getHeavyChain() {
        // Returns 'H' unless the Antibody Run handler stored the first character of the heavy
        // chain field.
        return heavyChain;
    }

    /**
     * Get antibody heavy and light chains for checking.
     *
     * @return light chain code.
     */
    char getLightChain() {
        // Returns 'L' unless the Antibody Run handler stored the first character of the light
        // chain field.
        return lightChain;
    }

    /**
     * Included in LIGPLOT tab: whether waters are to be included.
     *
     * @return true if waters wanted.
     */
    public boolean getIncludeWatersOption() {
        // Reflects the LIGPLOT waters box as read by the last LIGPLOT Run or its listener, or the
        // value given to setIncludeWatersOption.
        return includeWaters;
    }

    /**
     * Included in LIGPLOT tab: whether weak waters are to be filtered out.
     *
     * @return true if waters are to be filtered.
     */
    public boolean getFilterWatersOption() {
        return filterWaters;
    }

    /**
     * Included in DIMPLOT tab:
     * whether plots are to be ordered based on first chain sequence order.
     *
     * @return true if plots to be ordered.
     */
    public boolean getOrderFirstSeqOption() {
        return orderFirstSeq;
    }

    /**
     * Included in LIGPLOT tab:
     * whether fitting ligand atoms is to be attempted.
     *
     * @return true if ligands are to be fitted.
     */
    public boolean getFitLigandsOption() {
        return fitLigands;
    }

    /**
     * Included in DIMPLOT and Antibody tabs:
     * whether waters are to be included.
     *
     * @return true if waters wanted.
     */
    public boolean getDimplotIncludeWatersOption() {
        return dimplotIncludeWaters;
    }

    /**
     * Included in antibody tab:
     * to allow different numbering schemes to be selected.
     *
     * @return numbering scheme id.
     */
    public int getAntibodyNumberingScheme() {
        // 0 to 3 in radio-button order, and meaningful only after an Antibody Run.
        return antibodyNumberingScheme;
    }

    /**
     * Which way the plot should be orientated.
     *
     * @return the orientation.
     */
    public int getOrientationOption() {
        // Either RunExe.LANDSCAPE or RunExe.PORTRAIT, shared between the DIMPLOT and Antibody
        // tabs.
        return orientation;
    }

    /**
     * Which option has been selected (run LIGPLOT, run DIMPLOT, run antibody or cancel).
     *
     * @return option.
     */
    public int getOption() {
        // Compare with the class constants; RUN_* values mean only that Run was pressed, and
        // getError tells whether the input was accepted.
        return option;
    }

    /**
     * Determines (from listItem) which chain of the selected pair is wanted.
     *
     * @param listItem
     * @param j (0 or 1)
     * @return the selected chain.
     */
    private Molecule getSelectedChain(int listItem, int j) {
        // listItem must be a valid row; Vector.get throws ArrayIndexOutOfBoundsException for −1 or
        // for the message row shown when no pairs exist.
        Vector protPairsList = pdb.getProtPairsList(j);
        return (Molecule) protPairsList.get(listItem);
    }

    /**
     * Determines (from the list item) which molecule has been selected.
     *
     * @param item
     * @return the selected molecule, or null if not found.
     */
    public Molecule getSelectedLigand(int item) {
        // Recounts molecules of type 4 or 5 in list order until the count reaches item, mirroring
        // getLigandList's row order. It returns null when item is negative or beyond the last
        // ligand.
        int nItems = 0;
        Molecule selectedMolecule = null;

        Vector moleculeList = pdb.getMoleculeList();
        for (int i = 0; i < moleculeList.size() && selectedMolecule == null; i++) {
            Molecule molecule = (Molecule) moleculeList.get(i);
            if (molecule.getMoleculeType() == Molecule.MOL_LIGAND
                    || molecule.getMoleculeType() == Molecule.MOL_METAL) {
                if (nItems == item) {
                    selectedMolecule = molecule;
                }
                nItems++;
            }
        }
        return selectedMolecule;
    }

    /**
     * Resets list and coordinate limits before residues are flagged.
     */
    private void initFlaggedList() {
        // A new Vector is created instead of clearing the old one, and the box goes back to zeros
        // with nFlagged 0, so the next addToFlaggedList reseeds the limits.
        flaggedResidueList = new Vector();
        nFlagged = 0;
        for (int i = 0; i < 3; i++) {
            flaggedMinCoord[i] = 0;
            flaggedMaxCoord[i] = 0;
        }
    }

    /**
     * Called for both domains from the DIMPLOT and Antibody run buttons.
     *
     * @param domainDefinition
     * @param domain
     * @return a properly formatted definition string, or empty if invalid.
     */
    private String interpretDomainDefinition(String domainDefinition, int domain) {
        // Splits a definition on '&' and interprets each piece with interpretDomainRange, joining
        // the formatted results with " & ". Example: "1-136 A & 338-371 A" gives "   1  -  136  A
        // &  338  -  371  A". Any bad piece stops the loop, shows one error and returns an empty
        // string, which the callers treat as failure.
        boolean ok = true;
        int irange = 0;
        String formattedDefinition = "";
        String domainRange;

//      Input string can contain many ranges separated by '&'
        Scanner tokens = new Scanner(domainDefinition);
        // Spaces around '&' stay in each piece, e.g. " 338-371 A"; interpretDomainRange ignores
        // leading spaces because no number has started yet.
        tokens.useDelimiter("&");
        while (tokens.hasNext() && ok) {
            domainRange = tokens.next();
            String formattedRange = interpretDomainRange(domainDefinition, domainRange, domain);
            if (!formattedRange.equals("")) {
                // irange counts pieces already read, so the separator goes before every piece
                // except the first.
                if (irange > 0) {
                    formattedDefinition = formattedDefinition + " & ";
                }
                formattedDefinition = formattedDefinition + formattedRange;
            } else {
                ok = false;
            }
            irange++;
        }
        // interpretDomainRange or flagPPRangeResidues may already have shown a more specific
        // message, so a failing range can produce two dialogs. Residues flagged by earlier pieces
        // are not unflagged.
        if (!ok) {
            JOptionPane.showMessageDialog(this, "<html>Invalid residue range: " + domainDefinition,
                    "Residue range error", JOptionPane.ERROR_MESSAGE);
            formattedDefinition = "";
        }

        return formattedDefinition;
    }

    /**
     * Called from interpretDomainDefinition for each range joined by '&'.
     *
     * @param domainDefinition
     * @param domainRange
     * @param domain
     * @return a properly formatted range string, or empty if invalid.
     */
    private String interpretDomainRange(String domainDefinition, String domainRange, int domain) {
        // Parses one range character by character into start number, end number and chain, then
        // pads the numbers and flags the residues. Example "1-136 A": '1' goes to slot 0, '-'
        // after a digit switches to slot 1, "136" fills slot 1, the space sets inChain and 'A'
        // becomes the chain. A leading '-' in an empty slot is kept as a minus sign.
        boolean ok = true;
        boolean inChain = false;
        boolean wholeChain = false;
        char chain = ' ';
        int ires = 0;
        String formattedRange = "";
        String[] resNum = new String[2];
        char ch;

        for (int i = 0; i < 2; i++) {
            resNum[i] = "";
        }
        // Cleared per range, so a whole-chain range reports only the residues it flagged itself.
        firstResNum = "";
        lastResNum = "";

//      Extract residue numbers from token
        for (int i = 0; i < domainRange.length() && ok; i++) {
            ch = domainRange.charAt(i);
            // Once inChain is set, the first non-space character is taken as the chain and later
            // characters are ignored, e.g. "*AB" gives chain A.
            if (inChain && chain == ' ' && ch != ' ') {
                chain = ch;
            } else if (ch == '*') {
//              Here '*' replaces both residue numbers - means whole chain
                resNum[1] = "*";
                resNum[0] = "*";
                ires = 1;
                inChain = true;
                wholeChain = true;
            } else if (ch == '-') {
//              Storing negative residue numbers
                if (ires == 0) {
                    if (resNum[0].equals("")) {
                        resNum[0] = "-";
                    } else {
                        ires++;
                    }
                } else if (resNum[1].equals("")) {
                    resNum[1] = "-";
                } else {
                    ok = false;
                }
            } else if (ch == ' ') {
                // A space after the end number moves to the chain; a space after only the start
                // number moves on to the end number, so "1 136 A" is also accepted.
                if (!resNum[1].equals("")) {
                    inChain = true;
                } else if (!resNum[0].equals("")) {
                    ires = 1;
                }
            } else {
                // Any other character is appended to the current number, including letters, which
                // formatResNum later treats as an insertion code when they come last.
                resNum[ires] += ch;
            }
        }

//      Check that both residue numbers were present
        if (!ok || resNum[0].length() <= 0 || resNum[0].length() > 5
                || resNum[1].length() <= 0 || resNum[1].length() > 5) {
            // Each number must be 1 to 5 characters; a missing end, as in "5 A" where the chain
            // letter lands in slot 1, is caught by the flagging step instead.
            ok = false;
        } else {
//          Pad the residue numbers
            for (int i = 0; i < 2; i++) {
                // "*" slots are left as they are, and flagPPRangeResidues tests their first
                // character.
                if (resNum[i].charAt(0) != '*') {
                    resNum[i] = formatResNum(resNum[i]);
                }
            }
//          Match up range parameters and record information
            ok = flagPPRangeResidues(domainDefinition, domainRange, resNum, chain, domain);
            // The chain is written after the padded numbers, e.g. "   1  -  136  A". For whole
            // chains the stars are replaced by the first and last numbers actually flagged.
            formattedRange = resNum[0] + " - " + resNum[1] + " " + chain;
            if (wholeChain) {
                // If no residue was flagged, firstResNum and lastResNum stay empty, but
                // flagPPRangeResidues has then returned false and the result is cleared below.
                formattedRange = firstResNum + " - " + lastResNum + " " + chain;
            }
        }
        if (!ok) {
            formattedRange = "";
        }

        return formattedRange;
    }

    /**
     * Called from runLIGPLOT if a residue range has been entered.
     *
     * @param residueRange
     * @return true if OK.
     */
    public boolean interpretResidueRange(String residueRange) {
        // Reads up to two residue numbers, each optionally preceded by a name, and then a
        // single-character chain token, e.g. "ATP 401 ATP 405 A" or "18 20 A". It passes the
        // padded bounds to flagLigandResidues.
        boolean ok = true;
        boolean haveResNum;
        char chain = ' ';
        int range = 0;
        String[] resName = new String[2];
        String[] resNum = new String[2];

        for (int i = 0; i < 2; i++) {
            resNum[i] = null;
            resName[i] = null;
        }
        // rName and rNum are cleared so that a name typed before the first number is the only one
        // carried into slot 0.
        rNum = null;
        rName = null;

//      Extract two residue numbers followed by the chain
        Scanner tokens = new Scanner(residueRange);
        // Tokens are split on whitespace. After two numbers, any one-character token sets the
        // chain and longer tokens are ignored, so with several one-character tokens the last one
        // wins.
        while (tokens.hasNext()) {
            String token = tokens.next();
            if (range < 2) {
//              Extracts residue number and name
                haveResNum = extractResNum(token);
                // A name token returns false but leaves rName set, and it is then attached to
                // whichever number follows; a name after the second number is never used.
                if (haveResNum) {
                    resName[range] = rName;
                    resNum[range] = rNum;
                    rNum = null;
                    rName = null;
                    range++;
                }
            } else {
//              Chain
                if (token.length() == 1) {
                    // Without a chain token the chain stays ' ', and flagLigandResidues then
                    // matches only residues whose chain is a space.
                    chain = token.charAt(0);
                }
            }
        }

//      Check that both residue numbers were present
        if (resNum[0] == null || resNum[1] == null || resNum[0].length() == 0 || resNum[1].length() == 0) {
            // Fewer than two valid numbers, e.g. "18 A" or a number of five or more digits, fails
            // here before the residue list is scanned.
            JOptionPane.showMessageDialog(this, "<html>Invalid ligand range: " + residueRange,
                    "Ligand range error", JOptionPane.ERROR_MESSAGE);
            ok = false;
        } else {
//          Match up ligandRange parameters and record information
            ok = flagLigandResidues(residueRange, resName, resNum, chain);
        }

        return ok;
    }

    /**
     * Displays the PDB code, title and a summary of the molecules present.
     *
     * @param pdb
     */
    public void showPDBstats(PDBEntry pdb) {
        // Fills the three header labels from pdb and preselects the first row of both lists. A
        // null code or title leaves that label's default text.
        int nItems = 0;

//      Display code and title
        if (pdb.getPDBCode() != null) {
            PDBCodeLabel.setText("<html><B>PDB code: <font color=#8B0000>"
                    + pdb.getPDBCode() + "</font></B>");
        }
        if (pdb.getFullTitle() != null) {
            String title = pdb.getFullTitle();
            if (title.length() > 0) {
                // Only non-empty titles are passed through TextItem.typesetText.
                title = TextItem.typesetText(title);
            }
            PDBTitleLabel.setText("<html><B>Title:</B> <font color=#8B0000>"
                    + title + "</font>");
        }

//      Display molecule summary
        String message = "";
        // Molecule types 1 to 7 are listed in numeric order and only when present, separated by ";
        // ". Each shows its count, its name from Molecule.MOLECULE_TYPE and an "s" when the count
        // is above one.
        for (int type = 1; type < Molecule.NMOLECULE_TYPES; type++) {
            int count = pdb.getMoleculeTypeCount(type);
            if (count > 0) {
                if (nItems > 0) {
                    message += "; ";
                }
                message += "<B>" + count + "</B> " + Molecule.MOLECULE_TYPE[type];
                if (count > 1) {
                    message += "s";
                }
                // Chain letters from pdb.getMoleculeChains are shown only for types 1, 2 and 3.
                if (type == Molecule.MOL_PROTEIN || type == Molecule.MOL_DNA_RNA
                        || type == Molecule.MOL_CALPHA_ONLY) {
                    message += " (<B>" + pdb.getMoleculeChains(type) + "</B>)";
                }
                nItems++;
            }
        }
        PDBStatsLabel.setText("<html>PDB code contains:<BR>" + message);
        // Preselecting row 0 means a Run pressed without touching the lists uses the first ligand
        // or the first chain pair, instead of getSelectedIndex returning −1.
        ligandList.setSelectedIndex(0);
        // The same light grey highlight is used for both lists.
        Color bgcolour = new Color(207, 207, 207);
        ligandList.setSelectionBackground(bgcolour);
        chainPairList.setSelectedIndex(0);
        chainPairList.setSelectionBackground(bgcolour);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone launch on the event thread using the constructor without a PDBEntry. Closing
        // the window exits the JVM, which a dialog embedded in the program never does.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                SelectInteraction dialog = new SelectInteraction(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel LIGPLOTOptionsLabel;
    private javax.swing.JLabel PDBCodeLabel;
    private javax.swing.JLabel PDBStatsLabel;
    private javax.swing.JLabel PDBTitleLabel;
    private javax.swing.JButton antibodyCancelButton;
    private javax.swing.JRadioButton antibodyLandscapeRadioButton;
    private javax.swing.JLabel antibodyLayoutLabel;
    private javax.swing.ButtonGroup antibodyLayoutbuttonGroup;
    private javax.swing.JRadioButton antibodyPortraitRadioButton;
    private javax.swing.JButton antibodyRunButton;
    private javax.swing.JCheckBox antibodyWatersCheckBox;
    private javax.swing.JLabel antigenLabel;
    private javax.swing.JTextField antigenTextField;
    private javax.swing.JButton cancelDIMPLOTButton;
    private javax.swing.JButton cancelLIGPLOTButton;
    private javax.swing.JLabel chainListLabel;
    private javax.swing.JList chainPairList;
    private javax.swing.JRadioButton chothiaRadioButton;
    private javax.swing.JCheckBox dimplotWatersCheckBox;
    private javax.swing.JLabel domain1Label;
    private javax.swing.JTextField domain1TextField;
    private javax.swing.JLabel domain2Label;
    private javax.swing.JTextField domain2TextField;
    private javax.swing.JLabel eg1Label;
    private javax.swing.JLabel eg2Label;
    private javax.swing.JLabel enterRangeLabel;
    private javax.swing.JLabel enterRangePairLabel;
    private javax.swing.JCheckBox filterWatersCheckBox;
    private javax.swing.JCheckBox fitLigandsCheckBox;
    private javax.swing.JLabel heavyChainLabel;
    private javax.swing.JTextField heavyChainTextField;
    private javax.swing.JLabel ieLabel;
    private javax.swing.JPanel jAntibodyPanel;
    private javax.swing.JPanel jDIMPLOTPanel;
    private javax.swing.JPanel jLIGPLOTPanel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JRadioButton kabatRadioButton;
    private javax.swing.JRadioButton landscapeRadioButton;
    private javax.swing.JList ligandList;
    private javax.swing.JLabel ligandListLabel;
    private javax.swing.JScrollPane ligandListlPane;
    private javax.swing.JTextField ligandRangeTextField;
    private javax.swing.JLabel lightChainLabel;
    private javax.swing.JTextField lightChainTextField;
    private javax.swing.JRadioButton martinRadioButton;
    private javax.swing.JLabel numberingSchemeLabel;
    private javax.swing.ButtonGroup numberingSchemebuttonGroup;
    private javax.swing.JCheckBox orderFirstSeqCheckBox;
    private javax.swing.JRadioButton otherRadioButton;
    private javax.swing.ButtonGroup pageLayoutButtonGroup;
    private javax.swing.JRadioButton portraitRadioButton;
    private javax.swing.JButton runDIMPLOTButton;
    private javax.swing.JButton runLIGPLOTButton;
    /**
     * Holds the three tabs at positions 0, 1 and 2 as added in initComponents; the set…Tab methods
     * remove tabs by those positions.
     */
    private javax.swing.JTabbedPane selectInteractionTabbedPane;
    private javax.swing.JCheckBox watersCheckBox;
    // End of variables declaration//GEN-END:variables
}
