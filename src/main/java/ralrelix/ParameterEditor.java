/*
 * Edits path and program settings: a multi-line PDB path list plus text fields for the het group
 * dictionary, the temporary directory and the RasMol and PyMOL executables. initParams fills the
 * form from Params.getGlobalProperty and counts the PDB paths it finds. Save splits the path text
 * into lines and writes each value into both the Properties from parameters.getParameters() and
 * the caller's ralrelixParams. It then removes path entries beyond the new count, passes the former
 * to saveGlobalParams and closes. Reset reloads the form, and Cancel just closes. Save needs the
 * parameters and ralrelixParams that only the four-argument constructor supplies.
 */
package ralrelix;

import java.awt.Frame;
import java.util.Properties;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

/**
 * A dialog for editing path and directory parameters
 * 
 */
public class ParameterEditor extends javax.swing.JDialog {

   /**
    * The number of PDB path entries found by the latest initParams call, from the constructor or
    * from Reset. Save uses it to find which higher-numbered entries to delete when the user has
    * shortened the list.
    */
   private int nDir;
   /**
    * The Properties obtained from parameters.getParameters() in initParams; Save writes every
    * value here and then passes this object to saveGlobalParams.
    */
   private Properties defaultParams = null;
   /**
    * The caller's own Properties object; Save mirrors every change into it directly, so whoever
    * passed it in sees the edited values through the same reference.
    */
   private Properties ralrelixParams = null;
   /**
    * The source of defaultParams and the receiver of saveGlobalParams; it stays null after the
    * two-argument constructor.
    */
   private Params parameters = null;
   /**
    * Passed to saveGlobalParams; set by both constructors.
    */
   private Frame parent = null;

    /** Creates new form ParamEditor */
    public ParameterEditor(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        initComponents();

    }

    public ParameterEditor(java.awt.Frame parent, boolean modal, Params parameters, Properties ralrelixParams) {
        super(parent, modal);
        this.parent = parent;
        initComponents();
        this.parameters = parameters;
        this.ralrelixParams = ralrelixParams;
        // Must run after initComponents, whose text components it fills, and after parameters is
        // assigned, since it calls parameters.getParameters().
        initParams();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        pdbPathsLabel = new javax.swing.JLabel();
        pdbPathsScrollPanel = new javax.swing.JScrollPane();
        pdbPathsTextArea = new javax.swing.JTextArea();
        pdbPathsNote = new javax.swing.JLabel();
        hetGroupDicLabel = new javax.swing.JLabel();
        hetGroupDicNoteLabel = new javax.swing.JLabel();
        hetGroupDicTextField = new javax.swing.JTextField();
        tmpDirLabel = new javax.swing.JLabel();
        tmpDirNoteLabel = new javax.swing.JLabel();
        tmpDirTextField = new javax.swing.JTextField();
        rasmolExeLabel = new javax.swing.JLabel();
        rasmolExeNoteLabel = new javax.swing.JLabel();
        rasmolExeTextField = new javax.swing.JTextField();
        saveButton = new javax.swing.JButton();
        resetButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        pymolExeLabel = new javax.swing.JLabel();
        pymolExeTextField = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();

        // Closing from the frame disposes without saving, just like Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Paths and directories");

        pdbPathsLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        pdbPathsLabel.setText("PDB paths");

        // Twenty columns and five rows only set the preferred size; the scroll pane shows longer
        // path lists.
        pdbPathsTextArea.setColumns(20);
        pdbPathsTextArea.setRows(5);
        pdbPathsScrollPanel.setViewportView(pdbPathsTextArea);

        pdbPathsNote.setText("where [abcd] represent the full PDB code or a part of that code (see Operating Manual)");

        hetGroupDicLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        hetGroupDicLabel.setText("Het Group Dictionary");

        hetGroupDicNoteLabel.setText("full path to components.cif file (see Operating Manual)");

        tmpDirLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        tmpDirLabel.setText("Temporary directory");

        tmpDirNoteLabel.setText("for use by the program - must be present on your system");

        rasmolExeLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        rasmolExeLabel.setText("Rasmol executable");

        rasmolExeNoteLabel.setText("- if you have RasMol installed, otherwise leave blank or enter NONE");

        saveButton.setText("Save");
        // Each button listener only forwards to its private handler below.
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        resetButton.setText("Reset");
        resetButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        pymolExeLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        pymolExeLabel.setText("PyMOL executable");

        jLabel1.setText("- if you have PyMOL installed, otherwise leave blank or enter NONE");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, each heading label sits beside its note label, and every text field and
        // the path scroll pane stretch from a preferred width of 612 to fill the dialog.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(rasmolExeTextField, GroupLayout.DEFAULT_SIZE, 612, Short.MAX_VALUE)
                    .addComponent(pdbPathsScrollPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 612, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(hetGroupDicLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(hetGroupDicNoteLabel, GroupLayout.PREFERRED_SIZE, 344, GroupLayout.PREFERRED_SIZE))
                    .addComponent(tmpDirTextField, GroupLayout.DEFAULT_SIZE, 612, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(saveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(resetButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton))
                    .addComponent(pymolExeTextField, GroupLayout.DEFAULT_SIZE, 612, Short.MAX_VALUE)
                    .addComponent(hetGroupDicTextField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 612, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(pdbPathsLabel, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pdbPathsNote, GroupLayout.PREFERRED_SIZE, 452, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(rasmolExeLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(rasmolExeNoteLabel, GroupLayout.PREFERRED_SIZE, 351, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(pymolExeLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 364, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(tmpDirLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tmpDirNoteLabel, GroupLayout.PREFERRED_SIZE, 318, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertically, each heading row is followed by its field; the flexible gap before the
        // button row takes any extra height, so the fields keep their preferred heights.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(pdbPathsLabel, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(pdbPathsNote, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pdbPathsScrollPanel, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(hetGroupDicLabel)
                    .addComponent(hetGroupDicNoteLabel, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(hetGroupDicTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(tmpDirLabel, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tmpDirNoteLabel, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tmpDirTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(rasmolExeLabel)
                    .addComponent(rasmolExeNoteLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rasmolExeTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(pymolExeLabel)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pymolExeTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton)
                    .addComponent(resetButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        // Sizes the dialog from the preferred sizes the layout computes.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void initParams() {
        // Read in the path parameters
        boolean done = false;
        // Resetting the count matters on Reset, where initParams runs again on the same dialog.
        nDir = 0;
        String directories = "";
        // Fetched again on every call, so Save always writes into the Properties obtained by the
        // latest initParams.
        defaultParams = parameters.getParameters();

        while (!done) {


            // Asks for positions nDir = 0, 1, 2 and so on, and stops at the first one for which
            // getGlobalProperty returns null, so entries after a missing position are not shown.
            String pdbDir = Params.getGlobalProperty(Params.PDB_DIR, nDir);

            if (pdbDir != null) {
                // Every path, the last one included, gets a trailing newline; two paths a and b
                // give "a\nb\n". Save's splitter ends cleanly on this because the text after the
                // last newline is empty.
                directories = directories + pdbDir + "\n";
                nDir++;
            } else {
                done = true;
            }
        }

        pdbPathsTextArea.setText(directories);
        // The other fields each take the single entry at position 0 of indices 1, 4, 5 and 9.
        hetGroupDicTextField.setText(Params.getGlobalProperty(Params.HET_GROUP_DICTIONARY, 0));
        tmpDirTextField.setText(Params.getGlobalProperty(Params.TMP_DIR, 0));
        rasmolExeTextField.setText(Params.getGlobalProperty(Params.RASMOL_EXE, 0));
        pymolExeTextField.setText(Params.getGlobalProperty(Params.PYMOL_EXE, 0));
    }

    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed

        String name;
        // iStart is the offset in the path text where the next line begins; lineEnd is the
        // newline's position relative to iStart, not to the start of the text.
        int lineEnd, iStart;
        // Update defaultParams, but keep the parameters also in ralrelixParams
        // for use in the current session

        // Split text areas into the various path directories
        String paths = pdbPathsTextArea.getText();
        boolean done = false;
        int nPDBPaths = 0;
        iStart = 0;

        while (!done) {

            // Searching a substring gives a position relative to iStart, hence iStart + lineEnd
            // below.
            lineEnd = paths.substring(iStart).indexOf('\n');
            String currentPath = paths.substring(iStart);

            // There are three cases. If a newline lies ahead, the line before it is taken and
            // iStart moves past the newline; if no newline is left but text is, that text is the
            // final path; if nothing is left, the loop ends without storing. Trace "a\nb": iStart
            // 0 yields "a" and moves iStart to 2, then "b" has no newline and becomes the last
            // path, so two paths are stored.
            if (lineEnd > -1) {
                currentPath = paths.substring(iStart, iStart + lineEnd);
                iStart += lineEnd + 1;
            } else if (currentPath.length() > 0) {
                done = true;
            } else {
                // A null path makes the store step below skip. This is what happens after a
                // trailing newline: with "a\nb\n", the third pass sees an empty remainder.
                currentPath = null;
                done = true;
            }

            // Store the parameter
            if (currentPath != null) {

                // The first path uses paramName[3] as it stands, and later ones append their
                // position, giving paramName[3], paramName[3]+"1", paramName[3]+"2" and so on.
                name = Params.paramName[Params.PDB_DIR];
                if (nPDBPaths > 0) {
                    name = name + nPDBPaths;
                }
                // Both sets are written with the same name and value, so they stay in step.
                defaultParams.setProperty(name, currentPath);
                ralrelixParams.setProperty(name, currentPath);

                nPDBPaths++;
            }

        } // while !done getting paths

        // Delete any unused path entries from ralreLixParams to flag no further directories
        if (nDir > nPDBPaths) {
            // Deletes the names for positions nPDBPaths up to nDir-1, using the same naming rule.
            // If three paths were loaded and one is saved, paramName[3]+"1" and paramName[3]+"2"
            // are removed; if the text area is empty, the unsuffixed name goes too.
            for (int i = nPDBPaths; i < nDir; i++) {
                name = Params.paramName[Params.PDB_DIR];
                if (i > 0) {
                    name = name + i;
                }

                defaultParams.remove(name);
                ralrelixParams.remove(name);

            }
        }

        // The single-valued fields are stored exactly as typed, empty text included, without
        // trimming.
        name = Params.paramName[Params.HET_GROUP_DICTIONARY];
        String hetGroupDic = hetGroupDicTextField.getText();
        defaultParams.setProperty(name, hetGroupDic);
        ralrelixParams.setProperty(name, hetGroupDic);

        name = Params.paramName[Params.TMP_DIR];
        String tmpDir = tmpDirTextField.getText();
        defaultParams.setProperty(name, tmpDir);
        ralrelixParams.setProperty(name, tmpDir);

        name = Params.paramName[Params.RASMOL_EXE];
        String rasmolExe = rasmolExeTextField.getText();
        defaultParams.setProperty(name, rasmolExe);
        ralrelixParams.setProperty(name, rasmolExe);
 
        // The PyMOL field follows the same pattern at index 9.
        name = Params.paramName[Params.PYMOL_EXE];
        String pyMOLExe = pymolExeTextField.getText();
        defaultParams.setProperty(name, pyMOLExe);
        ralrelixParams.setProperty(name, pyMOLExe);

        // defaultParams needs to be updated with this parameter
        name = Params.paramName[Params.FIRST_TIME];
        // Index 6 is set to the text FALSE in both sets on every Save, whatever the form shows.
        // Only defaultParams is then passed on to saveGlobalParams, together with parent, and the
        // dialog disposes afterwards.
        defaultParams.setProperty(name, "FALSE");
        ralrelixParams.setProperty(name, "FALSE");

        // Now save the parameters
        parameters.saveGlobalParams(defaultParams, parent);

        // Close the ParamEditor
        dispose();

}//GEN-LAST:event_saveButtonActionPerformed

    private void resetButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resetButtonActionPerformed
        // Refills every field from Params.getGlobalProperty and recounts nDir, discarding any
        // unsaved edits in the form.
        initParams();
    }//GEN-LAST:event_resetButtonActionPerformed

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // Nothing is written to either Properties set.
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // A stand-alone preview built with the two-argument constructor, so the fields start empty
        // and parameters stays null.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                ParameterEditor dialog = new ParameterEditor(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // Ends the JVM when the preview window is closed from its frame.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel hetGroupDicLabel;
    private javax.swing.JLabel hetGroupDicNoteLabel;
    private javax.swing.JTextField hetGroupDicTextField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel pdbPathsLabel;
    private javax.swing.JLabel pdbPathsNote;
    private javax.swing.JScrollPane pdbPathsScrollPanel;
    private javax.swing.JTextArea pdbPathsTextArea;
    private javax.swing.JLabel pymolExeLabel;
    private javax.swing.JTextField pymolExeTextField;
    private javax.swing.JLabel rasmolExeLabel;
    private javax.swing.JLabel rasmolExeNoteLabel;
    private javax.swing.JTextField rasmolExeTextField;
    private javax.swing.JButton resetButton;
    private javax.swing.JButton saveButton;
    private javax.swing.JLabel tmpDirLabel;
    private javax.swing.JLabel tmpDirNoteLabel;
    private javax.swing.JTextField tmpDirTextField;
    // End of variables declaration//GEN-END:variables
}
