/*
 * Shows a dialog with two progress bars for a LIGPLOT or DIMPLOT run and lets the user cancel it.
 * The first bar follows stage numbers passed to setProgress, turned into percentages from the
 * progressPercent row chosen by program, while the label names the stage. Once the LIGPLOT stage
 * is reported, later calls feed the second bar directly as percentages. Pressing Cancel records
 * CANCEL and disposes the dialog; the running code only learns of this by calling getStatus.
 */
package ralrelix;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;

/** Progress bar used when running LIGPLOT or DIMPLOT.
 */

public class RunMonitor extends javax.swing.JDialog
{
    public static int CONTINUE = 0, CANCEL = 1;
    /**
     * Stage numbers index both runMessage and a row of progressPercent; NSTAGES is one past the
     * last stage.
     */
    public static int START = 0, RUNNING_HBADD = 1, RUNNING_HBPLUS1 = 2,
                      RUNNING_HBPLUS2 = 3, RUNNING_DIMER = 4,
                      RUNNING_LIGPLOT = 5, NSTAGES = 6;
    /**
     * One row per program value, giving the percentage for each stage. For example, row 1 puts
     * RUNNING_DIMER at 90, while row 0 puts it at 70, the same as RUNNING_HBPLUS2.
     */
    public static int[][] progressPercent = { {0, 10, 40, 70, 70, 100}, {0, 10, 30, 60, 90, 100}};
    public static final String[] runMessage = { "Initialising ...",
                                                "Running HBADD ...",
                                                "Running HBPLUS: H-bonds ...",
                                                "Running HBPLUS: contacts ...",
                                                "Running DIMER ...",
                                                "Running LIGPLOT ..."
                                                };
    /**
     * currentBar says which bar setProgress feeds: 1 until RUNNING_LIGPLOT is reported, then 2.
     * program stays 0 when the two-argument constructor is used.
     */
    private int status     = RunMonitor.CONTINUE, currentBar = 1, program;
    private JButton cancelButton;
    private JLabel optimizingPlotLabel;
    private JProgressBar progressBar1, progressBar2;
    private JLabel runningProgLabel;

    /**
     * Builds the dialog without showing it; program stays 0 and the title keeps the default set in
     * initComponents.
     */
    public RunMonitor(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
    }

    /**
     * Also shows the dialog. If it is modal, the setVisible(true) call inside init blocks the
     * caller until the dialog is disposed.
     */
    public RunMonitor(java.awt.Frame parent, boolean modal, int program)
    {
        super(parent, modal);
        initComponents();
        init(parent, program);
    }

    private void init(java.awt.Frame parent, int program)
    {
		// For any other program value, the title stays at the initComponents default.
		if ( program == RunExe.LIGPLOT )
        	setTitle("Running LIGPLOT");
		else
		if ( program == RunExe.DIMPLOT )
        	setTitle("Running DIMPLOT");
		this.program = program;

        // Positioning and resetting come before setVisible, because a modal dialog blocks at that
        // call.
        setLocationRelativeTo(parent);
        progressBar1.setValue(0);
		progressBar1.setStringPainted(true);
		currentBar = 1;
        setVisible(true);
    }

    private void initComponents()
    {
        runningProgLabel = new JLabel();
        progressBar1 = new JProgressBar();
        cancelButton = new JButton();
        optimizingPlotLabel = new JLabel();
        progressBar2 = new JProgressBar();

        // Closing from the window frame disposes the dialog without changing status, so only the
        // Cancel button yields CANCEL.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Running LIGPLOT");

        runningProgLabel.setText("Running program ...");

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cancelButtonActionPerformed(evt);
            }
        });

        optimizingPlotLabel.setText("Optimizing plot ...");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(cancelButton)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(runningProgLabel)
                            .addComponent(optimizingPlotLabel))
                        .addGap(26, 26, 26)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(progressBar2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(progressBar1, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE))))
                .addContainerGap(29, Short.MAX_VALUE)));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(progressBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(progressBar2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(runningProgLabel)
                        .addGap(18, 18, 18)
                        .addComponent(optimizingPlotLabel)))
                .addGap(18, 18, 18)
                .addComponent(cancelButton)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        pack();
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
 		// Status is set before dispose, so a caller polling getStatus after the dialog has gone
 		// sees CANCEL.
 		status = RunMonitor.CANCEL;
		dispose();
    }

/** Closes the dialog panel. */
	void close()
	{
		dispose();
	}

/** Returns the status of the dialog.
 *
 * @return int <code>RunMonitor.CONTINUE</code> = continue processing.
 * <code>RunMonitor.CANCEL</code> = user has indicated to stop processing.*/
	public int getStatus()
	{
		return status;
	}

/** Receives progress bar increments: stage numbers for the first bar, then
 * percentages for the second bar once LIGPLOT is running.
 *
 * @param progress current process being run*/
    public void setProgress(int progress)
    { 
        // While bar 1 is active, values of NSTAGES or more are ignored. Example with program 0:
        // setProgress(2) shows 40% and "Running HBPLUS: H-bonds ...". setProgress(5) shows 100%,
        // resets bar 2 and switches to it, so a following setProgress(5) sets bar 2 to 5%.
        if ((currentBar == 1) && (progress < NSTAGES))
        {
            int percentage = progressPercent[program][progress];
            progressBar1.setValue(percentage);
            progressBar1.setVisible(true);
            runningProgLabel.setText(runMessage[progress]);

            if (progress == RUNNING_LIGPLOT)
            {
                progressBar2.setValue(0);
                progressBar2.setStringPainted(true);
                currentBar = 2;
            }
        }
        else
        if (currentBar == 2)
        {
            progressBar2.setValue(progress);
            progressBar2.setVisible(true);
        }
    }

    /**
     * Stand-alone launcher that shows a dialog built with the two-argument constructor on the
     * event thread, and exits the JVM when its window is closed.
     */
    public static void main(String args[])
    {
        java.awt.EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                RunMonitor dialog = new RunMonitor(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e)
                    {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
