/*
 * Lists the PDB codes of an imported alignment and lets the user pick the one to plot next. Codes
 * already on screen arrive with a " *" suffix, and the note label, which the caller shows only
 * when such a code exists, explains the star. OK records PDB_SELECTED, while Cancel or closing the
 * window leaves the option at 0. The caller reads getOption and getSelectedCode after
 * setVisible(true) returns; the selected code is cut to its first four characters, the PDB code
 * that the PDB_DIR templates take.
 */
package ralrelix;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

/**
 * A dialog for choosing one PDB code from an alignment's list
 *
 */
public class SelectPDBCode extends javax.swing.JDialog {

    public static final int PDB_SELECTED = 1;

    // Stays 0 unless OK is pressed with a code selected
    private int option = 0;
    private String selectedCode = null;

    /** Creates new form SelectPDBCode */
    public SelectPDBCode(java.awt.Frame parent, String[] codeList, boolean modal) {
        super(parent, modal);
        initComponents();
        codeJList.setListData(codeList);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        titleLabel = new javax.swing.JLabel();
        codeScrollPane = new javax.swing.JScrollPane();
        codeJList = new javax.swing.JList<>();
        noteLabel = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Select PDB entry");

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        titleLabel.setText("PDB entries in alignment");

        codeJList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        codeJList.setVisibleRowCount(8);
        codeScrollPane.setViewportView(codeJList);

        noteLabel.setText("* = already on screen");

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

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(titleLabel)
                    .addComponent(codeScrollPane, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                    .addComponent(noteLabel)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap(15, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(codeScrollPane, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(noteLabel)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap(15, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        String code = codeJList.getSelectedValue();
        if (code != null) {
            // Drops the " *" on-screen mark, and a chain letter that FASTA codes carry
            if (code.length() > 4) code = code.substring(0, 4);
            selectedCode = code;
            option = PDB_SELECTED;
        }
        dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    public void highlightDefaultPDB(int index) {
        codeJList.setSelectedIndex(index);
        codeJList.ensureIndexIsVisible(index);
    }

    public javax.swing.JLabel getNoteLabel() {
        return noteLabel;
    }

    public int getOption() {
        return option;
    }

    public String getSelectedCode() {
        return selectedCode;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    private javax.swing.JList<String> codeJList;
    private javax.swing.JScrollPane codeScrollPane;
    private javax.swing.JLabel noteLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel titleLabel;
    // End of variables declaration//GEN-END:variables

}
