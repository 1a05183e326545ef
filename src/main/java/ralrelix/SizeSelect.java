/*
 * Shows a modal two-tab dialog for editing the numeric size settings (label sizes, atom radii,
 * bond widths) and the label font for LIGPLOT and DIMPLOT plots, and writes accepted values back
 * into a Properties set. The full constructor first picks that Properties set: the ensemble's
 * defaults when an ensemble is given, otherwise ralrelixParams. It then loads every text field by
 * key and fills both font combo boxes. OK runs updateParameters, which stores the fonts and every
 * positive size either into params or, when applyToAll is set and an ensemble exists, into every
 * entry through the ensemble. Save as default does the same with applyToAll forced on, then passes
 * params to Params.saveToDisk. The index constants, PARAM_NAME and the order of textFieldList are
 * all read with one shared index, so they must stay in step.
 */
package ralrelix;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Edits are held only in the text fields and combo boxes until OK or Save as default copies them
 * out, so closing or cancelling leaves every Properties set as it was.
 */
public class SizeSelect extends javax.swing.JDialog
{
	// program indices (also the tab indices)
	public static int LIGPLOT = 0;
	/**
	 * The constructor, initFonts and updateFonts compare against RunExe.LIGPLOT and RunExe.DIMPLOT
	 * or a literal 0, not against these two fields.
	 */
	public static int DIMPLOT = 1;

	public static int CANCEL = 0;
	public static int OK = 1;
	public static int APPLY_TO_ALL = 2;

	// indices into PARAM_NAME, textFieldList and valueString
	public static int ABODY_LOOP_LABEL_SIZE = 0;
	/**
	 * Each value here is a position shared by PARAM_NAME, textFieldList and valueString. A new
	 * size must be inserted at the same position in all three, and NSIZES raised to match.
	 */
	public static int EXTBOND_WIDTH = 1;
	public static int EXTBOND_DIM_WIDTH = 2;
	public static int HBOND_WIDTH = 3;
	public static int HBOND_DIM_WIDTH = 4;
	public static int HPHOBIC_RADIUS = 5;
	public static int HBTEXT_SIZE = 6;
	public static int HBTEXT_DIM_SIZE = 7;
	public static int HYDROPHNAME_SIZE = 8;
	public static int HYDROPHOBIC_WIDTH = 9;
	public static int HYDROPHOBIC_DIM_WIDTH = 10;
	public static int IFACE_ATMNAME1_SIZE = 11;
	public static int IFACE_ATMNAME2_SIZE = 12;

	public static int IFACE_ATOM1_RADIUS = 13;
	public static int IFACE_ATOM2_RADIUS = 14;
	public static int IFACE_BOND1_WIDTH = 15;
	public static int IFACE_BOND2_WIDTH = 16;
	public static int IFACE_HPHOBIC1_RADIUS = 17;
	public static int IFACE_HPHOBIC2_RADIUS = 18;
	public static int IFACE_HYDROPHNAME1_SIZE = 19;
	public static int IFACE_HYDROPHNAME2_SIZE = 20;
	public static int IFACE_RESNAME1_SIZE = 21;
	public static int IFACE_RESNAME2_SIZE = 22;
	public static int LIGATMNAME_SIZE = 23;
	public static int LIGATOM_RADIUS = 24;
	public static int LIGBOND_WIDTH = 25;
	public static int LIGRESNAME_SIZE = 26;
	public static int NLIGATMNAME_SIZE = 27;
	public static int NLIGATOM_RADIUS = 28;
	public static int NLIGBOND_WIDTH = 29;
	public static int NLIGRESNAME_SIZE = 30;
	public static int TITLE_SIZE = 31;
	public static int TITLE_DIM_SIZE = 32;
	public static int WATERNAME_SIZE = 33;
	public static int WATERNAME_DIM_SIZE = 34;
	public static int WATER_RADIUS = 35;
	public static int WATER_DIM_RADIUS = 36;
	/**
	 * Sets the length of valueString, is checked against textFieldList.size() in initSizes, and
	 * bounds the write loop in updateParameters.
	 */
	public static int NSIZES = 37;

	/**
	 * Property keys, read in initSizes and written in updateParameters; entry i must name the
	 * value shown in textFieldList entry i. For example, index 5 is HPHOBIC_RADIUS, and position 5
	 * of textFieldList is hPhobicRadiusTextField.
	 */
	public static final String PARAM_NAME[] =
	{
		"ABODY_LOOP_LABEL_SIZE",
		"EXTBOND_WIDTH", "EXTBOND_DIM_WIDTH",
		"HBOND_WIDTH", "HBOND_DIM_WIDTH",
		"HPHOBIC_RADIUS", "HBTEXT_SIZE", "HBTEXT_DIM_SIZE",
		"HYDROPHNAME_SIZE", "HYDROPHOBIC_WIDTH", "HYDROPHOBIC_DIM_WIDTH",
		"IFACE_ATMNAME1_SIZE", "IFACE_ATMNAME2_SIZE", "IFACE_ATOM1_RADIUS",
		"IFACE_ATOM2_RADIUS", "IFACE_BOND1_WIDTH",
		"IFACE_BOND2_WIDTH", "IFACE_HPHOBIC1_RADIUS",
		"IFACE_HPHOBIC2_RADIUS", "IFACE_HYDROPHNAME1_SIZE",
		"IFACE_HYDROPHNAME2_SIZE", "IFACE_RESNAME1_SIZE",
		"IFACE_RESNAME2_SIZE", "LIGATMNAME_SIZE",
		"LIGATOM_RADIUS", "LIGBOND_WIDTH",
		"LIGRESNAME_SIZE",
		"NLIGATMNAME_SIZE", "NLIGATOM_RADIUS",
		"NLIGBOND_WIDTH", "NLIGRESNAME_SIZE",
		"TITLE_SIZE", "TITLE_DIM_SIZE",
		"WATERNAME_SIZE", "WATERNAME_DIM_SIZE",
		"WATER_RADIUS", "WATER_DIM_RADIUS"
	};
	/**
	 * Font names from PlotArea.PREFERRED_FONT_NAME that PlotArea.getFont resolved, in combo box
	 * order, so combo position n maps to entry n here; rebuilt on each pass of initFonts.
	 */
	private ArrayList fontNamesList = new ArrayList();
	/**
	 * Family strings parallel to fontNamesList, one per added font; updateFonts hands the chosen
	 * one to plotArea together with the name.
	 */
	private ArrayList fontFamilyList = new ArrayList();
	/**
	 * The 37 size fields in index-constant order; stays null until initSizes builds it, and is not
	 * built when no Properties set is found.
	 */
	public ArrayList textFieldList;

	/**
	 * When true and an ensemble exists, updates go to every entry through
	 * Ensemble.setParameterInAll instead of into params alone. initSizes resets it to false,
	 * the checkbox handler sets it from the box, and saveToDisk sets it to true.
	 */
	public boolean applyToAll = false;
	/**
	 * Null means the dialog edits the ralrelixParams set passed to the constructor.
	 */
	private Ensemble ensemble = null;
	/**
	 * Program the dialog was opened for. updateFonts compares it with its loop counter to decide
	 * which tab's font also goes to plotArea.
	 */
	private int program;
	/**
	 * Receives the chosen font name and family for the tab that matches program.
	 */
	private PlotArea plotArea;
	/**
	 * Owner frame, passed on to Params.saveToDisk when saving as default.
	 */
	private java.awt.Frame parent;
	/**
	 * Used only to write params to disk in saveToDisk.
	 */
	private Params parameters = null;
	private Properties ralrelixParams = null;
	/**
	 * The Properties set actually read and edited; chosen in initSizes and also read by initFonts,
	 * so it must be assigned before initFonts runs.
	 */
	private Properties params = null;
	/**
	 * Text placed in each field when the dialog opened, indexed like PARAM_NAME, with "0" where
	 * the key was absent; stays null if initSizes returns early.
	 */
	public String valueString[] = new String[NSIZES];
	// GUI definition
	private javax.swing.JLabel antibodyLoopLabel;
	/**
	 * First entry in textFieldList (ABODY_LOOP_LABEL_SIZE), although it sits on the DIMPLOT tab.
	 */
	private javax.swing.JTextField antibodyLoopTextField;
	/**
	 * Visible only when the ensemble holds more than one PDB entry; see initSizes.
	 */
	private javax.swing.JCheckBox applyToAllCheckBox;
	private javax.swing.JLabel atomsLabel;
	private javax.swing.JLabel atomsLabelDim;
	private javax.swing.JLabel bondsLabel;
	private javax.swing.JLabel bondsLabelDim;
	private javax.swing.JButton cancelButton;
	private javax.swing.JPanel dimplotPanel;
	private javax.swing.JLabel extBondLabel;
	private javax.swing.JLabel extBondLabelDim;
	private javax.swing.JTextField extBondWidthTextField;
	private javax.swing.JTextField extBondWidthTextFieldDim;
	private javax.swing.JLabel hBondWidthLabel;
	private javax.swing.JLabel hBondWidthLabelDim;
	private javax.swing.JTextField hBondWidthTextField;
	private javax.swing.JTextField hBondWidthTextFieldDim;
	private javax.swing.JLabel hBondsLabel;
	private javax.swing.JLabel hBondsLabelDim;
	private javax.swing.JTextField hPhobicRadiusTextField;
	private javax.swing.JTextField hbTextSizeTextField;
	private javax.swing.JTextField hbTextSizeTextFieldDim;
	private javax.swing.JTextField hydrophNameSizeTextField;
	private javax.swing.JLabel hydrophobicBondsLabel;
	private javax.swing.JLabel hydrophobicBondsLabelDim;
	private javax.swing.JLabel hydrophobicLabel;
	private javax.swing.JLabel hydrophobicResidueLabel;
	private javax.swing.JTextField hydrophobicWidthTextField;
	private javax.swing.JTextField hydrophobicWidthTextFieldDim;
	private javax.swing.JTextField interfaceAtmNameSizeTextField1;
	private javax.swing.JTextField interfaceAtmNameSizeTextField2;
	private javax.swing.JLabel interfaceAtomNamesLabel1;
	private javax.swing.JLabel interfaceAtomNamesLabel2;
	private javax.swing.JTextField interfaceAtomRadiusTextField1;
	private javax.swing.JTextField interfaceAtomRadiusTextField2;
	private javax.swing.JLabel interfaceAtomsLabel1;
	private javax.swing.JLabel interfaceAtomsLabel2;
	private javax.swing.JTextField interfaceBondWidthTextField1;
	private javax.swing.JTextField interfaceBondWidthTextField2;
	private javax.swing.JLabel interfaceBondsLabel1;
	private javax.swing.JLabel interfaceBondsLabel2;
	private javax.swing.JTextField interfaceHphobicRadiusTextField1;
	private javax.swing.JTextField interfaceHphobicRadiusTextField2;
	private javax.swing.JTextField interfaceHydrophNameSizeTextField1;
	private javax.swing.JTextField interfaceHydrophNameSizeTextField2;
	private javax.swing.JLabel interfaceHydrophobicLabel1;
	private javax.swing.JLabel interfaceHydrophobicLabel2;
	private javax.swing.JLabel interfaceHydrophobicResidueLabel1;
	private javax.swing.JLabel interfaceHydrophobicResidueLabel2;
	private javax.swing.JTextField interfaceResNameSizeTextField1;
	private javax.swing.JTextField interfaceResNameSizeTextField2;
	private javax.swing.JLabel interfaceResNamesLabel1;
	private javax.swing.JLabel interfaceResNamesLabel2;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabelDim;
	private javax.swing.JTextField ligAtmNameSizeTextField;
	private javax.swing.JLabel ligAtomNamesLabel;
	private javax.swing.JTextField ligAtomRadiusTextField;
	private javax.swing.JLabel ligAtomsLabel;
	private javax.swing.JTextField ligBondWidthTextField;
	private javax.swing.JLabel ligBondsLabel;
	private javax.swing.JTextField ligResNameSizeTextField;
	private javax.swing.JLabel ligResNamesLabel;
	private javax.swing.JPanel ligplotPanel;
	private javax.swing.JTextField nLigAtmNameSizeTextField;
	private javax.swing.JLabel nLigAtomNamesLabel;
	private javax.swing.JTextField nLigAtomRadiusTextField;
	private javax.swing.JLabel nLigAtomsLabel;
	private javax.swing.JTextField nLigBondWidthTextField;
	private javax.swing.JLabel nLigBondsLabel;
	private javax.swing.JTextField nLigResNameSizeTextField;
	private javax.swing.JLabel nLigResNamesLabel;
	private javax.swing.JLabel noteLabel;
	private javax.swing.JLabel noteLabelDim;
	private javax.swing.JButton okButton;
	private javax.swing.JLabel plotTitleLabel;
	private javax.swing.JLabel plotTitleLabelDim;
	/**
	 * After initFonts, holds Integer indices into PlotArea.PREFERRED_FONT_NAME rather than names;
	 * the LIGPLOT tab's font choice.
	 */
	private javax.swing.JComboBox preferredFontComboBox;
	/**
	 * Same as preferredFontComboBox, but for the DIMPLOT tab and the FONT_NAME_DIM key.
	 */
	private javax.swing.JComboBox preferredFontComboBoxDim;
	private javax.swing.JButton setAsDefaultButton;
	private javax.swing.JTabbedPane sizeSelectTabbedPane;
	private javax.swing.JLabel textItemsLabel;
	private javax.swing.JLabel textItemsLabelDim;
	private javax.swing.JTextField titleSizeTextField;
	private javax.swing.JTextField titleSizeTextFieldDim;
	private javax.swing.JLabel waterAtomsLabel;
	private javax.swing.JLabel waterAtomsLabelDim;
	private javax.swing.JLabel waterLabel;
	private javax.swing.JLabel waterLabelDim;
	private javax.swing.JTextField waterNameSizeTextField;
	private javax.swing.JTextField waterNameSizeTextFieldDim;
	private javax.swing.JTextField waterRadiusTextField;
	private javax.swing.JTextField waterRadiusTextFieldDim;

	/**
	 * Builds the widgets only. It loads no sizes or fonts and leaves textFieldList null, so the
	 * fields keep their initComponents text; main uses this form.
	 */
	public SizeSelect(java.awt.Frame parent, boolean modal)
	{
		super(parent, modal);
		initComponents();
		this.parent = parent;
	}

	/**
	 * The order of steps matters: initComponents creates the fields that initSizes fills, and
	 * initSizes assigns params, which initFonts reads for the current font names.
	 */
	public SizeSelect(java.awt.Frame parent, boolean modal, Ensemble ensemble,
		Params parameters, Properties ralrelixParams, PlotArea plotArea, int program)
	{
		super(parent, modal);
		initComponents();
		this.parent = parent;
		this.ensemble = ensemble;
		this.ralrelixParams = ralrelixParams;
		this.parameters = parameters;
		this.plotArea = plotArea;
		this.program = program;
		// Picks params, shows or hides the apply-to-all checkbox, and fills the 37 fields from the
		// stored values.
		initSizes();
		if (params != null) initFonts();
		// Opens on the calling program's tab; any program value other than RunExe.LIGPLOT selects
		// the DIMPLOT tab.
		if (program == RunExe.LIGPLOT)
		{
			setLigplotTab();
		}
		else
		{
			setDimplotTab();
		}
	}

	/**
	 * Creates every widget, lays out the LIGPLOT and DIMPLOT panels with GroupLayout, adds them as
	 * tabs above a row of buttons, and wires the button listeners. Both constructors call it first
	 * because every other method uses these fields.
	 */
	private void initComponents()
	{

		sizeSelectTabbedPane = new javax.swing.JTabbedPane();
		ligplotPanel = new javax.swing.JPanel();
		waterLabel = new javax.swing.JLabel();
		ligAtomNamesLabel = new javax.swing.JLabel();
		nLigAtomNamesLabel = new javax.swing.JLabel();
		hBondsLabel = new javax.swing.JLabel();
		atomsLabel = new javax.swing.JLabel();
		ligAtomsLabel = new javax.swing.JLabel();
		nLigAtomsLabel = new javax.swing.JLabel();
		waterAtomsLabel = new javax.swing.JLabel();
		hydrophobicResidueLabel = new javax.swing.JLabel();
		bondsLabel = new javax.swing.JLabel();
		ligBondsLabel = new javax.swing.JLabel();
		nLigBondsLabel = new javax.swing.JLabel();
		hBondWidthLabel = new javax.swing.JLabel();
		extBondLabel = new javax.swing.JLabel();
		hydrophobicBondsLabel = new javax.swing.JLabel();
		titleSizeTextField = new javax.swing.JTextField();
		ligResNameSizeTextField = new javax.swing.JTextField();
		nLigResNameSizeTextField = new javax.swing.JTextField();
		hydrophNameSizeTextField = new javax.swing.JTextField();
		waterNameSizeTextField = new javax.swing.JTextField();
		ligAtmNameSizeTextField = new javax.swing.JTextField();
		nLigAtmNameSizeTextField = new javax.swing.JTextField();
		hbTextSizeTextField = new javax.swing.JTextField();
		ligAtomRadiusTextField = new javax.swing.JTextField();
		nLigAtomRadiusTextField = new javax.swing.JTextField();
		waterRadiusTextField = new javax.swing.JTextField();
		hPhobicRadiusTextField = new javax.swing.JTextField();
		ligBondWidthTextField = new javax.swing.JTextField();
		nLigBondWidthTextField = new javax.swing.JTextField();
		hBondWidthTextField = new javax.swing.JTextField();
		extBondWidthTextField = new javax.swing.JTextField();
		hydrophobicWidthTextField = new javax.swing.JTextField();
		textItemsLabel = new javax.swing.JLabel();
		noteLabel = new javax.swing.JLabel();
		plotTitleLabel = new javax.swing.JLabel();
		ligResNamesLabel = new javax.swing.JLabel();
		preferredFontComboBox = new javax.swing.JComboBox();
		nLigResNamesLabel = new javax.swing.JLabel();
		jLabel1 = new javax.swing.JLabel();
		hydrophobicLabel = new javax.swing.JLabel();
		dimplotPanel = new javax.swing.JPanel();
		waterLabelDim = new javax.swing.JLabel();
		interfaceAtomNamesLabel1 = new javax.swing.JLabel();
		interfaceAtomNamesLabel2 = new javax.swing.JLabel();
		hBondsLabelDim = new javax.swing.JLabel();
		atomsLabelDim = new javax.swing.JLabel();
		interfaceAtomsLabel1 = new javax.swing.JLabel();
		interfaceAtomsLabel2 = new javax.swing.JLabel();
		waterAtomsLabelDim = new javax.swing.JLabel();
		interfaceHydrophobicResidueLabel1 = new javax.swing.JLabel();
		interfaceHydrophobicResidueLabel2 = new javax.swing.JLabel();
		bondsLabelDim = new javax.swing.JLabel();
		interfaceBondsLabel1 = new javax.swing.JLabel();
		interfaceBondsLabel2 = new javax.swing.JLabel();
		hBondWidthLabelDim = new javax.swing.JLabel();
		extBondLabelDim = new javax.swing.JLabel();
		hydrophobicBondsLabelDim = new javax.swing.JLabel();
		titleSizeTextFieldDim = new javax.swing.JTextField();
		interfaceResNameSizeTextField1 = new javax.swing.JTextField();
		interfaceResNameSizeTextField2 = new javax.swing.JTextField();
		interfaceHydrophNameSizeTextField1 = new javax.swing.JTextField();
		interfaceHydrophNameSizeTextField2 = new javax.swing.JTextField();
		waterNameSizeTextFieldDim = new javax.swing.JTextField();
		interfaceAtmNameSizeTextField1 = new javax.swing.JTextField();
		interfaceAtmNameSizeTextField2 = new javax.swing.JTextField();
		interfaceAtomRadiusTextField1 = new javax.swing.JTextField();
		interfaceAtomRadiusTextField2 = new javax.swing.JTextField();
		waterRadiusTextFieldDim = new javax.swing.JTextField();
		interfaceHphobicRadiusTextField1 = new javax.swing.JTextField();
		interfaceHphobicRadiusTextField2 = new javax.swing.JTextField();
		interfaceBondWidthTextField1 = new javax.swing.JTextField();
		interfaceBondWidthTextField2 = new javax.swing.JTextField();
		hBondWidthTextFieldDim = new javax.swing.JTextField();
		extBondWidthTextFieldDim = new javax.swing.JTextField();
		hydrophobicWidthTextFieldDim = new javax.swing.JTextField();
		textItemsLabelDim = new javax.swing.JLabel();
		noteLabelDim = new javax.swing.JLabel();
		antibodyLoopLabel = new javax.swing.JLabel();
		plotTitleLabelDim = new javax.swing.JLabel();
		antibodyLoopTextField = new javax.swing.JTextField();
		interfaceResNamesLabel1 = new javax.swing.JLabel();
		preferredFontComboBoxDim = new javax.swing.JComboBox();
		interfaceResNamesLabel2 = new javax.swing.JLabel();
		jLabelDim = new javax.swing.JLabel();
		interfaceHydrophobicLabel1 = new javax.swing.JLabel();
		interfaceHydrophobicLabel2 = new javax.swing.JLabel();
		hbTextSizeTextFieldDim = new javax.swing.JTextField();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		setAsDefaultButton = new javax.swing.JButton();
		applyToAllCheckBox = new javax.swing.JCheckBox();

		// Closing the window only disposes it, the same as Cancel: no parameters are written.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Size definitions");

		waterLabel.setText("Water names");

		ligAtomNamesLabel.setText("Ligand atom names");

		nLigAtomNamesLabel.setText("Non-ligand atom names");

		hBondsLabel.setText("Hydrogen bond labels");

		// Style 1 is Font.BOLD, at 14 points, for the section headings.
		atomsLabel.setFont(new java.awt.Font("Times New Roman", 1, 14)); // NOI18N
		atomsLabel.setText("Atom and residue sizes");

		ligAtomsLabel.setText("Ligand atom radius");

		nLigAtomsLabel.setText("Non-ligand atom radius");

		waterAtomsLabel.setText("Water atom radius");

		hydrophobicResidueLabel.setText("Hydrophobic residue radius");

		bondsLabel.setFont(new java.awt.Font("Times New Roman", 1, 14)); // NOI18N
		bondsLabel.setText("Bond widths");

		ligBondsLabel.setText("Ligand bond width");

		nLigBondsLabel.setText("Non-ligand bond width");

		hBondWidthLabel.setText("Hydrogen bond width");

		extBondLabel.setText("External bond width");

		hydrophobicBondsLabel.setText("Hydrophobic \"bond\" width");

		// initSizes overwrites this text, and the others set the same way, with the stored value
		// or "0".
		titleSizeTextField.setText("null");

		ligResNameSizeTextField.setText("null");

		nLigResNameSizeTextField.setText("null");

		hydrophNameSizeTextField.setText("null");

		waterNameSizeTextField.setText("null");

		ligAtmNameSizeTextField.setText("null");

		nLigAtmNameSizeTextField.setText("null");

		hbTextSizeTextField.setText("null");

		ligAtomRadiusTextField.setText("null");

		nLigAtomRadiusTextField.setText("null");

		waterRadiusTextField.setText("null");

		hPhobicRadiusTextField.setText("null");

		ligBondWidthTextField.setText("null");

		nLigBondWidthTextField.setText("null");

		hBondWidthTextField.setText("null");

		extBondWidthTextField.setText("null");

		hydrophobicWidthTextField.setText("null");

		textItemsLabel.setFont(new java.awt.Font("Times New Roman", 1, 14)); // NOI18N
		textItemsLabel.setText("Label sizes");

		// Style 0 is Font.PLAIN, at 10 points, for the small units note.
		noteLabel.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		noteLabel.setText("<html><b>Note:</b> all sizes are in \"&Aring;ngstr&ouml;ms\" (ie relative to original coords)");

		plotTitleLabel.setText("Plot title");

		ligResNamesLabel.setText("Ligand residue names");

		// These four entries are cleared by initFonts and replaced with font indices.
		preferredFontComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[]
		{
			"Item 1", "Item 2", "Item 3", "Item 4"
		}));

		nLigResNamesLabel.setText("Non-ligand residue names");

		jLabel1.setText("Font for labels");

		hydrophobicLabel.setText("Hydrophobic residue names");

		// Horizontally, the label-size rows form a left column, and the atom-radius and bond-width
		// labels and fields form a right column.
		javax.swing.GroupLayout ligplotPanelLayout = new javax.swing.GroupLayout(ligplotPanel);
		ligplotPanel.setLayout(ligplotPanelLayout);
		ligplotPanelLayout.setHorizontalGroup(
			ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(ligplotPanelLayout.createSequentialGroup()
			.addContainerGap()
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(ligplotPanelLayout.createSequentialGroup()
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(ligplotPanelLayout.createSequentialGroup()
			.addComponent(textItemsLabel)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 233, Short.MAX_VALUE))
			.addGroup(ligplotPanelLayout.createSequentialGroup()
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
			.addGroup(ligplotPanelLayout.createSequentialGroup()
			.addComponent(hBondsLabel)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addComponent(hbTextSizeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addGroup(ligplotPanelLayout.createSequentialGroup()
			.addComponent(nLigAtomNamesLabel)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addComponent(nLigAtmNameSizeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addGroup(ligplotPanelLayout.createSequentialGroup()
			.addComponent(ligAtomNamesLabel)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addComponent(ligAtmNameSizeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addGroup(ligplotPanelLayout.createSequentialGroup()
			.addComponent(waterLabel)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addComponent(waterNameSizeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addGroup(ligplotPanelLayout.createSequentialGroup()
			.addComponent(hydrophobicLabel)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addComponent(hydrophNameSizeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addGroup(ligplotPanelLayout.createSequentialGroup()
			.addComponent(nLigResNamesLabel)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addComponent(nLigResNameSizeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addGroup(ligplotPanelLayout.createSequentialGroup()
			.addComponent(ligResNamesLabel)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addComponent(ligResNameSizeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addGroup(ligplotPanelLayout.createSequentialGroup()
			.addComponent(plotTitleLabel)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addComponent(titleSizeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addGroup(javax.swing.GroupLayout.Alignment.LEADING, ligplotPanelLayout.createSequentialGroup()
			.addComponent(jLabel1)
			.addGap(38, 38, 38)
			.addComponent(preferredFontComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 138, javax.swing.GroupLayout.PREFERRED_SIZE))).addGap(0, 55, Short.MAX_VALUE)))
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(bondsLabel)
			.addComponent(hydrophobicResidueLabel)
			.addComponent(ligAtomsLabel)
			.addComponent(nLigAtomsLabel)
			.addComponent(waterAtomsLabel)
			.addComponent(hydrophobicBondsLabel)
			.addComponent(extBondLabel)
			.addComponent(ligBondsLabel)
			.addComponent(atomsLabel)
			.addComponent(nLigBondsLabel)
			.addComponent(hBondWidthLabel))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 88, Short.MAX_VALUE)
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(ligBondWidthTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(nLigBondWidthTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(hBondWidthTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(extBondWidthTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(hydrophobicWidthTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
			.addComponent(hPhobicRadiusTextField)
			.addComponent(waterRadiusTextField)
			.addComponent(nLigAtomRadiusTextField)
			.addComponent(ligAtomRadiusTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)))
			.addGap(29, 29, 29))
			.addGroup(ligplotPanelLayout.createSequentialGroup()
			.addComponent(noteLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
		);
		// Vertically, headings share a baseline row, and each label is baseline-aligned with its
		// field.
		ligplotPanelLayout.setVerticalGroup(
			ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(ligplotPanelLayout.createSequentialGroup()
			.addContainerGap()
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(ligplotPanelLayout.createSequentialGroup()
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(atomsLabel)
			.addComponent(textItemsLabel))
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(ligplotPanelLayout.createSequentialGroup()
			.addGap(0, 0, Short.MAX_VALUE)
			.addComponent(nLigBondWidthTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(hBondWidthTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(hBondWidthLabel))
			.addGap(8, 8, 8))
			.addGroup(ligplotPanelLayout.createSequentialGroup()
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
			.addGroup(ligplotPanelLayout.createSequentialGroup()
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(ligAtomRadiusTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(ligAtomsLabel))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(nLigAtomRadiusTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(nLigAtomsLabel))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(waterRadiusTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(waterAtomsLabel))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(hPhobicRadiusTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(hydrophobicResidueLabel))
			.addGap(57, 57, 57)
			.addComponent(bondsLabel)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
			.addComponent(ligBondsLabel))
			.addComponent(ligBondWidthTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
			.addComponent(nLigBondsLabel)
			.addGap(0, 56, Short.MAX_VALUE))))
			.addGroup(ligplotPanelLayout.createSequentialGroup()
			.addGap(28, 28, 28)
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(preferredFontComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(jLabel1))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(titleSizeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(plotTitleLabel))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(ligResNameSizeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(ligResNamesLabel))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(nLigResNameSizeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(nLigResNamesLabel))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(hydrophNameSizeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(hydrophobicLabel))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(waterNameSizeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(waterLabel))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(ligAtmNameSizeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(ligAtomNamesLabel))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(nLigAtmNameSizeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(nLigAtomNamesLabel))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(hbTextSizeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(hBondsLabel))
			.addGap(2, 2, 2)))
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(extBondLabel)
			.addComponent(extBondWidthTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(ligplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(hydrophobicWidthTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(hydrophobicBondsLabel))
			.addGap(18, 18, 18)
			.addComponent(noteLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addGap(14, 14, 14))
		);

		// Added first, so it becomes tab 0, the index setLigplotTab selects.
		sizeSelectTabbedPane.addTab("LIGPLOT", ligplotPanel);

		waterLabelDim.setText("Water names");

		interfaceAtomNamesLabel1.setText("Interface 1 atom names");

		interfaceAtomNamesLabel2.setText("Interface 2 atom names");

		hBondsLabelDim.setText("Hydrogen bond labels");

		atomsLabelDim.setFont(new java.awt.Font("Times New Roman", 1, 14)); // NOI18N
		atomsLabelDim.setText("Atom and residue sizes");

		interfaceAtomsLabel1.setText("Interface 1 atom radius");

		interfaceAtomsLabel2.setText("Interface 2 atom radius");

		waterAtomsLabelDim.setText("Water atom radius");

		interfaceHydrophobicResidueLabel1.setText("Interface 1 hydrophobic radius");

		interfaceHydrophobicResidueLabel2.setText("Interface 2 hydrophobic radius");

		bondsLabelDim.setFont(new java.awt.Font("Times New Roman", 1, 14)); // NOI18N
		bondsLabelDim.setText("Bond widths");

		interfaceBondsLabel1.setText("Interface 1 bond width");

		interfaceBondsLabel2.setText("Interface 2 bond width");

		hBondWidthLabelDim.setText("Hydrogen bond width");

		extBondLabelDim.setText("External bond width");

		hydrophobicBondsLabelDim.setText("Hydrophobic \"bond\" width");

		titleSizeTextFieldDim.setText("null");

		interfaceResNameSizeTextField1.setText("null");

		interfaceResNameSizeTextField2.setText("null");

		interfaceHydrophNameSizeTextField1.setText("null");

		interfaceHydrophNameSizeTextField2.setText("null");

		waterNameSizeTextFieldDim.setText("null");

		interfaceAtmNameSizeTextField1.setText("null");

		interfaceAtmNameSizeTextField2.setText("null");

		interfaceAtomRadiusTextField1.setText("null");

		interfaceAtomRadiusTextField2.setText("null");

		waterRadiusTextFieldDim.setText("null");

		interfaceHphobicRadiusTextField1.setText("null");

		interfaceHphobicRadiusTextField2.setText("null");

		interfaceBondWidthTextField1.setText("null");

		interfaceBondWidthTextField2.setText("null");

		hBondWidthTextFieldDim.setText("null");

		extBondWidthTextFieldDim.setText("null");

		hydrophobicWidthTextFieldDim.setText("null");

		textItemsLabelDim.setFont(new java.awt.Font("Times New Roman", 1, 14)); // NOI18N
		textItemsLabelDim.setText("Label sizes");

		noteLabelDim.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		noteLabelDim.setText("<html><b>Note:</b> all sizes are in \"&Aring;ngstr&ouml;ms\" (ie relative to original coords)");

		antibodyLoopLabel.setText("Antibody loop labels");

		plotTitleLabelDim.setText("Plot title");

		antibodyLoopTextField.setText("null");

		interfaceResNamesLabel1.setText("Interface 1 residue names");

		preferredFontComboBoxDim.setModel(new javax.swing.DefaultComboBoxModel(new String[]
		{
			"Item 1", "Item 2", "Item 3", "Item 4"
		}));

		interfaceResNamesLabel2.setText("Interface 2 residue names");

		jLabelDim.setText("Font for labels");

		interfaceHydrophobicLabel1.setText("Interface 1 hydrophobic  names");

		interfaceHydrophobicLabel2.setText("Interface 2 hydrophobic names");

		hbTextSizeTextFieldDim.setText("null");

		// The DIMPLOT panel mirrors the LIGPLOT one, with paired interface 1 and 2 fields and an
		// extra antibody loop label size.
		javax.swing.GroupLayout dimplotPanelLayout = new javax.swing.GroupLayout(dimplotPanel);
		dimplotPanel.setLayout(dimplotPanelLayout);
		dimplotPanelLayout.setHorizontalGroup(
			dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(dimplotPanelLayout.createSequentialGroup()
			.addContainerGap()
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(dimplotPanelLayout.createSequentialGroup()
			.addComponent(noteLabelDim, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addContainerGap(329, Short.MAX_VALUE))
			.addGroup(dimplotPanelLayout.createSequentialGroup()
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
			.addComponent(interfaceResNameSizeTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
			.addGroup(javax.swing.GroupLayout.Alignment.LEADING, dimplotPanelLayout.createSequentialGroup()
			.addGap(19, 19, 19)
			.addComponent(interfaceHydrophobicLabel1)
			.addGap(18, 18, 18)
			.addComponent(interfaceHydrophNameSizeTextField1, javax.swing.GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE))
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
			.addComponent(interfaceHydrophobicLabel2, javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
			.addComponent(textItemsLabelDim)
			.addGroup(dimplotPanelLayout.createSequentialGroup()
			.addComponent(plotTitleLabelDim)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addComponent(titleSizeTextFieldDim, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addComponent(interfaceResNamesLabel1)
			.addComponent(interfaceResNamesLabel2)
			.addGroup(dimplotPanelLayout.createSequentialGroup()
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(waterLabelDim)
			.addComponent(interfaceAtomNamesLabel2)
			.addComponent(hBondsLabelDim)
			.addComponent(interfaceAtomNamesLabel1)
			.addComponent(antibodyLoopLabel))
			.addGap(54, 54, 54)
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
			.addComponent(antibodyLoopTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE)
			.addComponent(hbTextSizeTextFieldDim)
			.addComponent(interfaceAtmNameSizeTextField1)
			.addComponent(waterNameSizeTextFieldDim)
			.addComponent(interfaceAtmNameSizeTextField2)
			.addComponent(interfaceHydrophNameSizeTextField2))))))
			.addComponent(interfaceResNameSizeTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addGroup(dimplotPanelLayout.createSequentialGroup()
			.addComponent(jLabelDim)
			.addGap(18, 18, 18)
			.addComponent(preferredFontComboBoxDim, javax.swing.GroupLayout.PREFERRED_SIZE, 138, javax.swing.GroupLayout.PREFERRED_SIZE)))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(hydrophobicBondsLabelDim)
			.addComponent(atomsLabelDim)
			.addComponent(interfaceAtomsLabel1)
			.addComponent(interfaceAtomsLabel2)
			.addComponent(waterAtomsLabelDim)
			.addComponent(bondsLabelDim)
			.addComponent(interfaceHydrophobicResidueLabel1)
			.addComponent(interfaceHydrophobicResidueLabel2)
			.addComponent(interfaceBondsLabel1)
			.addComponent(interfaceBondsLabel2)
			.addComponent(hBondWidthLabelDim)
			.addComponent(extBondLabelDim))
			.addGap(34, 34, 34)
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(interfaceHphobicRadiusTextField2, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
			.addComponent(waterRadiusTextFieldDim)
			.addComponent(interfaceAtomRadiusTextField2)
			.addComponent(interfaceAtomRadiusTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
			.addComponent(extBondWidthTextFieldDim)
			.addComponent(hBondWidthTextFieldDim)
			.addComponent(interfaceBondWidthTextField2)
			.addComponent(interfaceBondWidthTextField1)
			.addComponent(hydrophobicWidthTextFieldDim, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addComponent(interfaceHphobicRadiusTextField1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addGap(67, 67, 67))))
		);
		// Vertical placement for the DIMPLOT panel; each label is baseline-aligned with its field.
		dimplotPanelLayout.setVerticalGroup(
			dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(dimplotPanelLayout.createSequentialGroup()
			.addContainerGap()
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
			.addGroup(dimplotPanelLayout.createSequentialGroup()
			.addComponent(interfaceBondWidthTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(interfaceBondWidthTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(hBondWidthTextFieldDim, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(extBondWidthTextFieldDim, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addGap(5, 5, 5)
			.addComponent(hydrophobicWidthTextFieldDim, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addGroup(dimplotPanelLayout.createSequentialGroup()
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
			.addGroup(dimplotPanelLayout.createSequentialGroup()
			.addComponent(atomsLabelDim)
			.addGap(107, 107, 107)
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(interfaceHydrophobicResidueLabel2)
			.addComponent(interfaceHphobicRadiusTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addGap(19, 19, 19))
			.addGroup(dimplotPanelLayout.createSequentialGroup()
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(dimplotPanelLayout.createSequentialGroup()
			.addComponent(textItemsLabelDim)
			.addGap(7, 7, 7)
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(preferredFontComboBoxDim, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(jLabelDim))
			.addGap(18, 18, 18)
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(titleSizeTextFieldDim, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(plotTitleLabelDim))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(interfaceResNamesLabel1)
			.addComponent(interfaceResNameSizeTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(interfaceResNamesLabel2)
			.addComponent(interfaceResNameSizeTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
			.addGroup(dimplotPanelLayout.createSequentialGroup()
			.addGap(23, 23, 23)
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(interfaceAtomRadiusTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(interfaceAtomsLabel1))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(interfaceAtomRadiusTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(interfaceAtomsLabel2))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(waterRadiusTextFieldDim, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(waterAtomsLabelDim))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(interfaceHphobicRadiusTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(interfaceHydrophobicResidueLabel1))))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(interfaceHydrophNameSizeTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(interfaceHydrophobicLabel1))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)))
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
			.addGroup(dimplotPanelLayout.createSequentialGroup()
			.addComponent(bondsLabelDim)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(interfaceBondsLabel1)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
			.addComponent(interfaceBondsLabel2)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(hBondWidthLabelDim)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
			.addComponent(extBondLabelDim))
			.addGroup(dimplotPanelLayout.createSequentialGroup()
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(interfaceHydrophobicLabel2)
			.addComponent(interfaceHydrophNameSizeTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 18, Short.MAX_VALUE)
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(waterLabelDim)
			.addComponent(waterNameSizeTextFieldDim, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(interfaceAtomNamesLabel1)
			.addComponent(interfaceAtmNameSizeTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(interfaceAtomNamesLabel2)
			.addComponent(interfaceAtmNameSizeTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(hbTextSizeTextFieldDim, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(hBondsLabelDim))))
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(dimplotPanelLayout.createSequentialGroup()
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
			.addGroup(dimplotPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(hydrophobicBondsLabelDim)
			.addComponent(antibodyLoopLabel)))
			.addGroup(dimplotPanelLayout.createSequentialGroup()
			.addGap(5, 5, 5)
			.addComponent(antibodyLoopTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))))
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 35, Short.MAX_VALUE)
			.addComponent(noteLabelDim, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addContainerGap())
		);

		// Added second, so it becomes tab 1, the index setDimplotTab selects.
		sizeSelectTabbedPane.addTab("DIMPLOT", dimplotPanel);

		// OK copies fonts and sizes out through updateParameters, then closes the dialog.
		okButton.setText("OK");
		okButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				okButtonActionPerformed(evt);
			}
		});

		// Cancel closes without copying anything out.
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cancelButtonActionPerformed(evt);
			}
		});

		// Save as default stores the values into every plot and writes params to disk, through
		// saveToDisk.
		setAsDefaultButton.setText("Save as default");
		setAsDefaultButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				setAsDefaultButtonActionPerformed(evt);
			}
		});

		// The checkbox handler only sets applyToAll; the flag is acted on when OK is pressed.
		applyToAllCheckBox.setText("Apply to all plots on screen?");
		applyToAllCheckBox.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				applyToAllCheckBoxActionPerformed(evt);
			}
		});

		// The tabbed pane fills the top of the window, and the OK, Cancel, checkbox and Save row
		// sits below it.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(sizeSelectTabbedPane, javax.swing.GroupLayout.Alignment.TRAILING)
			.addGroup(layout.createSequentialGroup()
			.addContainerGap()
			.addComponent(okButton)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(cancelButton)
			.addGap(59, 59, 59)
			.addComponent(applyToAllCheckBox)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addComponent(setAsDefaultButton)
			.addGap(19, 19, 19))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
			.addComponent(sizeSelectTabbedPane)
			.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
			.addComponent(okButton)
			.addComponent(cancelButton)
			.addComponent(setAsDefaultButton)
			.addComponent(applyToAllCheckBox))
			.addContainerGap())
		);

		// Sizes the window to the preferred sizes of the layouts above.
		pack();
	}

	/**
	 * Makes two passes: pass 0 fills preferredFontComboBox from FONT_NAME, and pass 1 fills
	 * preferredFontComboBoxDim from FONT_NAME_DIM. Each pass offers those of the first seven
	 * PlotArea.PREFERRED_FONT_NAME entries that PlotArea.getFont resolves, and preselects the
	 * stored font. It reads params, so initSizes must have assigned it first.
	 */
	private void initFonts()
	{
		JComboBox fontsDropDown = null;

		// prog is used both as the pass number and, in the key choice below, compared with
		// RunExe.DIMPLOT.
		for (int prog = 0; prog < 2; prog++)
		{
			int iPos = 0;
			int selected = 0;
			// A null result means no font is stored for this program; the selection test below
			// then falls back to PlotArea.getCurrentFont().
			String currentFont = params.getProperty("FONT_NAME");

			if (prog == RunExe.DIMPLOT)
			{
				currentFont = params.getProperty("FONT_NAME_DIM");
			}

			// Both lists are emptied each pass. Both passes walk the same seven names, so after
			// the loop they hold the second pass's entries, which updateFonts uses for both combo
			// boxes.
			if (fontNamesList != null)
			{
				fontNamesList.removeAll(fontNamesList);
			}

			if (fontFamilyList != null)
			{
				fontFamilyList.removeAll(fontFamilyList);
			}

			// The combo box is chosen by the literal pass number, while the property key above is
			// chosen by RunExe.DIMPLOT.
			if (prog == 0)
			{
				fontsDropDown = preferredFontComboBox;
			}
			else
			{
				fontsDropDown = preferredFontComboBoxDim;
			}

			// Drops the items set in initComponents and any earlier fill.
			fontsDropDown.removeAllItems();

			// Reads exactly the first seven entries of PlotArea.PREFERRED_FONT_NAME.
			for (int i = 0; i < PlotArea.NFONTS; i++)
			{
				String fontName = PlotArea.PREFERRED_FONT_NAME[i];
				Font font = PlotArea.getFont(fontName);

				// Fonts that do not resolve are skipped, and iPos counts only the ones that are
				// added. If entry 2 is null, entry 3 becomes combo position 2 and list position 2,
				// so combo positions and list positions stay aligned.
				if (font != null)
				{
					String fontFamily = font.getFamily();

					// A stored name takes priority. Only when no name is stored is the plot area's
					// current font matched. If nothing matches, selected stays 0, the first font
					// added.
					if (((currentFont != null) && (fontName.equals(currentFont)))
						|| ((currentFont == null) && (fontName.equals(PlotArea.getCurrentFont()))))
					{
						selected = iPos;
					}

					// The item is the Integer index into PREFERRED_FONT_NAME, not the name itself;
					// the name at the same position goes into fontNamesList.
					fontsDropDown.addItem(i);
					fontFamilyList.add(fontFamily);
					fontNamesList.add(fontName);
					iPos++;
				}
			}

			// Each pass installs a new ComboFontRenderer built on this combo box to draw its
			// items.
			fontsDropDown.setRenderer(new ComboFontRenderer(fontsDropDown));
			fontsDropDown.setFocusable(false);
			// Selects the position recorded above, for example 3 when the stored name was the
			// fourth font added.
			fontsDropDown.setSelectedIndex(selected);
		}
	}

	/**
	 * Chooses params, resets and shows or hides the apply-to-all option, builds textFieldList in
	 * index order, and copies each stored value into its field and into valueString. It returns
	 * early after an error dialog when no Properties set exists, leaving textFieldList null.
	 */
	private void initSizes()
	{
		// With no ensemble, the ralrelixParams set is edited; with one, its default set is edited
		// and ralrelixParams is ignored.
		if (ensemble == null)
		{
			params = ralrelixParams;
		}
		else
		{
			params = ensemble.getDefaultParams();
		}

		if (params == null)
		{
			// Shown with this dialog as owner; the method then returns before any field is filled.
			JOptionPane.showMessageDialog(this,
				"<html>Default parameter set not found! Cannot modify", "Parameters missing",
				JOptionPane.ERROR_MESSAGE);

			return;
		}

		// Clears any earlier apply-to-all choice so every opening starts with single-plot updates.
		applyToAll = false;
		applyToAllCheckBox.setSelected(false);
		applyToAllCheckBox.setVisible(false);

		// Shown only when the ensemble has more than one PDB entry; with no ensemble or a single
		// entry, apply-to-all cannot be chosen.
		if (((ensemble != null) && (ensemble.getPDBEntryList().size() > 1)))
		{
			applyToAllCheckBox.setVisible(true);
		}

		// The order of these adds must match the index constants: position 0 is
		// antibodyLoopTextField for ABODY_LOOP_LABEL_SIZE, and position 36 is
		// waterRadiusTextFieldDim for WATER_DIM_RADIUS.
		textFieldList = new ArrayList();

		textFieldList.add(antibodyLoopTextField);
		textFieldList.add(extBondWidthTextField);
		textFieldList.add(extBondWidthTextFieldDim);
		textFieldList.add(hBondWidthTextField);
		textFieldList.add(hBondWidthTextFieldDim);
		textFieldList.add(hPhobicRadiusTextField);
		textFieldList.add(hbTextSizeTextField);
		textFieldList.add(hbTextSizeTextFieldDim);
		textFieldList.add(hydrophNameSizeTextField);
		textFieldList.add(hydrophobicWidthTextField);
		textFieldList.add(hydrophobicWidthTextFieldDim);
		textFieldList.add(interfaceAtmNameSizeTextField1);
		textFieldList.add(interfaceAtmNameSizeTextField2);
		textFieldList.add(interfaceAtomRadiusTextField1);
		textFieldList.add(interfaceAtomRadiusTextField2);
		textFieldList.add(interfaceBondWidthTextField1);
		textFieldList.add(interfaceBondWidthTextField2);
		textFieldList.add(interfaceHphobicRadiusTextField1);
		textFieldList.add(interfaceHphobicRadiusTextField2);
		textFieldList.add(interfaceHydrophNameSizeTextField1);
		textFieldList.add(interfaceHydrophNameSizeTextField2);
		textFieldList.add(interfaceResNameSizeTextField1);
		textFieldList.add(interfaceResNameSizeTextField2);
		textFieldList.add(ligAtmNameSizeTextField);
		textFieldList.add(ligAtomRadiusTextField);
		textFieldList.add(ligBondWidthTextField);
		textFieldList.add(ligResNameSizeTextField);
		textFieldList.add(nLigAtmNameSizeTextField);
		textFieldList.add(nLigAtomRadiusTextField);
		textFieldList.add(nLigBondWidthTextField);
		textFieldList.add(nLigResNameSizeTextField);
		textFieldList.add(titleSizeTextField);
		textFieldList.add(titleSizeTextFieldDim);
		textFieldList.add(waterNameSizeTextField);
		textFieldList.add(waterNameSizeTextFieldDim);
		textFieldList.add(waterRadiusTextField);
		textFieldList.add(waterRadiusTextFieldDim);

		// Guards the three-way index match. On a mismatch it prints a message and returns, leaving
		// the fields with their initComponents text and valueString unfilled.
		if (textFieldList.size() != NSIZES)
		{
			System.out.println("*** ERROR. Number of text fields ("
				+ textFieldList.size() + ") != number of size parameters: " + NSIZES);
			return;
		}

		// Index i reads key PARAM_NAME[i] into textFieldList entry i. For example, i = 3 reads
		// HBOND_WIDTH into hBondWidthTextField.
		for (int i = 0; i < textFieldList.size(); i++)
		{
			String numberString = params.getProperty(PARAM_NAME[i]);
			JTextField textField = (JTextField) textFieldList.get(i);

			if (numberString != null)
			{
				// Copies the stored text as is, without parsing, so a non-numeric stored value is
				// shown unchanged.
				textField.setText(numberString);
				valueString[i] = numberString;
			}
			else
			{
				// An absent key shows "0". Because updateParameters stores only values above zero,
				// pressing OK still leaves that key absent unless a positive number is typed.
				textField.setText("0");
				valueString[i] = "0";
			}
		}
	}

	/**
	 * Copies the fonts and sizes into params or into all plots, then closes.
	 */
	private void okButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		updateParameters();
		dispose();
	}

	/**
	 * Closes without copying; params and the ensemble keep their earlier values.
	 */
	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		dispose();
	}

	/**
	 * Copies the box's state into applyToAll; updateFonts and updateParameters read it when OK or
	 * Save is pressed.
	 */
	private void applyToAllCheckBoxActionPerformed(java.awt.event.ActionEvent evt)
	{
		applyToAll = applyToAllCheckBox.isSelected();
	}

	/**
	 * saveToDisk already disposes the dialog, so this dispose follows a window that is already
	 * closed.
	 */
	private void setAsDefaultButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		saveToDisk();
		dispose();
	}

	/**
	 * Stand-alone launcher: tries the Nimbus look and feel, logs any failure and continues with
	 * the current look. It then opens a widget-only dialog, built with the short constructor, on
	 * the event thread.
	 */
	public static void main(String args[])
	{
		try
		{
			// Stops at the first installed look and feel named Nimbus; if none is installed,
			// nothing changes.
			for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels())
			{
				if ("Nimbus".equals(info.getName()))
				{
					javax.swing.UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		}
		catch (ClassNotFoundException ex)
		{
			Logger.getLogger(SizeSelect.class.getName()).log(Level.SEVERE, null, ex);
		}
		catch (InstantiationException ex)
		{
			Logger.getLogger(SizeSelect.class.getName()).log(Level.SEVERE, null, ex);
		}
		catch (IllegalAccessException ex)
		{
			Logger.getLogger(SizeSelect.class.getName()).log(Level.SEVERE, null, ex);
		}
		catch (javax.swing.UnsupportedLookAndFeelException ex)
		{
			Logger.getLogger(SizeSelect.class.getName()).log(Level.SEVERE, null, ex);
		}

		// Creates and shows the dialog on the AWT event thread, as Swing requires.
		java.awt.EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				SizeSelect dialog = new SizeSelect(new javax.swing.JFrame(), true);

				dialog.addWindowListener(new java.awt.event.WindowAdapter()
				{
					@Override
					public void windowClosing(java.awt.event.WindowEvent e)
					{
						// Closing the preview window ends the JVM, since no other window is shown.
						System.exit(0);
					}
				});

				dialog.setVisible(true);
			}
		});
	}

	/**
	 * Forces applyToAll on, so that with an ensemble every entry receives the values through
	 * setParameterInAll. It then asks Params.saveToDisk to write params with parent as owner.
	 */
	private void saveToDisk()
	{
		applyToAll = true;
		updateParameters();
		if (params != null) parameters.saveToDisk(parent, params);
		dispose();
	}

	/**
	 * Tab 1 is dimplotPanel, the second tab added in initComponents.
	 */
	private void setDimplotTab()
	{
		sizeSelectTabbedPane.setSelectedIndex(1);
	}

	/**
	 * Tab 0 is ligplotPanel, the first tab added in initComponents.
	 */
	private void setLigplotTab()
	{
		sizeSelectTabbedPane.setSelectedIndex(0);
	}

	/**
	 * For each tab, maps the selected combo position through fontNamesList and fontFamilyList and
	 * stores the name under FONT_NAME or FONT_NAME_DIM. Only the tab whose pass number equals
	 * program also sets the font on plotArea. For example, with program equal to 1, the DIMPLOT
	 * choice is drawn and the LIGPLOT choice is only stored.
	 */
	private void updateFonts()
	{
		JComboBox fontsDropDown = null;

		// Pass 0 reads the LIGPLOT combo box and pass 1 reads the DIMPLOT one, matching the order
		// in which initFonts filled them.
		for (int prog = 0; prog < 2; prog++)
		{
			if (prog == 0)
			{
				fontsDropDown = preferredFontComboBox;
			}
			else
			{
				fontsDropDown = preferredFontComboBoxDim;
			}

			// The result is -1 when nothing is selected, and that tab's font is then left
			// unchanged.
			int index = fontsDropDown.getSelectedIndex();

			if (index > -1)
			{
				// Both combo boxes index the same lists, which initFonts filled from the same
				// seven names.
				String fontName = (String) fontNamesList.get(index);
				String fontFamily = (String) fontFamilyList.get(index);
				String fontParam = "FONT_NAME";

				// The key is chosen by RunExe.DIMPLOT, while the combo box above is chosen by the
				// literal pass number.
				if (prog == RunExe.DIMPLOT)
				{
					fontParam = "FONT_NAME_DIM";
				}

				// With apply-to-all and an ensemble, the name goes to every entry; otherwise only
				// params changes.
				if ((applyToAll) && (ensemble != null))
				{
					ensemble.setParameterInAll(fontParam, fontName);
				}
				else
				{
					params.setProperty(fontParam, fontName);
				}

				if (prog == program) // apply to current plot
				{
					// Both the name and its family are handed over, so the plot area gets the pair
					// recorded together in initFonts.
					plotArea.setCurrentFont(fontName);
					plotArea.setFontFamily(fontFamily);
				}
			}
		}
	}

	/**
	 * Stores the fonts first, then every size field that parses to a number above zero. Each value
	 * goes to all ensemble entries when applyToAll is set and an ensemble exists, and otherwise
	 * into params. Fields that are blank, non-numeric, zero or negative leave their key as it was.
	 */
	private void updateParameters()
	{
		// Without a parameter set, as after initSizes' error or with the short constructor, there
		// is nothing to change.
		if (params == null) return;
		updateFonts();

		// Walks all 37 indices, so textFieldList must already have been built by initSizes.
		for (int i = 0; i < NSIZES; i++)
		{
			JTextField textField = (JTextField) textFieldList.get(i);
			// This raw text, not the parsed float, is what gets stored.
			String numberString = textField.getText();
			float value;

			try
			{
				// Float.parseFloat ignores leading and trailing whitespace and accepts forms such
				// as "1e1". A field holding " 2.5 " passes the check and is stored with its
				// spaces.
				value = Float.parseFloat(numberString);
			}
			catch (NumberFormatException n)
			{
				// -1 marks unparsable text so that the positive-value check below rejects it.
				value = -1;
			}

			// only positive sizes are stored
			if (value > 0)
			{
				// Same routing as for fonts: every entry of the ensemble, or only params.
				if ((applyToAll) && (ensemble != null))
				{
					ensemble.setParameterInAll(PARAM_NAME[i], numberString);
				}
				else
				{
					// Stored exactly as typed, so "0.50" stays "0.50" rather than becoming "0.5".
					params.setProperty(PARAM_NAME[i], numberString);
				}
			}
		}
	}
}
