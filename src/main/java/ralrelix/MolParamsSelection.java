/*
 * Dialog for choosing three colours for a set of selected molecules: residue, residue name and
 * atom name. It reads current values from the ensemble's default Properties and preselects each
 * combo box. OK writes the chosen colour names back under per-molecule keys, Use defaults removes
 * those keys, and Cancel changes nothing. A choice is a position in the colour lists from Params,
 * so combo items are integers drawn by ComboColourRenderer. The two-argument constructor builds
 * only the form, with no data.
 */
package ralrelix;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class MolParamsSelection extends JDialog {

	/**
	 * Mode flags for updateParameters; only SAVE is compared, so any other value removes the keys.
	 */
	public static int DELETE = 0;
	public static int SAVE = 1;
	
	/**
	 * Must equal the number of combo boxes registered in initParams and the number of rows in
	 * paramName; initParams checks the first of these.
	 */
	public static int NCOLOURS = 3;

	/**
	 * Row order matches the combo boxes in comboBoxList (residue, residue name, atom name). Column
	 * 0 is a per-molecule key suffix, joined as moleculeID_SUFFIX. Column 1 is the shared key read
	 * when no selected molecule has a value of its own.
	 */
	public static final String [][] paramName = {{"RESIDUE_COLOUR", "NLIGBOND_COLOUR"},
		{"RESNAME_COLOUR", "NLIGRESNAME_COLOUR"}, {"ATOMNAME_COLOUR", "NLIGATMNAME_COLOUR"}};
	
	private int nColours = 0;
	/**
	 * Molecule objects whose keys are read and written; the first one with a stored value decides
	 * each box's starting choice.
	 */
	private ArrayList selectedMoleculesList = null;
	private Ensemble ensemble;
    private Properties colourIndex = null;
	/**
	 * Properties from ensemble.getDefaultParams(), which updateParameters edits through this
	 * reference.
	 */
	private Properties params = null;
    private Vector comboBoxList = null;
	/**
	 * addColours walks colourList's size but reads names from colourNameList at the same position,
	 * so the two must line up entry for entry.
	 */
	private Vector colourList = null;
	private Vector colourNameList = null;
	
    /**
     * Creates new form MolParamsSelection
     */
    public MolParamsSelection(Frame parent, boolean modal) {
		
		super(parent, modal);
        initComponents();
    }
    /**
     * initComponents must run before initParams, which fills the combo boxes created there.
     */
    public MolParamsSelection(Frame parent, boolean modal, ArrayList selectedMoleculesList, Ensemble ensemble) {
		
		super(parent, modal);
        initComponents();
		this.selectedMoleculesList = selectedMoleculesList;
		this.ensemble = ensemble;
		this.params = ensemble.getDefaultParams();
		initParams();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        residueColourComboBox = new JComboBox<>();
        residueColourLabel = new JLabel();
        residueNameComboBox = new JComboBox<>();
        residueNameLabel = new JLabel();
        atNameColourComboBox = new JComboBox<>();
        atNameColourLabel = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();
        useDefaultsButton = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Colour selection");

        // Placeholder items, replaced by integer colour positions in initParams; with the
        // two-argument constructor they remain.
        residueColourComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        residueColourComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                residueColourComboBoxActionPerformed(evt);
            }
        });

        residueColourLabel.setText("Residue colour");

        residueNameComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        residueNameLabel.setText("Residue name colour");

        atNameColourComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        atNameColourLabel.setText("Atom name colour");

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

        useDefaultsButton.setText("Use defaults");
        useDefaultsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                useDefaultsButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 169, Short.MAX_VALUE)
                        .addComponent(useDefaultsButton))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(atNameColourComboBox, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(atNameColourLabel))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(residueNameComboBox, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(residueNameLabel))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(residueColourComboBox, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(residueColourLabel)))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(29, 29, 29)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(residueColourComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(residueColourLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(residueNameComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(residueNameLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(atNameColourComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(atNameColourLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 165, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton)
                    .addComponent(useDefaultsButton))
                .addContainerGap())
        );

        pack();
    }

    private void residueColourComboBoxActionPerformed(ActionEvent evt) {
    }

    /**
     * Changes something only with the four-argument constructor, since updateParameters reads
     * comboBoxList, colourNameList and selectedMoleculesList set up there.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        updateParameters(SAVE);
		dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * With the per-molecule keys removed, the next time this dialog opens for those molecules it
     * falls back to the column-1 keys of paramName.
     */
    private void useDefaultsButtonActionPerformed(ActionEvent evt) {
        updateParameters(DELETE);
		dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel; if it is not available, stay with the default look and feel. */
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(MolParamsSelection.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(MolParamsSelection.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(MolParamsSelection.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(MolParamsSelection.class.getName()).log(Level.SEVERE, null, ex);
        }

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The standalone dialog uses the two-argument constructor, so it shows only
                // placeholder items; closing it ends the JVM.
                MolParamsSelection dialog = new MolParamsSelection(new javax.swing.JFrame(), true);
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

    private JComboBox atNameColourComboBox;
    private JLabel atNameColourLabel;
    private JButton cancelButton;
    private JButton okButton;
    private JComboBox residueColourComboBox;
    private JLabel residueColourLabel;
    private JComboBox residueNameComboBox;
    private JLabel residueNameLabel;
    private JButton useDefaultsButton;

	private void addColours(JComboBox comboBox, int iparam) {

		Color colour = Color.WHITE;
		int selected = 0;
		String paramColour = null;
		
		String colourName = "White";
		// Stops at the first selected molecule with its own key for this parameter, so molecule
		// order decides when they differ. For example, if A_RESIDUE_COLOUR is unset and
		// B_RESIDUE_COLOUR is Red, molecules A then B give Red.
		for (int i=0; i<selectedMoleculesList.size() && paramColour == null; i++) {
			Molecule molecule = (Molecule) selectedMoleculesList.get(i);
			String moleculeID = molecule.getMoleculeID();
			String name = moleculeID+"_"+paramName[iparam][0];
			paramColour = params.getProperty(name);
		}
		// No molecule has its own value, so the shared key from column 1 is read; it may also be
		// missing, leaving null.
		if (paramColour == null) {
			String name = paramName[iparam][1];
			paramColour = params.getProperty(name);
		}
		// Every colour position is added whether or not it matches. selected keeps the last
		// matching position, and stays 0, the first colour, when paramColour is null or matches no
		// name.
		for (int iCol=0; iCol<colourList.size(); iCol++) {
			colourName = (String)colourNameList.elementAt(iCol);
			if (colourName.equals(paramColour)) {
				selected = iCol;
				colour = (Color)Params.getColourList().elementAt(iCol);
			}
			// Items are Integer positions; updateParameters maps the selected position back to a
			// name through colourNameList.
			comboBox.addItem(iCol);
		}
		// Needs at least one colour in colourList, since an empty box rejects index 0.
		comboBox.setSelectedIndex(selected);
	}
    private void getColours() {
		nColours = 0;
		
        // Loads the colour tables from Params each time the dialog is set up; combo positions
        // refer to these tables.
        colourIndex = Params.getColourIndex();
		colourList = Params.getColourList();
		colourNameList = Params.getColourNameList();
        nColours = colourList.size();
	}
	private void initParams() {
		getColours();
		comboBoxList = new Vector();
		// The order of adding must match the rows of paramName, because the loop index picks each
		// box's parameter row.
		comboBoxList.add(residueColourComboBox);
		comboBoxList.add(residueNameComboBox);
		comboBoxList.add(atNameColourComboBox);
		// Keeps boxes and paramName rows one to one; if they differ, nothing is filled and the
		// boxes keep their placeholder items.
		if (comboBoxList.size() != NCOLOURS) {
			System.out.println("*** ERROR. Number of colours ("+comboBoxList.size()+") != number of colour parameters: "+NCOLOURS);
			return;
		}
		for (int i=0; i<comboBoxList.size(); i++) {
			JComboBox comboBox = (JComboBox)comboBoxList.elementAt(i);
			// Clears the placeholder strings before the integer colour items go in, so every item
			// is a position.
			comboBox.removeAllItems();
			addColours(comboBox, i);
		    comboBox.setRenderer( new ComboColourRenderer(comboBox));
			comboBox.setFocusable( false );
		}
	}
	private void updateParameters(int saveOption) {
		if (comboBoxList == null) return;

		// Loops to NCOLOURS rather than comboBoxList.size(), relying on the check in initParams;
		// iCol picks both the box and the paramName row.
		for (int iCol=0; iCol<NCOLOURS; iCol++) {
			JComboBox comboBox = (JComboBox)comboBoxList.elementAt(iCol);
			int index = comboBox.getSelectedIndex();
			// A box with no selection is skipped, leaving its keys unchanged in either mode.
			if (index > -1) {
				String colourName = (String)colourNameList.elementAt(index);
				for (int i=0; i<selectedMoleculesList.size(); i++) {
					Molecule molecule = (Molecule) selectedMoleculesList.get(i);
					String moleculeID = molecule.getMoleculeID();
					// For example, molecule ID LIG1 with row 1 gives the key LIG1_RESNAME_COLOUR:
					// SAVE sets it to the chosen name and any other mode removes it. The shared
					// column-1 keys are never changed here.
					String name = moleculeID+"_"+paramName[iCol][0];
					if (saveOption == SAVE) {
						params.setProperty(name, colourName);
					} else {
						params.remove(name);
					}
				}
			}
		}
	}
}
