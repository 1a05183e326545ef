/*
 * Shows the program's HTML manual in a read-only editor pane, with a Close button and a label
 * giving the manual's path. The frame is built hidden. run() loads the manual from Params.docsPath
 * and only then makes the window visible, so callers start it through run() rather than showing it
 * directly. Closing by the button or by the window's close control disposes the frame.
 */
package ralrelix;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JOptionPane;

public class HelpFrame extends javax.swing.JFrame implements Runnable {

    /**
     * Manual file name, joined to Params.docsPath with a forward slash both for the label and for
     * loading.
     */
    public static final String manualHtml = "manual.html";
    /**
     * Creates new form HelpFrame
     */
    public HelpFrame() {
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        helpPane = new javax.swing.JScrollPane();
        editorPane = new javax.swing.JEditorPane();
        closeButton = new javax.swing.JButton();
        locationLabel = new javax.swing.JLabel();

        // The default close action does nothing; the listener added below disposes the frame
        // instead, on both closing and closed events.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("LigPlot+ Operating Instructions");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                onClose(evt);
            }
            public void windowClosing(java.awt.event.WindowEvent evt) {
                onClose(evt);
            }
        });

        helpPane.setViewportView(editorPane);

        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        locationLabel.setForeground(new java.awt.Color(0, 0, 255));
        // The label is filled in at construction, so it shows Params.docsPath as it was then, even
        // if run() is called after the path changes.
        locationLabel.setText("To view in a browser, this help file is: " + Params.docsPath + "/" +  manualHtml);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(locationLabel)
                    .addComponent(closeButton)
                    .addComponent(helpPane, javax.swing.GroupLayout.DEFAULT_SIZE, 726, Short.MAX_VALUE))
                .addGap(24, 24, 24))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(locationLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(helpPane, javax.swing.GroupLayout.DEFAULT_SIZE, 528, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(closeButton)
                .addContainerGap())
        );

        // pack sizes the frame from the layout's preferred sizes, which give the help pane 726 by
        // 528 plus the label, button and gaps.
        pack();
    }

    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private void onClose(java.awt.event.WindowEvent evt) {
        dispose();
    }

    @Override
    public void run() {
        // The File is turned into a URL because setPage takes a URL; if that fails an error dialog
        // appears and the frame stays hidden.
        URL manualURL = null;
        String fileName = Params.docsPath + "/" +  manualHtml;
        File file = new File(fileName);
        try {
            manualURL = file.toURI().toURL();
        } catch (MalformedURLException ex) {
            JOptionPane.showMessageDialog(this, "<html>Unable to get URL of manual: " + fileName, "URL-format error", JOptionPane.ERROR_MESSAGE);
       }
        // Once a URL exists the frame is shown even if reading fails, in which case the pane stays
        // empty after the error dialog.
        if (manualURL != null) {
            try {
                editorPane.setPage(manualURL);
                editorPane.setEditable(false);
                editorPane.setAutoscrolls(true);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, "<html>Unable to read file: " + fileName, "File-read error", JOptionPane.ERROR_MESSAGE);
            }
            helpPane.setFont(new Font("Times New Roman", Font.PLAIN, 12));
            this.setVisible(true);
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        // main builds and shows the frame on the event thread without calling run(), so no manual
        // is loaded there.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new HelpFrame().setVisible(true);
            }
        });
    }
    

    private javax.swing.JButton closeButton;
    private javax.swing.JEditorPane editorPane;
    private javax.swing.JScrollPane helpPane;
    private javax.swing.JLabel locationLabel;

}
