/*
 * A modal dialog that lets the user pick a colour for each of 34 plot parameters and writes the
 * picks back into a Properties parameter set. The constructor builds the Swing tabs first.
 * initColours then chooses the parameter set (the ensemble's defaults or the master set), fills
 * every combo box from the shared colour lists in Params, and preselects each box's current value.
 * Combo box i in comboBoxList always pairs with row i of paramName, and program picks the column
 * of that row, so the two lists must keep the same order. OK copies the picks into the parameters,
 * Cancel drops them, and Save as default pushes them to the whole ensemble and writes the set to
 * disk.
 */
package ralrelix;

import java.awt.Color;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
* Dialog to select colours for the plot parameters. The values can be saved to the default parameter file.
 * 
 */
public class ColourSelection extends javax.swing.JDialog
{
    /**
     * Column indices into paramName. LIGPLOT keys are read from column 0 and DIMPLOT keys from
     * column 1. initColours chooses between them from the PROGRAM property of the edited set.
     */
    public static int LIGPLOT = 0;
    public static int DIMPLOT = 1;
    public static int CANCEL  = 0;
    public static int OK      = 1;
    public static int APPLY_TO_ALL = 2;

    /**
     * Row indices of the two plot-wide colours. They are the first nGlobals rows, which
     * updateParameters sends to every plot in the ensemble whenever an ensemble is present, even
     * with apply-to-all off.
     */
    public static int BACKGROUND_COLOUR = 0;
    public static int INACTIVE_COLOUR   = 1;

    /**
     * Must equal the number of rows in paramName (2 plot, 9 label, 10 atom, 6 bond and 7 antibody
     * rows, so 2+9+10+6+7 = 34). It must also equal the number of combo boxes initColours puts in
     * comboBoxList. initColours stops before filling any box if that count differs, and
     * updateParameters loops exactly this many times.
     */
    public static int NCOLOURS = 34;

    // parameter names for each combo box, one column each for LIGPLOT and DIMPLOT
    public static final String[][] paramName = {

                {"BACKGROUND_COLOUR","BACKGROUND_COLOUR"}, // 0     Plot colours
                {"INACTIVE_COLOUR","INACTIVE_COLOUR"},

                {"TITLE_COLOUR", "TITLE_COLOUR"},           // 2     Label colours
                {"LIGRESNAME_COLOUR", "NLIGRESNAME_COLOUR"},
                {"NLIGRESNAME_COLOUR", "NLIGRESNAME2_COLOUR"},
                {"HYDROPHNAME_COLOUR", "HYDROPHNAME_COLOUR"},
                {"HYDROPHNAME2_COLOUR", "HYDROPHNAME2_COLOUR"},
                {"WATERNAME_COLOUR", "WATERNAME_COLOUR"},
                {"LIGATMNAME_COLOUR", "NLIGATMNAME_COLOUR"},
                {"NLIGATMNAME_COLOUR", "NLIGATMNAME2_COLOUR"},
                {"HBTEXT_COLOUR", "HBTEXT_COLOUR"},
                
                {"NITROGEN_COLOUR", "NITROGEN_COLOUR"},     // 11    Atom colours
                {"OXYGEN_COLOUR", "OXYGEN_COLOUR"},
                {"CARBON_COLOUR", "CARBON_COLOUR"},
                {"SULPHUR_COLOUR", "SULPHUR_COLOUR"},
                {"WATER_COLOUR", "WATER_COLOUR"},
                {"PHOSPHORUS_COLOUR", "PHOSPHORUS_COLOUR"},
                {"METAL_COLOUR", "METAL_COLOUR"},
                {"OTHER_COLOUR", "OTHER_COLOUR"},
                {"HYDROPHOBIC_COLOUR", "HYDROPHOBIC_COLOUR"},
                {"HYDROPHOBIC2_COLOUR", "HYDROPHOBIC2_COLOUR"},
                
                {"LIGBOND_COLOUR", "NLIGBOND_COLOUR"},       //21     Bond colours
                {"NLIGBOND_COLOUR", "NLIGBOND2_COLOUR"},
                {"HBOND_COLOUR", "HBOND_COLOUR"},
                {"EXTBOND_COLOUR", "EXTBOND_COLOUR"},
                {"HYDROPHOBIC_BOND_COLOUR", "HYDROPHOBIC_BOND_COLOUR"},
                {"HYDROPHOBIC2_BOND_COLOUR", "HYDROPHOBIC2_BOND_COLOUR"},

                {"ABODY_H1_RESNAME_COLOUR", "ABODY_H1_RESNAME_COLOUR"},    //27     Antibody colours
                {"ABODY_H2_RESNAME_COLOUR", "ABODY_H2_RESNAME_COLOUR"},
                {"ABODY_H3_RESNAME_COLOUR", "ABODY_H3_RESNAME_COLOUR"},
                {"ABODY_L1_RESNAME_COLOUR", "ABODY_L1_RESNAME_COLOUR"},
                {"ABODY_L2_RESNAME_COLOUR", "ABODY_L2_RESNAME_COLOUR"},
                {"ABODY_L3_RESNAME_COLOUR", "ABODY_L3_RESNAME_COLOUR"},
                {"ABODY_OTHER_RESNAME_COLOUR", "ABODY_OTHER_RESNAME_COLOUR"}};
                
    /**
     * Extra keys for the seven antibody rows (rows 27 to 33 of paramName), in the same H1, H2, H3,
     * L1, L2, L3, other order. The two columns here are not program columns. updateParameters
     * writes the chosen residue-name colour to both keys of a row, so a pick for heavy chain loop
     * 1 also sets ABODY_H1_COLOUR and ABODY_H1_ATNAME_COLOUR.
     */
    public static final String[][] abParamName = {
                {"ABODY_H1_COLOUR", "ABODY_H1_ATNAME_COLOUR"},
                {"ABODY_H2_COLOUR", "ABODY_H2_ATNAME_COLOUR"},
                {"ABODY_H3_COLOUR", "ABODY_H3_ATNAME_COLOUR"},
                {"ABODY_L1_COLOUR", "ABODY_L1_ATNAME_COLOUR"},
                {"ABODY_L2_COLOUR", "ABODY_L2_ATNAME_COLOUR"},
                {"ABODY_L3_COLOUR", "ABODY_L3_ATNAME_COLOUR"},                
                {"ABODY_OTHER_COLOUR", "ABODY_OTHER_ATNAME_COLOUR"}};
                
    /**
     * Decides where updateParameters writes the non-global colours. False means only the edited
     * parameter set; true means every plot in the ensemble. The check box sets it, initColours
     * resets it to false, and saveToDisk forces it to true.
     */
    public boolean applyToAll = false;
    
    /**
     * Ensemble whose plots are being recoloured. When it is null the dialog edits ralrelixParams
     * directly, every write goes to that one set, and the apply-to-all box is never shown.
     */
    private Ensemble ensemble = null;
    /**
     * Kept so it can be handed to Params.saveToDisk as the owner window when the set is written
     * out.
     */
    private java.awt.Frame parent;
    /**
     * Size of the shared colour list, refreshed by getColours each time the lists are loaded.
     */
    private int nColours = 0;
    /**
     * Number of leading rows (background and inactive colour) treated as plot-wide. It is set to 2
     * right after initColours registers the first two combo boxes.
     */
    private int nGlobals = 0;
    /**
     * LIGPLOT or DIMPLOT. It selects the paramName column used for every key read in addColours
     * and every key written in updateParameters.
     */
    private int program;
    /**
     * Only used to save the chosen set to disk from saveToDisk.
     */
    private Params parameters = null;

    private Properties colourIndex = null;
    /**
     * Master parameter set supplied by the caller. It becomes params only when there is no
     * ensemble.
     */
    private Properties ralrelixParams      = null;
    /**
     * The parameter set the dialog reads current colours from and, unless an ensemble-wide write
     * is chosen, writes picks into. initColours sets it once, to either ralrelixParams or the
     * ensemble's default set.
     */
    private Properties params = null;
    
    public String valueString[] = new String[NCOLOURS];
    /**
     * Shared Color list from Params. Entry i is the Color for name i of colourNameList, and the
     * combo boxes hold these indices as their items.
     */
    private Vector colourList     = null;
    /**
     * Colour names parallel to colourList. These names, including the special ATOM_COLOUR entry,
     * are the values stored in the parameter sets.
     */
    private Vector colourNameList = null;
    /**
     * Combo boxes in paramName row order, so position i edits row i. initColours builds it and
     * updateParameters reads it.
     */
    public Vector comboBoxList;
    private Vector globalList     = null;
    
    
/**
 * Builds the widgets only, with no parameter set. initColours is not run, so the boxes keep their
 * placeholder items, and comboBoxList, params and the colour lists stay null. main uses it to
 * preview the layout.
 */
public ColourSelection(java.awt.Frame parent, boolean modal)
{
    super(parent, modal);
    initComponents();
    this.parent = parent;
}

/**
 * Constructor for real use. initComponents must come first because initColours clears and refills
 * the combo boxes it creates. The fields assigned in between are read by initColours and later by
 * updateParameters and saveToDisk.
 */
public ColourSelection(java.awt.Frame parent, boolean modal, Ensemble ensemble, Params parameters, Properties ralrelixParams)
{
    super(parent, modal);
    initComponents();
    this.parent = parent;
    this.ensemble      = ensemble;
    this.ralrelixParams = ralrelixParams;
    this.parameters = parameters;
    // Runs last. If it finds no parameter set it shows an error and returns early, and the caller
    // still receives a dialog showing placeholder items.
    initColours();

}
    
/**
 * Builds the five tabs, the button row and their GroupLayouts. Every colour box gets a placeholder
 * String model here, which initColours later removes and replaces with colour-list indices. The
 * labels, listeners and layout are therefore the only lasting results of this method.
 */
@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jComboBox1 = new javax.swing.JComboBox<>();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        backgroundColourPanel = new javax.swing.JPanel();
        bgColourComboBox = new javax.swing.JComboBox<>();
        bgColourLabel = new javax.swing.JLabel();
        inactiveColourComboBox = new javax.swing.JComboBox<>();
        inactiveColourLabel = new javax.swing.JLabel();
        textItemsPanel = new javax.swing.JPanel();
        plotTitleComboBox = new javax.swing.JComboBox<>();
        plotTitleLabel = new javax.swing.JLabel();
        ligResNamesComboBox = new javax.swing.JComboBox<>();
        ligResNamesLabel = new javax.swing.JLabel();
        nLigResNamesComboBox = new javax.swing.JComboBox<>();
        nLigResNamesLabel = new javax.swing.JLabel();
        hydrophobicComboBox = new javax.swing.JComboBox<>();
        hydrophobicLabel = new javax.swing.JLabel();
        hydrophobic2ComboBox = new javax.swing.JComboBox<>();
        hydrophobic2Label = new javax.swing.JLabel();
        waterNamesComboBox = new javax.swing.JComboBox<>();
        waterNamesLabel = new javax.swing.JLabel();
        ligAtomNamesComboBox = new javax.swing.JComboBox<>();
        ligAtomNamesLabel = new javax.swing.JLabel();
        nLigAtomNamesComboBox = new javax.swing.JComboBox<>();
        nLigAtomNamesLabel = new javax.swing.JLabel();
        hbTextComboBox = new javax.swing.JComboBox<>();
        hbTextLabel = new javax.swing.JLabel();
        atomsPanel = new javax.swing.JPanel();
        nitrogensComboBox = new javax.swing.JComboBox<>();
        nitrogensLabel = new javax.swing.JLabel();
        oxygensComboBox = new javax.swing.JComboBox<>();
        oxygensLabel = new javax.swing.JLabel();
        carbonsComboBox = new javax.swing.JComboBox<>();
        carbonsLabel = new javax.swing.JLabel();
        sulphursComboBox = new javax.swing.JComboBox<>();
        sulphursLabel = new javax.swing.JLabel();
        watersComboBox = new javax.swing.JComboBox<>();
        watersLabel = new javax.swing.JLabel();
        phosphorousComboBox = new javax.swing.JComboBox<>();
        phosphorousLabel = new javax.swing.JLabel();
        metalsComboBox = new javax.swing.JComboBox<>();
        metalsLabel = new javax.swing.JLabel();
        hydrophobicsComboBox = new javax.swing.JComboBox<>();
        hydrophobicsLabel = new javax.swing.JLabel();
        othersComboBox = new javax.swing.JComboBox<>();
        othersLabel = new javax.swing.JLabel();
        hydrophobics2ComboBox = new javax.swing.JComboBox<>();
        hydrophobics2Label = new javax.swing.JLabel();
        bondsPanel = new javax.swing.JPanel();
        ligandBondsComboBox = new javax.swing.JComboBox<>();
        ligandBondsLabel = new javax.swing.JLabel();
        nLigandBondsComboBox = new javax.swing.JComboBox<>();
        nLigandBondsLabel = new javax.swing.JLabel();
        hBondsComboBox = new javax.swing.JComboBox<>();
        hBondsLabel = new javax.swing.JLabel();
        externalBondsComboBox = new javax.swing.JComboBox<>();
        externalBondsLabel = new javax.swing.JLabel();
        hydrophobicBondsComboBox = new javax.swing.JComboBox<>();
        hydrophobicBondsLabel = new javax.swing.JLabel();
        hydrophobic2BondsComboBox = new javax.swing.JComboBox<>();
        hydrophobic2BondsLabel = new javax.swing.JLabel();
        antibodiesPanel = new javax.swing.JPanel();
        heavyChainLabel = new javax.swing.JLabel();
        heavyChain1ComboBox = new javax.swing.JComboBox<>();
        heavyChain1Label = new javax.swing.JLabel();
        heavyChain2ComboBox = new javax.swing.JComboBox<>();
        heavyChain2Label = new javax.swing.JLabel();
        heavyChain3ComboBox = new javax.swing.JComboBox<>();
        heavyChain3Label = new javax.swing.JLabel();
        lightChainLabel = new javax.swing.JLabel();
        lightChain1ComboBox = new javax.swing.JComboBox<>();
        lightChain1Label = new javax.swing.JLabel();
        lightChain2ComboBox = new javax.swing.JComboBox<>();
        lightChain2Label = new javax.swing.JLabel();
        lightChain3ComboBox = new javax.swing.JComboBox<>();
        lightChain3Label = new javax.swing.JLabel();
        otherResHeadingLabel = new javax.swing.JLabel();
        otherResComboBox = new javax.swing.JComboBox<>();
        otherResLabel = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        applyToAllCheckBox = new javax.swing.JCheckBox();
        saveAsDefaultButton = new javax.swing.JButton();

        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        // Closing the window disposes the dialog without calling updateParameters. It acts like
        // Cancel, and no parameter changes.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Colour selection");

        // The background and inactive boxes also get throwaway lists. These names are not what the
        // user finally sees, because initColours replaces every item with entries from the shared
        // colour list.
        bgColourComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "White", "Black", "Red", "Blue" }));

        bgColourLabel.setText("Background colour");

        inactiveColourComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "White", "Black" }));

        inactiveColourLabel.setText("Inactive plot colour");

        // Each tab uses the same two-column GroupLayout. The combo boxes share one non-resizable
        // parallel group, so with maximum Short.MAX_VALUE they all stretch to the width of the
        // widest one (129 here). The labels sit beside them after an unrelated-size gap, and the
        // trailing container gap absorbs spare width.
        javax.swing.GroupLayout backgroundColourPanelLayout = new javax.swing.GroupLayout(backgroundColourPanel);
        backgroundColourPanel.setLayout(backgroundColourPanelLayout);
        backgroundColourPanelLayout.setHorizontalGroup(
            backgroundColourPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(backgroundColourPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(backgroundColourPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(inactiveColourComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(bgColourComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, 129, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(backgroundColourPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(bgColourLabel)
                    .addComponent(inactiveColourLabel))
                .addContainerGap(397, Short.MAX_VALUE))
        );
        // Vertically, each box and its label share a baseline group so the label text lines up
        // with the box text. Rows are separated by related-size gaps, and the last container gap
        // takes any spare height.
        backgroundColourPanelLayout.setVerticalGroup(
            backgroundColourPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(backgroundColourPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(backgroundColourPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(bgColourComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(bgColourLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(backgroundColourPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(inactiveColourComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(inactiveColourLabel))
                .addContainerGap(233, Short.MAX_VALUE))
        );

        // Tab order here is only visual. The order that decides which key each box edits is the
        // order of the comboBoxList adds in initColours.
        jTabbedPane1.addTab("Background", backgroundColourPanel);

        // Labels tab, rows 2 to 10 of paramName. Under DIMPLOT, initColours renames four of the
        // labels below to interface 1 and 2 wording.
        plotTitleComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        plotTitleLabel.setText("Plot title");

        ligResNamesComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        ligResNamesLabel.setText("Ligand residue names");

        nLigResNamesComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        nLigResNamesLabel.setText("Non-ligand residue names");

        hydrophobicComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        hydrophobicLabel.setText("Hydrophobic residue names");

        hydrophobic2ComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        hydrophobic2Label.setText("Hydrophobic residue names (2)");

        waterNamesComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        waterNamesLabel.setText("Water names");

        ligAtomNamesComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        ligAtomNamesLabel.setText("Ligand atom names");

        nLigAtomNamesComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        nLigAtomNamesLabel.setText("Non-ligand atom names");

        hbTextComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        hbTextLabel.setText("H-bond labels");

        // Nine rows, one per label colour. plotTitleComboBox carries the preferred width 130 that
        // the other boxes in the column match.
        javax.swing.GroupLayout textItemsPanelLayout = new javax.swing.GroupLayout(textItemsPanel);
        textItemsPanel.setLayout(textItemsPanelLayout);
        textItemsPanelLayout.setHorizontalGroup(
            textItemsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(textItemsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(textItemsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(hbTextComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(nLigAtomNamesComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(ligAtomNamesComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(waterNamesComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(hydrophobic2ComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(hydrophobicComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(nLigResNamesComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(ligResNamesComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(plotTitleComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, 130, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(textItemsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(plotTitleLabel)
                    .addComponent(ligResNamesLabel)
                    .addComponent(nLigResNamesLabel)
                    .addComponent(hydrophobicLabel)
                    .addComponent(hydrophobic2Label)
                    .addComponent(waterNamesLabel)
                    .addComponent(ligAtomNamesLabel)
                    .addComponent(nLigAtomNamesLabel)
                    .addComponent(hbTextLabel))
                .addContainerGap(339, Short.MAX_VALUE))
        );
        textItemsPanelLayout.setVerticalGroup(
            textItemsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(textItemsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(textItemsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(plotTitleComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(plotTitleLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(textItemsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(ligResNamesComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(ligResNamesLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(textItemsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(nLigResNamesComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(nLigResNamesLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(textItemsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(hydrophobicComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(hydrophobicLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(textItemsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(hydrophobic2ComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(hydrophobic2Label))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(textItemsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(waterNamesComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(waterNamesLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(textItemsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(ligAtomNamesComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(ligAtomNamesLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(textItemsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(nLigAtomNamesComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(nLigAtomNamesLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(textItemsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(hbTextComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(hbTextLabel))
                .addContainerGap(51, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Labels", textItemsPanel);

        // Atoms tab, rows 11 to 20 of paramName.
        nitrogensComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        nitrogensLabel.setText("Nitrogen atoms");

        oxygensComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // The oxygens box is the only colour box with an action listener. Picks in every box, this
        // one included, are read only when OK or Save as default runs updateParameters.
        oxygensComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                oxygensComboBoxActionPerformed(evt);
            }
        });

        oxygensLabel.setText("Oxygen atoms");

        carbonsComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        carbonsLabel.setText("Carbon atoms");

        sulphursComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        sulphursLabel.setText("Sulphur atoms");

        watersComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        watersLabel.setText("Water atoms");

        phosphorousComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        phosphorousLabel.setText("Phosphorous atoms");

        metalsComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        metalsLabel.setText("Metal atoms");

        hydrophobicsComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        hydrophobicsLabel.setText("Hydrophobic residues");

        othersComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        othersLabel.setText("Other atoms");

        hydrophobics2ComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        hydrophobics2Label.setText("Hydrophobic residues (2)");

        javax.swing.GroupLayout atomsPanelLayout = new javax.swing.GroupLayout(atomsPanel);
        atomsPanel.setLayout(atomsPanelLayout);
        // The label parallel group lists hydrophobics before metals, but a parallel group has no
        // order. The vertical group below sets the on-screen order, which puts others before
        // hydrophobics, as comboBoxList and paramName do.
        atomsPanelLayout.setHorizontalGroup(
            atomsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(atomsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(atomsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(hydrophobics2ComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(hydrophobicsComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(othersComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(metalsComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(phosphorousComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(watersComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(sulphursComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(carbonsComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(oxygensComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(nitrogensComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, 128, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(atomsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(nitrogensLabel)
                    .addComponent(oxygensLabel)
                    .addComponent(carbonsLabel)
                    .addComponent(sulphursLabel)
                    .addComponent(watersLabel)
                    .addComponent(phosphorousLabel)
                    .addComponent(hydrophobicsLabel)
                    .addComponent(metalsLabel)
                    .addComponent(othersLabel)
                    .addComponent(hydrophobics2Label))
                .addContainerGap(370, Short.MAX_VALUE))
        );
        // Rows follow the paramName atom order. othersLabel is given a fixed preferred height of
        // 12, and the bottom gap is a fixed 57 pixels rather than a stretching container gap.
        atomsPanelLayout.setVerticalGroup(
            atomsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(atomsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(atomsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(nitrogensComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(nitrogensLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(atomsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(oxygensComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(oxygensLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(atomsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(carbonsComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(carbonsLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(atomsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(sulphursComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(sulphursLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(atomsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(watersComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(watersLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(atomsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(phosphorousComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(phosphorousLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(atomsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(metalsComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(metalsLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(atomsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(othersComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(othersLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 12, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(atomsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(hydrophobicsComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(hydrophobicsLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(atomsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(hydrophobics2ComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(hydrophobics2Label))
                .addGap(57, 57, 57))
        );

        jTabbedPane1.addTab("Atoms", atomsPanel);

        // Bonds tab, rows 21 to 26. The first four boxes here (ligand, non-ligand, hydrogen and
        // external bonds) map to keys in addColours' bond list in both programs, so they are the
        // only boxes that offer ATOM_COLOUR.
        ligandBondsComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        ligandBondsLabel.setText("Ligand bonds");

        nLigandBondsComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        nLigandBondsLabel.setText("Non-ligand bonds");

        hBondsComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        hBondsLabel.setText("Hydrogen bonds");

        externalBondsComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        externalBondsLabel.setText("External bonds");

        hydrophobicBondsComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        hydrophobicBondsLabel.setText("Hydrophobic \"bonds\"");

        hydrophobic2BondsComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        hydrophobic2BondsLabel.setText("Hydrophobic \"bonds\" (2)");

        javax.swing.GroupLayout bondsPanelLayout = new javax.swing.GroupLayout(bondsPanel);
        bondsPanel.setLayout(bondsPanelLayout);
        // Same equal-width column arrangement as the other tabs, with ligandBondsComboBox carrying
        // the preferred width 129.
        bondsPanelLayout.setHorizontalGroup(
            bondsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(bondsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(bondsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(hydrophobic2BondsComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(hydrophobicBondsComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(externalBondsComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(hBondsComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(nLigandBondsComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(ligandBondsComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, 129, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(bondsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(ligandBondsLabel)
                    .addComponent(nLigandBondsLabel)
                    .addComponent(hBondsLabel)
                    .addComponent(externalBondsLabel)
                    .addComponent(hydrophobicBondsLabel)
                    .addComponent(hydrophobic2BondsLabel))
                .addContainerGap(372, Short.MAX_VALUE))
        );
        bondsPanelLayout.setVerticalGroup(
            bondsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(bondsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(bondsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(ligandBondsComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(ligandBondsLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(bondsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(nLigandBondsComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(nLigandBondsLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(bondsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(hBondsComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(hBondsLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(bondsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(externalBondsComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(externalBondsLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(bondsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(hydrophobicBondsComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(hydrophobicBondsLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(bondsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(hydrophobic2BondsComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(hydrophobic2BondsLabel))
                .addContainerGap(129, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Bonds", bondsPanel);

        // Font style 1 is Font.BOLD, which makes the three section headings bold 11-point Tahoma.
        // These headings are plain labels with no parameter behind them.
        heavyChainLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        heavyChainLabel.setText("Heavy chain");

        // Heavy chain loop boxes are rows 27 to 29 of paramName; the light chain boxes below are
        // rows 30 to 32.
        heavyChain1ComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        heavyChain1Label.setText("Heavy chain loop 1");

        heavyChain2ComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        heavyChain2Label.setText("Heavy chain loop 2");

        heavyChain3ComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        heavyChain3Label.setText("Heavy chain loop 3");

        lightChainLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        lightChainLabel.setText("Light chain");

        lightChain1ComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        lightChain1Label.setText("Light chain loop 1");

        lightChain2ComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        lightChain2Label.setText("Light chain loop 2");

        lightChain3ComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        lightChain3Label.setText("Light chain loop 3");

        otherResHeadingLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        otherResHeadingLabel.setText("Others");

        otherResComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        otherResLabel.setText("Other antibody residues");

        javax.swing.GroupLayout antibodiesPanelLayout = new javax.swing.GroupLayout(antibodiesPanel);
        antibodiesPanel.setLayout(antibodiesPanelLayout);
        // Lays the heavy and light chain loops side by side. Each box is fixed at 129 pixels, a
        // 40-pixel gap separates the heavy and light columns, and the Others heading and box sit
        // below at the left.
        antibodiesPanelLayout.setHorizontalGroup(
            antibodiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(antibodiesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(antibodiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(antibodiesPanelLayout.createSequentialGroup()
                        .addGroup(antibodiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(heavyChainLabel)
                            .addGroup(antibodiesPanelLayout.createSequentialGroup()
                                .addComponent(heavyChain1ComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 129, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(heavyChain1Label))
                            .addGroup(antibodiesPanelLayout.createSequentialGroup()
                                .addComponent(heavyChain2ComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 129, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(heavyChain2Label))
                            .addGroup(antibodiesPanelLayout.createSequentialGroup()
                                .addComponent(heavyChain3ComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 129, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(heavyChain3Label)))
                        .addGap(40, 40, 40)
                        .addGroup(antibodiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(antibodiesPanelLayout.createSequentialGroup()
                                .addGroup(antibodiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(lightChain2ComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 129, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(lightChainLabel)
                                    .addComponent(lightChain1ComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 129, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(antibodiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(lightChain1Label)
                                    .addComponent(lightChain2Label)))
                            .addGroup(antibodiesPanelLayout.createSequentialGroup()
                                .addComponent(lightChain3ComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 129, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(lightChain3Label))))
                    .addComponent(otherResHeadingLabel)
                    .addGroup(antibodiesPanelLayout.createSequentialGroup()
                        .addComponent(otherResComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 129, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(otherResLabel)))
                .addContainerGap(136, Short.MAX_VALUE))
        );
        // Heavy and light rows share baselines, so loop n of each chain sits on one line. The
        // third light-chain label sits in a leading group beside that row, and an 18-pixel gap
        // sets off the Others section.
        antibodiesPanelLayout.setVerticalGroup(
            antibodiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(antibodiesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(antibodiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(heavyChainLabel)
                    .addComponent(lightChainLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(antibodiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(heavyChain1ComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(heavyChain1Label)
                    .addComponent(lightChain1ComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lightChain1Label))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(antibodiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(heavyChain2ComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(heavyChain2Label)
                    .addComponent(lightChain2ComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lightChain2Label))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(antibodiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lightChain3Label)
                    .addGroup(antibodiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(heavyChain3ComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(heavyChain3Label)
                        .addComponent(lightChain3ComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(18, 18, 18)
                .addComponent(otherResHeadingLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(antibodiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(otherResComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(otherResLabel))
                .addContainerGap(109, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Antibodies", antibodiesPanel);

        // OK writes the picks without saving them to disk. Cancel and closing the window leave the
        // parameters untouched.
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        // Hidden by initColours unless there is an ensemble holding more than one entry.
        applyToAllCheckBox.setText("Apply to all plots on screen?");
        applyToAllCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applyToAllCheckBoxActionPerformed(evt);
            }
        });

        // Save as default always applies the picks to the whole ensemble before writing the set
        // out.
        saveAsDefaultButton.setText("Save as default");
        saveAsDefaultButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveAsDefaultButtonActionPerformed(evt);
            }
        });

        // The tabbed pane has a fixed height of 318 pixels above one button row. The flexible gap
        // before Save as default pushes that button to the right edge, while OK, Cancel and the
        // check box stay on the left.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jTabbedPane1, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(okButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)
                        .addGap(18, 18, 18)
                        .addComponent(applyToAllCheckBox)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(saveAsDefaultButton)
                        .addContainerGap())))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 318, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton)
                    .addComponent(applyToAllCheckBox)
                    .addComponent(saveAsDefaultButton))
                .addContainerGap())
        );

        // Sizes the dialog to the layout's preferred sizes.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Writes every box's pick through updateParameters, then closes. The value of applyToAll at
     * this moment decides whether the label, atom, bond and antibody colours go to this set or to
     * every plot.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        updateParameters();
        dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    /**
     * Closes without calling updateParameters. The boxes are the only place the picks are held, so
     * nothing in params or the ensemble changes.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void oxygensComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_oxygensComboBoxActionPerformed
    }//GEN-LAST:event_oxygensComboBoxActionPerformed

    /**
     * Copies the check box state into applyToAll so that updateParameters, run later by OK, sees
     * the current choice.
     */
    private void applyToAllCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_applyToAllCheckBoxActionPerformed
        applyToAll = applyToAllCheckBox.isSelected();
    }//GEN-LAST:event_applyToAllCheckBoxActionPerformed

    /**
     * saveToDisk updates the parameters with applyToAll forced on, writes them and closes the
     * dialog.
     */
    private void saveAsDefaultButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveAsDefaultButtonActionPerformed
        saveToDisk();
        dispose();
    }//GEN-LAST:event_saveAsDefaultButtonActionPerformed

    
    /**
     * Fills one combo box with indices into colourList and preselects the parameter's current
     * value. It reads the key for row iparam, in the current program's column, from params. It
     * then walks the colour names in list order, adds each allowed index i as an item, and
     * remembers the i whose name equals the stored value. getColours must have run first.
     */
    private void addColours(JComboBox comboBox, int iparam) {

        boolean allowAtomColour = false;

        Color selectedColour = Color.WHITE;
        // Index into colourList of the entry matching the current value. It stays 0, the first
        // list entry, when the key is missing or nothing matches.
        int selected = 0;
        String selectedColourName = "White";

        // Null when the set lacks this key. equals(null) is then false for every name, so no entry
        // is matched.
        String currentColourName = params.getProperty(paramName[iparam][program]);
        
        // only the five bond colours may use the special ATOM_COLOUR entry
        if (paramName[iparam][program].equals("LIGBOND_COLOUR") ||
                paramName[iparam][program].equals("NLIGBOND_COLOUR") ||
                paramName[iparam][program].equals("NLIGBOND2_COLOUR") ||
                paramName[iparam][program].equals("HBOND_COLOUR") ||                
                paramName[iparam][program].equals("EXTBOND_COLOUR") ) {
            // The choice rests only on the key. For example, row 21 under DIMPLOT reads
            // NLIGBOND_COLOUR, which is in the list, so ATOM_COLOUR is offered; row 25 reads
            // HYDROPHOBIC_BOND_COLOUR and is not.
            allowAtomColour = true;
        }
        
        // The bound is colourList's size, but names are read from colourNameList at the same
        // index, so the two lists are taken to have equal length.
        for (int i=0; i < colourList.size(); i++) {
            
            String colourName = (String) colourNameList.elementAt(i);
            // The second half of the test reduces to allowAtomColour. ATOM_COLOUR is therefore
            // skipped for every key outside the bond list, and every other name always passes.
            if (!colourName.equals("ATOM_COLOUR") || (colourName.equals("ATOM_COLOUR") && allowAtomColour))  {

                // If a name appeared twice, the later index would win because selected is
                // overwritten.
                if (colourName.equals(currentColourName)) {
                    selected = i;
                    selectedColour = (Color) Params.getColourList().elementAt(i);
                }
                // The item is the list index itself as an autoboxed Integer, not the name.
                // ComboColourRenderer, installed in initColours, turns it into what is displayed.
                comboBox.addItem(i);
            }
        }
        // The remembered list index is passed to setSelectedIndex, which takes a position among
        // the items added above.
        comboBox.setSelectedIndex(selected);

    }

    /**
     * Loads the colour table shared through static Params methods: the Color list, the parallel
     * name list and the name-index Properties. It must run before addColours, which reads
     * colourList and colourNameList.
     */
    private void getColours() {
        nColours   = 0;
        colourIndex    = Params.getColourIndex();
        colourList     = Params.getColourList();
        colourNameList = Params.getColourNameList();
        nColours       = colourList.size();
    }
    
    /**
     * Prepares the dialog for one parameter set. The steps run in order: choose params, derive
     * program from it, load the colour lists, register the boxes in paramName row order, check the
     * count, then clear and fill each box and set its renderer. Any early return leaves the boxes
     * with their placeholder items.
     */
    private void initColours() {

        // With an ensemble, its default parameter set is edited rather than the master set, even
        // when ralrelixParams was also passed in.
        if (ensemble == null) {
            // use master list of parameters
            params = ralrelixParams;
        }
        else {
            // use default list within the ensemble 
            params = ensemble.getDefaultParams();
        }
                
        // Without a set there are no current values to read or keys to write. The method returns
        // before comboBoxList is built.
        if (params == null) {
            JOptionPane.showMessageDialog(this, "<html>Default parameter set not found! Cannot modify",
                    "Parameters missing", JOptionPane.ERROR_MESSAGE);
            return;                    
        }
        
        // Any PROGRAM value other than LIGPLOT selects column 1 (DIMPLOT).
        if (params.getProperty("PROGRAM").equals("LIGPLOT")) {
            program = LIGPLOT;
        } 
        else {
            program = DIMPLOT;
        }
            
        // Must run before the fill loop below, which relies on colourList and colourNameList.
        getColours();

        // connect combo boxes in the dialog to the list
        comboBoxList = new Vector();
        // These two boxes are rows 0 and 1. nGlobals then records that the first two boxes are
        // plot-wide.
        comboBoxList.add(bgColourComboBox);
        comboBoxList.add(inactiveColourComboBox);
        nGlobals = 2;

        // From position 2 onward the adds follow paramName rows. For example, position 3,
        // ligResNamesComboBox, edits LIGRESNAME_COLOUR under LIGPLOT and NLIGRESNAME_COLOUR under
        // DIMPLOT.
        comboBoxList.add(plotTitleComboBox);
        comboBoxList.add(ligResNamesComboBox);
        // Under DIMPLOT the ligand and non-ligand labels are renamed to interface 1 and 2,
        // matching the column 1 keys such as NLIGRESNAME_COLOUR and NLIGRESNAME2_COLOUR.
        if (program == DIMPLOT) {
            ligResNamesLabel.setText("Interface 1 residue names");
        }
        
        comboBoxList.add(nLigResNamesComboBox);
        if (program == DIMPLOT) {
            nLigResNamesLabel.setText("Interface 2 residue names");
        }
        
        comboBoxList.add(hydrophobicComboBox);
        comboBoxList.add(hydrophobic2ComboBox);
        comboBoxList.add(waterNamesComboBox);
        
        comboBoxList.add(ligAtomNamesComboBox);
        if (program == DIMPLOT) {
            ligAtomNamesLabel.setText("Interface 1 atom names");
        }

        comboBoxList.add(nLigAtomNamesComboBox);
        if (program == DIMPLOT) {
            nLigAtomNamesLabel.setText("Interface 2 atom names");
        }
        
        comboBoxList.add(hbTextComboBox);
        
        // Atom rows 11 to 20. Others comes before hydrophobics here, as it does in paramName.
        comboBoxList.add(nitrogensComboBox);
        comboBoxList.add(oxygensComboBox);
        comboBoxList.add(carbonsComboBox);
        comboBoxList.add(sulphursComboBox);
        comboBoxList.add(watersComboBox);
        comboBoxList.add(phosphorousComboBox);
        comboBoxList.add(metalsComboBox);
        comboBoxList.add(othersComboBox);
        comboBoxList.add(hydrophobicsComboBox);
        comboBoxList.add(hydrophobics2ComboBox);

        // Bond rows 21 to 26. Under DIMPLOT their keys shift to NLIGBOND_COLOUR and
        // NLIGBOND2_COLOUR.
        comboBoxList.add(ligandBondsComboBox);
        if (program == DIMPLOT) {
            ligandBondsLabel.setText("Interface 1 bonds");
        }
        
        comboBoxList.add(nLigandBondsComboBox);
        if (program == DIMPLOT) {
            nLigandBondsLabel.setText("Interface 2 bonds");
        }

        comboBoxList.add(hBondsComboBox);
        comboBoxList.add(externalBondsComboBox);
        comboBoxList.add(hydrophobicBondsComboBox);
        comboBoxList.add(hydrophobic2BondsComboBox);
                
        // Antibody rows 27 to 33, in the same order as abParamName, which updateParameters relies
        // on when it counts ABODY rows.
        comboBoxList.add(heavyChain1ComboBox);
        comboBoxList.add(heavyChain2ComboBox);
        comboBoxList.add(heavyChain3ComboBox);
        
        comboBoxList.add(lightChain1ComboBox);
        comboBoxList.add(lightChain2ComboBox);
        comboBoxList.add(lightChain3ComboBox);
        
        comboBoxList.add(otherResComboBox);

        
        // Exactly 34 boxes are expected. Any other count stops setup here with a console message,
        // before a single box is cleared or filled.
        if (comboBoxList.size() != NCOLOURS) {
            System.out.println("*** ERROR. Number of colours (" + comboBoxList.size()
            + ") != number of colour parameters: " + NCOLOURS);
            return;
        }
        
        
        // The loop index i is both the comboBoxList position and the paramName row passed to
        // addColours.
        for (int i=0; i < comboBoxList.size(); i++) {
            
            JComboBox comboBox = (JComboBox) comboBoxList.elementAt(i);

            // Drops the placeholder String items before the index items are added.
            comboBox.removeAllItems(); 
            addColours(comboBox,i);

            // The renderer receives the box itself. setFocusable(false) stops the boxes from
            // taking keyboard focus.
            comboBox.setRenderer(new ComboColourRenderer(comboBox));
            comboBox.setFocusable(false);
        }
        
        
        // check if user should be offered the apply-to-all option

        applyToAll = false;
        // The check box starts unticked and hidden, so a dialog for a single plot never offers the
        // option. applyToAll and the box start out in agreement.
        applyToAllCheckBox.setSelected(false);
        applyToAllCheckBox.setVisible(false);

        if (ensemble != null) {
            // Shown only when there is an ensemble with more than one PDB entry.
            if (ensemble.getPDBEntryList().size() > 1) {
                applyToAllCheckBox.setVisible(true);
            }
        }
            
}    
    
    
    /**
     * Save-as-default path. It forces applyToAll on, so with an ensemble all 34 colours go through
     * setParameterInAll, while with no ensemble they are written straight into params
     * (ralrelixParams). params is then handed to Params.saveToDisk with parent as owner.
     */
    private void saveToDisk() {
        
        applyToAll = true;
        updateParameters();
        // with applyToAll set, updateParameters changes every plot in the ensemble
        
        if (params != null) parameters.saveToDisk(parent, params);
        // Closes the dialog once the set has been handed over for saving.
        dispose();
    }

    /**
     * Copies each box's pick into the parameters. For row i it takes the selected position, looks
     * up the colour name at that position in colourNameList, and writes it under the row's key in
     * the program's column. Rows with no selection (index -1) are skipped. comboBoxList must
     * already be filled, so initColours must have completed.
     */
    private void updateParameters() {
        if (params == null) return;

        // Counts ABODY rows seen so far. It starts at -1 so that the first antibody row, 27, maps
        // to abParamName row 0.
        int antibodyItem = -1;
        
        for (int i=0; i < NCOLOURS; i++) {

            JComboBox comboBox = (JComboBox) comboBoxList.elementAt(i);
            int index = comboBox.getSelectedIndex();
            if (index > -1) {
                String colourName = (String) colourNameList.elementAt(index);
                
                // non-global colours without apply-to-all, or no ensemble: change this parameter set only
                if (!applyToAll && i >= nGlobals || ensemble == null) {
                    // In the test above, && binds tighter than ||, so it reads (!applyToAll && i
                    // >= nGlobals) || ensemble == null. With an ensemble and applyToAll false, i =
                    // 0 fails the first part and goes to setParameterInAll, while i = 12 is
                    // written to params only.
                    params.setProperty(paramName[i][program], colourName);
                }
                else {
                    // change all plots in the ensemble
                    ensemble.setParameterInAll(paramName[i][program], colourName);
                }
                
                // antibody residue colours are also copied to the matching atom and atom-name colours
                if (paramName[i][program].contains("ABODY_")) {
                    
                    // For example, i = 29 is the third ABODY row, so antibodyItem becomes 2, and
                    // ABODY_H3_COLOUR and ABODY_H3_ATNAME_COLOUR receive the same name.
                    antibodyItem++;
                    for (int loop=0; loop < 2; loop++) {

                        String name = abParamName[antibodyItem][loop];
                        // Same local-or-ensemble test as above. All antibody rows lie past
                        // nGlobals, so only applyToAll and the presence of an ensemble decide.
                        if (!applyToAll && i >= nGlobals || ensemble == null) {
                            params.setProperty(name, colourName);
                        }
                        else {
                            // change entire ensemble
                            ensemble.setParameterInAll(name, colourName);
                        }
                        
                    }
                }
            }
        }        
    }
    

    
    /**
     * Stand-alone preview using a throwaway frame as parent and the two-argument constructor, so
     * no parameter set is loaded. invokeLater builds the dialog on the Swing event thread, and
     * closing the window ends the JVM.
     */
    public static void main(String args[]) {
        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                ColourSelection dialog = new ColourSelection(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                // The dialog is modal, so setVisible blocks inside this event-thread task until
                // the dialog is closed.
                dialog.setVisible(true);
            }
        });
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel antibodiesPanel;
    private javax.swing.JCheckBox applyToAllCheckBox;
    private javax.swing.JPanel atomsPanel;
    private javax.swing.JPanel backgroundColourPanel;
    private javax.swing.JComboBox<String> bgColourComboBox;
    private javax.swing.JLabel bgColourLabel;
    private javax.swing.JPanel bondsPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JComboBox<String> carbonsComboBox;
    private javax.swing.JLabel carbonsLabel;
    private javax.swing.JComboBox<String> externalBondsComboBox;
    private javax.swing.JLabel externalBondsLabel;
    private javax.swing.JComboBox<String> hBondsComboBox;
    private javax.swing.JLabel hBondsLabel;
    private javax.swing.JComboBox<String> hbTextComboBox;
    private javax.swing.JLabel hbTextLabel;
    private javax.swing.JComboBox<String> heavyChain1ComboBox;
    private javax.swing.JLabel heavyChain1Label;
    private javax.swing.JComboBox<String> heavyChain2ComboBox;
    private javax.swing.JLabel heavyChain2Label;
    private javax.swing.JComboBox<String> heavyChain3ComboBox;
    private javax.swing.JLabel heavyChain3Label;
    private javax.swing.JLabel heavyChainLabel;
    private javax.swing.JComboBox<String> hydrophobic2BondsComboBox;
    private javax.swing.JLabel hydrophobic2BondsLabel;
    private javax.swing.JComboBox<String> hydrophobic2ComboBox;
    private javax.swing.JLabel hydrophobic2Label;
    private javax.swing.JComboBox<String> hydrophobicBondsComboBox;
    private javax.swing.JLabel hydrophobicBondsLabel;
    private javax.swing.JComboBox<String> hydrophobicComboBox;
    private javax.swing.JLabel hydrophobicLabel;
    private javax.swing.JComboBox<String> hydrophobics2ComboBox;
    private javax.swing.JLabel hydrophobics2Label;
    private javax.swing.JComboBox<String> hydrophobicsComboBox;
    private javax.swing.JLabel hydrophobicsLabel;
    private javax.swing.JComboBox<String> inactiveColourComboBox;
    private javax.swing.JLabel inactiveColourLabel;
    private javax.swing.JComboBox<String> jComboBox1;
    /**
     * Holds the Background, Labels, Atoms, Bonds and Antibodies tabs, in the order they were
     * added.
     */
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JComboBox<String> ligAtomNamesComboBox;
    private javax.swing.JLabel ligAtomNamesLabel;
    private javax.swing.JComboBox<String> ligResNamesComboBox;
    private javax.swing.JLabel ligResNamesLabel;
    /**
     * First bond box, row 21, and the first of the four boxes allowed to show ATOM_COLOUR.
     */
    private javax.swing.JComboBox<String> ligandBondsComboBox;
    private javax.swing.JLabel ligandBondsLabel;
    private javax.swing.JComboBox<String> lightChain1ComboBox;
    private javax.swing.JLabel lightChain1Label;
    private javax.swing.JComboBox<String> lightChain2ComboBox;
    private javax.swing.JLabel lightChain2Label;
    private javax.swing.JComboBox<String> lightChain3ComboBox;
    private javax.swing.JLabel lightChain3Label;
    private javax.swing.JLabel lightChainLabel;
    private javax.swing.JComboBox<String> metalsComboBox;
    private javax.swing.JLabel metalsLabel;
    private javax.swing.JComboBox<String> nLigAtomNamesComboBox;
    private javax.swing.JLabel nLigAtomNamesLabel;
    private javax.swing.JComboBox<String> nLigResNamesComboBox;
    private javax.swing.JLabel nLigResNamesLabel;
    private javax.swing.JComboBox<String> nLigandBondsComboBox;
    private javax.swing.JLabel nLigandBondsLabel;
    private javax.swing.JComboBox<String> nitrogensComboBox;
    private javax.swing.JLabel nitrogensLabel;
    private javax.swing.JButton okButton;
    /**
     * Last of the 34 boxes, row 33, whose pick is also copied to ABODY_OTHER_COLOUR and
     * ABODY_OTHER_ATNAME_COLOUR.
     */
    private javax.swing.JComboBox<String> otherResComboBox;
    private javax.swing.JLabel otherResHeadingLabel;
    private javax.swing.JLabel otherResLabel;
    private javax.swing.JComboBox<String> othersComboBox;
    private javax.swing.JLabel othersLabel;
    private javax.swing.JComboBox<String> oxygensComboBox;
    private javax.swing.JLabel oxygensLabel;
    private javax.swing.JComboBox<String> phosphorousComboBox;
    private javax.swing.JLabel phosphorousLabel;
    private javax.swing.JComboBox<String> plotTitleComboBox;
    private javax.swing.JLabel plotTitleLabel;
    private javax.swing.JButton saveAsDefaultButton;
    private javax.swing.JComboBox<String> sulphursComboBox;
    private javax.swing.JLabel sulphursLabel;
    private javax.swing.JPanel textItemsPanel;
    private javax.swing.JComboBox<String> waterNamesComboBox;
    private javax.swing.JLabel waterNamesLabel;
    private javax.swing.JComboBox<String> watersComboBox;
    private javax.swing.JLabel watersLabel;
    // End of variables declaration//GEN-END:variables
}
