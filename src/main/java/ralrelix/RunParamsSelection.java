/*
 * A modal Swing dialog for editing the hydrogen-bond and non-bonded distance cut-offs, the contact
 * type and the CONECT-record option, all stored as strings in a Properties set. The full
 * constructor builds the widgets and then loads them from that set. OK writes the widget values
 * back into the same set in memory. Save as default does the same and then hands the set to
 * Params.saveToDisk. Cancel and closing the window drop all edits. Restore defaults changes only
 * the widgets until OK or Save as default is pressed.
 */
package ralrelix;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;

public class RunParamsSelection extends JDialog {
  /**
   * When non-null, its default parameter set is edited instead of ralrelixParams.
   */
  private Ensemble ensemble = null;
  private Frame parent = null;
  /**
   * Used only by saveToDisk, to write the edited set out.
   */
  private Params parameters = null;
  private Properties ralrelixParams = null;
  /**
   * The set that initParams loads from and updateParameters writes into. It stays null when the
   * dialog is built by the two-argument constructor, or when neither source supplies a set.
   */
  private Properties params = null;

  /**
   * Creates new form RunParamsSelection
   */
  public RunParamsSelection(Frame parent, boolean modal) {
    super(parent, modal);
    // Only the widgets are built here, so the fields start empty and the radio groups keep their
    // preselected buttons.
    initComponents();
  }

  /**
   * The order matters: initComponents must create the widgets before initParams fills them, and
   * ensemble and ralrelixParams must be assigned first because initParams reads them to choose
   * params.
   */
  RunParamsSelection(Frame parent, boolean modal, Ensemble ensemble,
          Params parameters, Properties ralrelixParams) {
    super(parent, modal);
    initComponents();
    this.parent = parent;
    this.ensemble = ensemble;
    this.ralrelixParams = ralrelixParams;
    this.parameters = parameters;
    initParams();
  }

  /**
   * This method is called from within the constructor to
   * initialize the form.
   */
  @SuppressWarnings("unchecked")
  private void initComponents() {
    // Each ButtonGroup makes its three radio buttons mutually exclusive, so selecting one clears
    // the others in its set.
    conectRecordsbuttonGroup = new ButtonGroup();
    contactTypebuttonGroup = new ButtonGroup();
    hbplusParamsLabel = new JLabel();
    hbplusSubHeadLabel = new JLabel();
    hParamTextField = new JTextField();
    hParamLabel = new JLabel();
    dParamTextField = new JTextField();
    dParamLabel = new JLabel();
    hbplusNoteLabel = new JLabel();
    nbhbplusSubHeadLabel = new JLabel();
    nbhParamTextField = new JTextField();
    nbhParamLabel = new JLabel();
    nbdParamTextField = new JTextField();
    nbdParamLabel = new JLabel();
    hPhobicOnlyRadioButton = new JRadioButton();
    hPhobicAnyRadioButton = new JRadioButton();
    anyAnyRadioButton = new JRadioButton();
    contactTypeLabel = new JLabel();
    conectRecordsLabel = new JLabel();
    defaultRadioButton = new JRadioButton();
    ignoreRadioButton = new JRadioButton();
    acceptRadioButton = new JRadioButton();
    restoreDefaultsButton = new JButton();
    okButton = new JButton();
    cancelButton = new JButton();
    saveAsDefaultButton = new JButton();

    // Closing from the title bar acts like Cancel, because only OK and Save as default call
    // updateParameters.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    // Style 1 is Font.BOLD and 2 is Font.ITALIC, so headings are bold and the explanatory notes
    // are italic.
    hbplusParamsLabel.setFont(new Font("Tahoma", 1, 14)); // NOI18N
    hbplusParamsLabel.setText("HBPLUS parameters");

    hbplusSubHeadLabel.setText("<html><b>Hydrogen-bond calculation parameters:</b>");

    hParamLabel.setText("Maximum H-A distance (-h option)");

    dParamLabel.setText("Maximum D-A distance (-d option)");

    hbplusNoteLabel.setFont(new Font("Tahoma", 2, 11)); // NOI18N
    hbplusNoteLabel.setText("where H=hydrogen, A=acceptor and D=donor");

    nbhbplusSubHeadLabel.setText("<html><b>Non-bonded contact parameters:</b>");

    nbhParamLabel.setText("Minimum contact distance (-h option)");

    nbdParamLabel.setText("Maximum contact distance (-d option)");

    contactTypebuttonGroup.add(hPhobicOnlyRadioButton);
    hPhobicOnlyRadioButton.setText("Hydrophobic-hydrophobic contacts only");

    contactTypebuttonGroup.add(hPhobicAnyRadioButton);
    // Preselecting one button per group means each set always has a selection, even when
    // initParams returns early.
    hPhobicAnyRadioButton.setSelected(true);
    hPhobicAnyRadioButton.setText("Hydrophobic-any contacts");

    contactTypebuttonGroup.add(anyAnyRadioButton);
    anyAnyRadioButton.setText("Any contacts");

    contactTypeLabel.setFont(new Font("Tahoma", 2, 11)); // NOI18N
    contactTypeLabel.setText("where hydrophobic atoms are C or S");

    conectRecordsLabel.setFont(new Font("Tahoma", 1, 14)); // NOI18N
    conectRecordsLabel.setText("Treatment of CONECT records");

    conectRecordsbuttonGroup.add(defaultRadioButton);
    defaultRadioButton.setSelected(true);
    defaultRadioButton.setText("Use, if sensible");

    conectRecordsbuttonGroup.add(ignoreRadioButton);
    ignoreRadioButton.setText("Ignore altogether");

    conectRecordsbuttonGroup.add(acceptRadioButton);
    acceptRadioButton.setText("Accept blindly");

    restoreDefaultsButton.setText("Restore defaults");
    restoreDefaultsButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        restoreDefaultsButtonActionPerformed(evt);
      }
    });

    okButton.setText("OK");
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        okButtonActionPerformed(evt);
      }
    });

    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        cancelButtonActionPerformed(evt);
      }
    });

    saveAsDefaultButton.setText("Save as default");
    saveAsDefaultButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        saveAsDefaultButtonActionPerformed(evt);
      }
    });

    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    // Each text field sits in a column to the left of its label, and the bottom rows split spare
    // width between the accept button and Restore defaults.
    layout.setHorizontalGroup(
      layout.createParallelGroup(Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(Alignment.LEADING)
          .addComponent(hPhobicOnlyRadioButton)
          .addComponent(hbplusSubHeadLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
              .addComponent(dParamTextField)
              .addComponent(hParamTextField, GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE))
            .addGap(18, 18, 18)
            .addGroup(layout.createParallelGroup(Alignment.LEADING)
              .addComponent(dParamLabel)
              .addComponent(hParamLabel)))
          .addComponent(hbplusParamsLabel)
          .addComponent(hbplusNoteLabel)
          .addComponent(nbhbplusSubHeadLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
              .addComponent(nbdParamTextField)
              .addComponent(nbhParamTextField, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
            .addGap(18, 18, 18)
            .addGroup(layout.createParallelGroup(Alignment.LEADING)
              .addComponent(nbdParamLabel)
              .addComponent(nbhParamLabel)))
          .addComponent(conectRecordsLabel)
          .addComponent(ignoreRadioButton)
          .addComponent(defaultRadioButton)
          .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
              .addComponent(acceptRadioButton)
              .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addComponent(restoreDefaultsButton))
            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
              .addComponent(okButton)
              .addPreferredGap(ComponentPlacement.RELATED)
              .addComponent(cancelButton)
              .addGap(34, 34, 34)
              .addComponent(saveAsDefaultButton)))
          .addComponent(anyAnyRadioButton)
          .addComponent(hPhobicAnyRadioButton)
          .addComponent(contactTypeLabel, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(32, Short.MAX_VALUE))
    );
    // BASELINE groups keep each text field level with its label, and the OK, Cancel and Save row
    // level across all three buttons.
    layout.setVerticalGroup(
      layout.createParallelGroup(Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(hbplusParamsLabel)
        .addPreferredGap(ComponentPlacement.UNRELATED)
        .addComponent(hbplusSubHeadLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addGap(8, 8, 8)
        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
          .addComponent(hParamTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(hParamLabel))
        .addPreferredGap(ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
          .addComponent(dParamTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(dParamLabel))
        .addGap(8, 8, 8)
        .addComponent(hbplusNoteLabel)
        .addGap(18, 18, 18)
        .addComponent(nbhbplusSubHeadLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addGap(8, 8, 8)
        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
          .addComponent(nbhParamTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(nbhParamLabel))
        .addPreferredGap(ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
          .addComponent(nbdParamTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(nbdParamLabel))
        .addGap(7, 7, 7)
        .addComponent(hPhobicOnlyRadioButton)
        .addPreferredGap(ComponentPlacement.RELATED)
        .addComponent(hPhobicAnyRadioButton)
        .addPreferredGap(ComponentPlacement.RELATED)
        .addComponent(anyAnyRadioButton)
        .addGap(3, 3, 3)
        .addComponent(contactTypeLabel)
        .addPreferredGap(ComponentPlacement.UNRELATED)
        .addComponent(conectRecordsLabel)
        .addPreferredGap(ComponentPlacement.UNRELATED)
        .addComponent(defaultRadioButton)
        .addPreferredGap(ComponentPlacement.RELATED)
        .addComponent(ignoreRadioButton)
        .addPreferredGap(ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
          .addComponent(acceptRadioButton)
          .addComponent(restoreDefaultsButton))
        .addGap(18, 18, 18)
        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
          .addComponent(okButton)
          .addComponent(cancelButton)
          .addComponent(saveAsDefaultButton))
        .addGap(25, 25, 25))
    );

    // pack sizes the dialog to the preferred size of the layout above.
    pack();
  }

  /**
   * The edits go only into the params object held in memory. Nothing is written to disk here.
   */
  private void okButtonActionPerformed(ActionEvent evt) {
    updateParameters();
    dispose();
  }

  /**
   * params is never touched, so any edits typed into the fields are lost.
   */
  private void cancelButtonActionPerformed(ActionEvent evt) {
    dispose();
  }

  private void saveAsDefaultButtonActionPerformed(ActionEvent evt) {
    saveToDisk();
    dispose();
  }

  /**
   * Only the widgets change here; params keeps its old values until OK or Save as default. The
   * contact type is set to hydrophobic-only, which updateParameters would then store as
   * CONTACT_TYPE 0.
   */
  private void restoreDefaultsButtonActionPerformed(ActionEvent evt) {
    hParamTextField.setText(Params.HBPLUS_HPARAM);
    dParamTextField.setText(Params.HBPLUS_DPARAM);
    nbhParamTextField.setText(Params.HBPLUS_NB_HPARAM);
    nbdParamTextField.setText(Params.HBPLUS_NB_DPARAM);
    defaultRadioButton.setSelected(true);
    ignoreRadioButton.setSelected(false);
    acceptRadioButton.setSelected(false);
    hPhobicOnlyRadioButton.setSelected(true);
    hPhobicAnyRadioButton.setSelected(false);
    anyAnyRadioButton.setSelected(false);
  }

  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
    /* Create and display the dialog */
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        // Standalone preview of the layout, with a throwaway frame and no parameter set. Closing
        // the window ends the whole JVM.
        RunParamsSelection dialog = new RunParamsSelection(new JFrame(), true);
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

  /**
   * Fills the widgets from the chosen set. Each numeric key is shown exactly as stored, with no
   * parsing, and a missing key falls back to the same text that Restore defaults uses.
   */
  private void initParams() {

    // With no ensemble, the program-wide ralrelixParams set is edited. Otherwise the ensemble's own
    // default set is used.
    if (ensemble == null) {
      params = ralrelixParams;
    } else {
      params = ensemble.getDefaultParams();
    }

    // The message is shown and the method returns, leaving the fields empty and the preselected
    // radio buttons as they are.
    if (params == null) {
      JOptionPane.showMessageDialog(this,
              "<html>Default parameter set not found! Cannot modify",
              "Parameters missing", JOptionPane.ERROR_MESSAGE);
      return;
    }

    int value;
    String numberString = "";
    if ((numberString = params.getProperty("HBPLUS_HPARAM")) == null) {
      numberString = Params.HBPLUS_HPARAM;
    }
    hParamTextField.setText(numberString);

    if ((numberString = params.getProperty("HBPLUS_DPARAM")) == null) {
      numberString = Params.HBPLUS_DPARAM;
    }
    dParamTextField.setText(numberString);

    if ((numberString = params.getProperty("HBPLUS_NB_HPARAM")) == null) {
      numberString = Params.HBPLUS_NB_HPARAM;
    }
    nbhParamTextField.setText(numberString);

    if ((numberString = params.getProperty("HBPLUS_NB_DPARAM")) == null) {
      numberString = Params.HBPLUS_NB_DPARAM;
    }
    nbdParamTextField.setText(numberString);

    // A missing key counts as 1 (hydrophobic-any). Any integer other than 0 or 1 selects any-any,
    // so the value 2 written by updateParameters round-trips.
    if ((numberString = params.getProperty("CONTACT_TYPE")) == null) {
      numberString = "1";
    }
    value = Integer.parseInt(numberString);
    if (value == Params.HPHOBIC_ONLY) {
      hPhobicOnlyRadioButton.setSelected(true);
      hPhobicAnyRadioButton.setSelected(false);
      anyAnyRadioButton.setSelected(false);
    } else if (value == Params.HPHOBIC_ANY) {
      hPhobicOnlyRadioButton.setSelected(false);
      hPhobicAnyRadioButton.setSelected(true);
      anyAnyRadioButton.setSelected(false);
    } else {
      hPhobicOnlyRadioButton.setSelected(false);
      hPhobicAnyRadioButton.setSelected(false);
      anyAnyRadioButton.setSelected(true);
    }

    // A missing key counts as 1 (use if sensible). 2 selects ignore, and any other integer selects
    // accept, which covers the 3 that updateParameters writes.
    if ((numberString = params.getProperty("CONECT_OPTION")) == null) {
      numberString = "1";
    }
    value = Integer.parseInt(numberString);
    if (value == Params.USE_IF_SENSIBLE) {
      defaultRadioButton.setSelected(true);
      ignoreRadioButton.setSelected(false);
      acceptRadioButton.setSelected(false);
    } else if (value == Params.IGNORE) {
      defaultRadioButton.setSelected(false);
      ignoreRadioButton.setSelected(true);
      acceptRadioButton.setSelected(false);
    } else {
      defaultRadioButton.setSelected(false);
      ignoreRadioButton.setSelected(false);
      acceptRadioButton.setSelected(true);
    }
  }

  /**
   * Copies the four distance fields and the two radio groups into params, using the option codes
   * that initParams decodes. A distance's property is overwritten only when its text parses to a
   * positive number.
   */
  private void updateParameters() {
    if (params == null) return;
    // The value -1 acts as a "not valid" marker until the parse below succeeds.
    float value = -1;
    String numberString = hParamTextField.getText();
    try {
      value = Float.parseFloat(numberString);
    } catch (NumberFormatException n) {
      value = 1;
      numberString = Params.HBPLUS_HPARAM;
    }
    // The typed text is stored verbatim, so "3.0" stays "3.0". Zero, negative values and NaN, such
    // as "-2.5", leave the existing property unchanged.
    if (value > 0) {
      params.setProperty("HBPLUS_HPARAM", numberString);
    }

    value = -1;
    numberString = dParamTextField.getText();
    try {
      value = Float.parseFloat(numberString);
    } catch (NumberFormatException n) {
      value = 1;
      numberString = Params.HBPLUS_DPARAM;
    }
    if (value > 0) {
      params.setProperty("HBPLUS_DPARAM", numberString);
    }

    value = -1;
    numberString = nbhParamTextField.getText();
    try {
      value = Float.parseFloat(numberString);
    } catch (NumberFormatException n) {
      value = 1;
      numberString = Params.HBPLUS_NB_HPARAM;
    }
    if (value > 0) {
      params.setProperty("HBPLUS_NB_HPARAM", numberString);
    }

    value = -1;
    numberString = nbdParamTextField.getText();
    try {
      value = Float.parseFloat(numberString);
    } catch (NumberFormatException n) {
      value = 1;
      numberString = Params.HBPLUS_NB_DPARAM;
    }
    if (value > 0) {
      params.setProperty("HBPLUS_NB_DPARAM", numberString);
    }

    // With hydrophobic-any selected, neither test below matches, so the code stays 1.
    int contactTypeOption = Params.HPHOBIC_ANY;
    if (hPhobicOnlyRadioButton.isSelected()) {
      contactTypeOption = Params.HPHOBIC_ONLY;
    } else if (anyAnyRadioButton.isSelected()) {
      contactTypeOption = Params.ANY_ANY;
    }
    params.setProperty("CONTACT_TYPE", "" + contactTypeOption);

    // The codes are 1 for use if sensible, 2 for ignore and 3 for accept. initParams maps 1 and 2
    // back and treats everything else as accept.
    int conectOption = Params.USE_IF_SENSIBLE;
    if (ignoreRadioButton.isSelected()) {
      conectOption = Params.IGNORE;
    } else if (acceptRadioButton.isSelected()) {
      conectOption = Params.ACCEPT_ALL;
    }
    params.setProperty("CONECT_OPTION", "" + conectOption);
  }

  /**
   * updateParameters runs first so that the set passed to Params.saveToDisk already holds the
   * current field values.
   */
  private void saveToDisk() {
    updateParameters();
    if (params != null) parameters.saveToDisk(parent, params);
    dispose();
  }

  /**
   * Widget fields created by initComponents and read by initParams, updateParameters and
   * restoreDefaultsButtonActionPerformed.
   */
  private JRadioButton acceptRadioButton;
  private JRadioButton anyAnyRadioButton;
  private JButton cancelButton;
  private JLabel conectRecordsLabel;
  private ButtonGroup conectRecordsbuttonGroup;
  private JLabel contactTypeLabel;
  private ButtonGroup contactTypebuttonGroup;
  private JLabel dParamLabel;
  private JTextField dParamTextField;
  private JRadioButton defaultRadioButton;
  private JLabel hParamLabel;
  private JTextField hParamTextField;
  private JRadioButton hPhobicAnyRadioButton;
  private JRadioButton hPhobicOnlyRadioButton;
  private JLabel hbplusNoteLabel;
  private JLabel hbplusParamsLabel;
  private JLabel hbplusSubHeadLabel;
  private JRadioButton ignoreRadioButton;
  private JLabel nbdParamLabel;
  private JTextField nbdParamTextField;
  private JLabel nbhParamLabel;
  private JTextField nbhParamTextField;
  private JLabel nbhbplusSubHeadLabel;
  private JButton okButton;
  private JButton restoreDefaultsButton;
  private JButton saveAsDefaultButton;
}
