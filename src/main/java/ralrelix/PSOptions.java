/*
 * Collects three yes/no choices for a PostScript plot: page orientation, all plots or only the
 * current one, and separate pages or one shared page. The five-argument constructor seeds the
 * radio buttons from the caller's values through setParameters. The OK handler copies the
 * selections back into the boolean fields, and the getters expose those fields. A caller shows the
 * dialog and waits for it to close, since setVisible blocks when the dialog is modal. It then
 * checks cancelled() and only after that reads isLandscape, isAllPlots and isSeparatePages.
 */
package ralrelix;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

/**
 * A dialog showing various options for a PostScript plot of HET groups including
 * portrait or landascape orientation and all plots on one page or each plot on a separate page.
 * 
 */
public class PSOptions extends javax.swing.JDialog {
    
    // Parameters reflect the status of the dialog box after the "OK" button is clicked, i.e. after
    // exiting the dialog.
    
    private boolean cancelled = true;
    
    /**
     * These defaults of true match the buttons initComponents preselects (Landscape, All plots,
     * Each plot on a separate page), so the fields and the form agree before the user touches
     * anything.
     */
    private boolean landscape = true;
    private boolean separatePages= true;
    private boolean allPlots = true;
    private Frame parent;
 
    
    
    /** Creates new form PSOPtions */
    public PSOptions(java.awt.Frame parent, boolean modal) {
        // Leaves the three choices at their field defaults, which already match the preselected
        // buttons, so no setParameters call is needed here.
        super(parent, modal);
        initComponents();
    }

    
    /** Creates new form PSOPtions with default values*/
    public PSOptions(java.awt.Frame parent, boolean modal, boolean landscape, boolean separatePages, boolean allPlots) {
        super(parent, modal);
        initComponents();
        this.parent = parent;
        this.landscape = landscape;
        this.separatePages = separatePages;
        this.allPlots = allPlots;
        // Must come after initComponents and after the three assignments, because it reads the
        // fields and writes into buttons that only exist once initComponents has run.
        setParameters();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Each ButtonGroup pairs two radio buttons so exactly one of the pair can be selected; the
        // OK handler relies on this by reading only one button of each pair.
        orientationButtonGroup = new javax.swing.ButtonGroup();
        pagesButtonGroup = new javax.swing.ButtonGroup();
        singleMultiplePagesButtonGroup = new javax.swing.ButtonGroup();
        titleLabel = new javax.swing.JLabel();
        orientationLabel = new javax.swing.JLabel();
        landscapeRadioButton = new javax.swing.JRadioButton();
        portraitRadioButton = new javax.swing.JRadioButton();
        pagesLabel = new javax.swing.JLabel();
        allPlotsRadioButton = new javax.swing.JRadioButton();
        currentPlotRadioButton = new javax.swing.JRadioButton();
        singleMultiplePagesLabel = new javax.swing.JLabel();
        multiplePagesRadioButton = new javax.swing.JRadioButton();
        onePageRadioButton = new javax.swing.JRadioButton();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Closing from the window frame disposes without running either button handler, so
        // cancelled and the three choices keep the values they had.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("PostScript options");

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        titleLabel.setText("PostScript plot options");

        orientationLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        orientationLabel.setText("Orientation");

        orientationButtonGroup.add(landscapeRadioButton);
        landscapeRadioButton.setSelected(true);
        landscapeRadioButton.setText("Landscape");

        orientationButtonGroup.add(portraitRadioButton);
        portraitRadioButton.setText("Portrait");

        pagesLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        pagesLabel.setText("Plot");

        pagesButtonGroup.add(allPlotsRadioButton);
        allPlotsRadioButton.setSelected(true);
        allPlotsRadioButton.setText("All plots");

        pagesButtonGroup.add(currentPlotRadioButton);
        currentPlotRadioButton.setText("Currently selected plot only");

        singleMultiplePagesLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        singleMultiplePagesLabel.setText("Single/multiple pages");

        singleMultiplePagesButtonGroup.add(multiplePagesRadioButton);
        multiplePagesRadioButton.setSelected(true);
        multiplePagesRadioButton.setText("Each plot on a separate page");

        singleMultiplePagesButtonGroup.add(onePageRadioButton);
        onePageRadioButton.setText("All plots on one page");

        okButton.setText("OK");
        // The listeners only forward to the private handlers below, which hold the logic.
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
        // Horizontally, the orientation and plot-selection columns sit under the title, the page
        // column follows after a 9-pixel gap, and the OK/Cancel row is right-aligned with a fixed
        // trailing gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(titleLabel, GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(orientationLabel)
                                    .addComponent(landscapeRadioButton)
                                    .addComponent(portraitRadioButton))
                                .addGap(35, 35, 35)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(currentPlotRadioButton)
                                    .addComponent(allPlotsRadioButton)
                                    .addComponent(pagesLabel))))
                        .addGap(9, 9, 9)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(multiplePagesRadioButton)
                            .addComponent(singleMultiplePagesLabel)
                            .addComponent(onePageRadioButton))
                        .addContainerGap())
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)
                        .addGap(171, 171, 171))))
        );
        // Vertically, the three column headings share one baseline row, the first button of each
        // pair forms the next row, the second button the row after, and OK/Cancel comes last.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orientationLabel)
                    .addComponent(singleMultiplePagesLabel)
                    .addComponent(pagesLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(landscapeRadioButton)
                    .addComponent(multiplePagesRadioButton)
                    .addComponent(allPlotsRadioButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(portraitRadioButton)
                    .addComponent(onePageRadioButton)
                    .addComponent(currentPlotRadioButton))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap(22, Short.MAX_VALUE))
        );

        // Sizes the dialog to the preferred sizes the layout computes.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // Only the flag changes; the choice fields keep their constructor values, so a caller that
        // skips cancelled() would read unconfirmed settings.
        cancelled = true;
        dispose();

    }//GEN-LAST:event_cancelButtonActionPerformed

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // Cleared here so that a Cancel on an earlier showing of the same dialog does not outlive
        // a later OK.
        cancelled = false;
        // Each choice is read from one button only. Because its group keeps exactly one of the
        // pair selected, false means the partner was chosen; for example, Portrait selected gives
        // landscape false.
        landscape = landscapeRadioButton.isSelected();
        allPlots = allPlotsRadioButton.isSelected();
        // separatePages follows the "Each plot on a separate page" button, so choosing "All plots
        // on one page" yields false.
        separatePages = multiplePagesRadioButton.isSelected();
        dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // A stand-alone launcher for viewing the form; it builds the dialog on the event dispatch
        // thread, owned by a new frame that is never shown.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                PSOptions dialog = new PSOptions(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // Ends the JVM when the preview window is closed from its title bar.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    private void setParameters() {
        
        // Each pair is set from one flag and its negation; within a ButtonGroup, the call passing
        // true decides which button ends up selected. For example, landscape false selects
        // Portrait.
        landscapeRadioButton.setSelected(landscape);
        portraitRadioButton.setSelected(!landscape);
        
        // The same pattern applies to plot selection: allPlots false selects the current-plot-only
        // button.
        allPlotsRadioButton.setSelected(allPlots);
        currentPlotRadioButton.setSelected(!allPlots);
        
        // The same applies to paging: separatePages false selects "All plots on one page".
        multiplePagesRadioButton.setSelected(separatePages);
        onePageRadioButton.setSelected(!separatePages);
        
    }
    
    public boolean cancelled(){
        // This is meaningful only after the dialog has closed; it is false only when the last close
        // came through OK.
        return this.cancelled;
    }
    
    public boolean isLandscape(){
        // The getters return the stored fields, not the live buttons, so they show the last OK or
        // the constructor values even while the dialog is still open.
        return landscape;
    }
    
    public boolean isAllPlots(){
        return allPlots;
    }
    
    public boolean isSeparatePages(){
        return separatePages;
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JRadioButton allPlotsRadioButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JRadioButton currentPlotRadioButton;
    private javax.swing.JRadioButton landscapeRadioButton;
    private javax.swing.JRadioButton multiplePagesRadioButton;
    private javax.swing.JButton okButton;
    private javax.swing.JRadioButton onePageRadioButton;
    private javax.swing.ButtonGroup orientationButtonGroup;
    private javax.swing.JLabel orientationLabel;
    private javax.swing.ButtonGroup pagesButtonGroup;
    private javax.swing.JLabel pagesLabel;
    private javax.swing.JRadioButton portraitRadioButton;
    private javax.swing.ButtonGroup singleMultiplePagesButtonGroup;
    private javax.swing.JLabel singleMultiplePagesLabel;
    private javax.swing.JLabel titleLabel;
    // End of variables declaration//GEN-END:variables

}
