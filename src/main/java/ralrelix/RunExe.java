/*
 * Runs the external analysis programs (hbadd, hbplus, dimer, dimhtml, ligfit, ligplot) as child
 * processes on a SwingWorker thread, then loads the resulting plot into the ensemble, or hands the
 * ensemble to RasMol or PyMOL. A public run method copies its arguments into fields, opens a
 * ProgressMonitor for plotting runs and starts BackgroundJob, whose doInBackground picks a
 * pipeline from the program field. The plotting pipeline writes its inputs into a per-run
 * temporary directory and calls each executable in turn through runExecutable. Any failure or
 * cancellation stops the remaining steps. Progress goes back as SwingWorker progress events, which
 * ProgressPropertyChangeListener turns into monitor percentages and notes through calcProgress.
 * The temporary directory and log file are static, so each new instance deletes the previous ones.
 */
package ralrelix;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

public class RunExe
{
	// Programs that can be run
	public static int LIGPLOT = 0;
    /**
     * DIMPLOT must stay 1 and LIGPLOT 0, because they index progName and the two rows of
     * progressPercent. RASMOL and PYMOL only choose the viewer branch in doInBackground.
     */
    public static int DIMPLOT = 1;
    public static int RASMOL = 2;
    public static int PYMOL = 3;

    /**
     * File type codes for readFile. Only INPUT_DRW is actually read; INPUT_PDB is accepted without
     * reading anything, and every other code is rejected as unidentified.
     */
    public static final int INPUT_PDB = 0;
	public static final int INPUT_DRW = 1;
	public static final int OUTPUT_DRW = 2;
	public static final int OUTPUT_PS = 3;
	public static final int INPUT_CORA = 4;

	/**
	 * Has only two entries, so progName[program] may only be evaluated for LIGPLOT or DIMPLOT
	 * runs.
	 */
	public static final String progName[] = {"LIGPLOT", "DIMPLOT"};

	public static int CONTINUE = 0;
	public static int CANCEL = 1;  // Cancelled by user

	/**
	 * Stage codes 0 to 7 are sent through setProgress before each program starts. calcProgress
	 * treats any value below NSTAGES as a stage and anything larger as a loop-based percentage.
	 */
	public static int START = 0;  // Starting job
    public static int RUNNING_HBADD = 1;
    public static int RUNNING_HBPLUS1 = 2;
    public static int RUNNING_HBPLUS2 = 3;
    public static int RUNNING_DIMER = 4;
    public static int RUNNING_LIGFIT = 5;
    public static int RUNNING_DIMHTML = 6;
    public static int RUNNING_LIGPLOT = 7;
    public static int NSTAGES = 8;
    /**
     * Percentage shown at each stage, with the row chosen by program and the column by stage. For
     * example, DIMPLOT at RUNNING_HBPLUS1 (stage 2) shows progressPercent[1][2] = 5, and LIGPLOT
     * at the same stage shows 20.
     */
    public static int[][] progressPercent = {{0, 5, 20, 50, 50, 55, 60, 60}, {0, 5, 5, 10, 10, 10, 10, 10}};
    /**
     * Passing this as nloops to runExecutable turns off parsing of loop counts from the program's
     * output, so no progress events are sent.
     */
    public static int NO_MONITOR = 0;
    /**
     * Loop totals the programs are expected to reach. runExecutable divides each reported loop by
     * the matching total; for example, loop 750 against DIMPLOT_LOOPS 3000 gives 25%.
     */
    public static int LIGPLOT_LOOPS = 1000;
    public static int DIMHTML_LOOPS = 50;
    public static int DIMPLOT_LOOPS = 3000;

	/**
	 * Compared with dimplotOrientation and with the ensemble's orientation option. PORTRAIT adds
	 * -norot to an unfitted DIMPLOT run of LIGPLOT, and -portrait to DIMHTML.
	 */
	public static int PORTRAIT = 0;
    public static int LANDSCAPE = 1;

    /**
     * Distance in plot coordinates beyond which getAnchors counts a ligand atom as off its anchor
     * position.
     */
    public static final float MIN_RMSD = (float) 2.0;

    /**
     * getAnchors warns only when the number of off-anchor atoms exceeds this. The MIN_LIGATOMS_OFF
     * parameter overrides it.
     */
    public static int DEFAULT_MINOFF = 2;


    // Run messages indexed by stage
    public static final String [] runMessage = {"Initialising ...",
        "Running HBADD ...",
        "Running HBPLUS: H-bonds ...",
        "Running HBPLUS: contacts ...",
        "Running DIMER ...",
        "Running LIGFIT ...",
        "Running DIMHTML ...",
        "Running LIGPLOT ..."};

	/**
	 * Static, so it is shared by every instance. Its absolute name, without the extension, becomes
	 * the temporary directory name.
	 */
	private static File logFile = null;

	/**
	 * Static working directory for every intermediate and output file of a run. It is null after
	 * deleteTmpDir or when creation failed.
	 */
	private static String tmpDirName = null;

	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	/**
	 * When set, LIGPLOT is given -wcut and includeWaters is ignored for that command.
	 */
	private boolean filterWaters;
	private boolean orderFirstSeq;

	/**
	 * Adds -fl to LIGFIT and suppresses the -aln alignment file. It also stops the "fitted on
	 * ligands" notice, because fitting on ligands was requested.
	 */
	private boolean fitLigands;
	private boolean includeWaters;
	private boolean plotMetal;
	/**
	 * Receives the plot read from ligplot.drw. A non-empty PDB entry list before the run means an
	 * earlier plot exists and the new one is fitted to it.
	 */
	private Ensemble ensemble = null;
	private int program;
	/**
	 * Holds a stage code between program calls, and a loop percentage while runExecutable parses
	 * output.
	 */
	private int progress = 0;

	/**
	 * Passed through unchanged to readFile.
	 */
	private int readFrom;
	private int status = CONTINUE;
	private int currentBar = 1;
	/**
	 * With antibodyNumberingScheme and the two chain IDs, this is handed to ReadDrwFile. For
	 * DIMPLOT it also makes LIGFIT receive -antibody in place of -order.
	 */
	private boolean antibody = false;
    private int antibodyNumberingScheme = Params.OTHER;
    private char heavyChain;
    private char lightChain;
    private int dimplotOrientation;

	/**
	 * Worker of the current run. The pipeline polls it for cancellation after each external
	 * program, and the progress listener cancels it.
	 */
	private BackgroundJob bJob;
    private RalreLixFrame frame;
    private PDBEntry pdb;
    private PlotArea plotArea = null;
    /**
     * Created only by runLIGPLOT. Viewer runs neither open nor close a monitor.
     */
    private ProgressMonitor runMonitor;
    /**
     * Default parameters of the ensemble: contact type, CONECT_OPTION, HBPLUS cut-offs and
     * hydrophobic radii. Only runLIGPLOT assigns it.
     */
    private Properties params;

    /**
     * Set by readFile and rewriteParameterFile, and shown in the "LIGPLOT failed" dialog when the
     * .drw file cannot be loaded.
     */
    private String errorMessage = "";  // Error message from LIGPLOT
    /**
     * Alignment file passed to LIGFIT with -aln, but only when fitLigands is off.
     */
    private String coraFileName = null;

	/**
	 * tmpDirName and logFile are static. Building a new RunExe therefore deletes the directory and
	 * log file of the last instance before creating fresh ones, and any older instance then shares
	 * the new directory.
	 */
	public RunExe(RalreLixFrame frame, String prefix)
	{
		if (tmpDirName != null) deleteTmpDir();
		if (logFile != null) deleteLogFile();
		createTmpDir(frame, prefix);
	}

    /**
     * Runs the chosen pipeline off the event dispatch thread. The UI stays responsive while
     * runExecutable blocks waiting for each child process.
     */
    class BackgroundJob extends SwingWorker<Void, Void>
    {
	    @Override
        public synchronized Void doInBackground()
        {
	        if (program == RASMOL)
	        {
	            controlRasMol();
            }
            else if (program == PYMOL)
            {
                controlPyMOL();
            }
            else
            {
                // Any program value other than the two viewers, that is LIGPLOT or DIMPLOT, runs
                // the plotting pipeline.
                controlLigPlot();
            }
            return null;
        }

        @Override
        public void done()
        {
	        // runMonitor exists only for the plotting programs, so it is closed only for them.
	        if (program != RASMOL && program != PYMOL)
            {
                runMonitor.close();
            }
            // done runs on the event dispatch thread after doInBackground returns, whether or not
            // the job was cancelled. It restores the cursor that runLIGPLOT set to WAIT_CURSOR.
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        /**
         * Pipeline order is: write the PDB file(s), then HBADD, HBPLUS twice, DIMER and DIMHTML
         * for DIMPLOT, LIGFIT when fitting, and LIGPLOT. It then reads ligplot.drw and, after a
         * fit, applies the shift and anchor files. ok gates most steps. On failure the menus are
         * disabled, or after a failed fit the coordinates are restored.
         */
        public synchronized void controlLigPlot()
        {
	        boolean fitting = false;
	        boolean ok = true;
	        boolean haveDomains = false;
	        boolean ranLigfit = false;
	        int prog = WritePDBFile.LIGPLOT;
	        int fitType = ReadLgfFile.NONE;
	        String message;
            String allPDBFile;

	        errorMessage = "";
	        progress = START;

	        // A non-empty PDB list means there is already a plot, so this run is fitted to it.
	        if (ensemble != null && ensemble.getPDBEntryList().size() > 0)
            {
                fitting = true;
            }

            String fileName = "ralrelix.pdb";
            String domFileName = "ralrelix.dom";
            String dimplot_pdb = "dimplot.pdb";
            String tmpPDBFile;
            String domFile;

            if (program == DIMPLOT) prog = WritePDBFile.DIMPLOT;

            String progLabel = "Running " + progName[program];
            tmpPDBFile = tmpDirName + File.separator + fileName;

            // If fitting, include all residues in PDB file
            boolean allResid = false;
            // When fitting, every residue is written, not just the selection, so the fit has the
            // whole structure to work with.
            if (fitting) allResid = true;
            ok = writeTmpPDB(pdb, tmpPDBFile, prog, allResid);
            if (!ok) return;

            if (fitting)
            {
                // The first list entry is the reference plot that later plots are fitted to. Its
                // original PDB is the entry whose coordinates were written before it was plotted;
                // that link is made after a successful read in an earlier run.
                PDBEntry refPDB = (PDBEntry) ensemble.getPDBEntryList().firstElement();
                PDBEntry originalPDB = refPDB.getOriginalPDB();

                // For fitting, write raw coordinates, not the ones currently
                // in use for plotting

                PDBEntry usePDB = originalPDB;
                if (usePDB == null)
                {
                    // Original coordinates no longer available, so fall back
                    // on the coordinates of the residues in the reference plot
                    message = "<html>Original coordinates of the reference structure no longer" +
                            "<BR>available for fitting. Will use coordinates from just the residues" +
                            " in the reference plot." +
                            "<P>&nbsp;" +
                            "<p>For most cases, this should be OK. If not, then" +
                            "<BR>generate the reference plot from scratch.";
                    JOptionPane.showMessageDialog(frame, message,
                          "Missing coordinates", JOptionPane.INFORMATION_MESSAGE);
                    usePDB = refPDB;
                }

                // Written under a fixed name in the working directory. No command line built here
                // names it.
                allPDBFile = tmpDirName + File.separator + "ligall.pdb";
                allResid = true;
                ok = writeTmpPDB(usePDB, allPDBFile, prog, allResid);
            }
            if (!ok) return;

            // Write domain definition file, if required
            if (program == DIMPLOT
                    && !pdb.getDomainDefinition(0).equals("")
                    && !pdb.getDomainDefinition(1).equals(""))
            {
                domFile = tmpDirName + File.separator + domFileName;
                ok = writeDomFile(pdb, domFile);
                haveDomains = true;
            }
            if (!ok) return;

             //   Run HBADD
             System.out.println("Calling HBADD ...");
             // Each step sets its stage before starting, so the monitor note names the program now
             // running. Cancellation is checked after each call because the listener may cancel
             // the job while a program runs.
             progress = RUNNING_HBADD;
             setProgress(progress);
             System.out.println("Running HBADD");
             ok = callHBADD(tmpPDBFile);
             if (bJob.isCancelled()) ok = false;

             //   Run HBPLUS
             if (ok)
             {
                 progress = RUNNING_HBPLUS1;
                 setProgress(progress);
                 // The first HBPLUS pass uses the non-bonded cut-offs and the -N flag. The second
                 // pass uses the H-bond cut-offs.
                 ok = callHBPLUS(tmpPDBFile, true);
                 if (bJob.isCancelled()) ok = false;
             }
             if (ok)
             {
                 progress = RUNNING_HBPLUS2;
                 setProgress(progress);
                 ok = callHBPLUS(tmpPDBFile, false);
                 if (bJob.isCancelled())
                 {
                     ok = false;
                     if (bJob.isCancelled()) System.out.println("Job cancelled after HBPLUS2");
                 }
             }

             if (ok && program == DIMPLOT)
             {
                 progress = RUNNING_DIMER;
                 setProgress(progress);
                 ok =  callDimer(pdb, tmpPDBFile, haveDomains);
                 if (bJob.isCancelled()) ok = false;
                 // After DIMER, the later steps use dimplot.pdb in place of ralrelix.pdb, so
                 // LIGPLOT receives this path.
                 tmpPDBFile = tmpDirName + File.separator + dimplot_pdb;

                 if (ok)
                 {
                     progress = RUNNING_DIMHTML;
                     setProgress(progress);
                     ok = callDimhtml();
                     if (bJob.isCancelled()) ok = false;
                 }
             }

             //  Run LIGFIT?- only if fitting
             if (fitting)
             {
                 String drwName = tmpDirName + File.separator + "ensemble.drw";

                 // Save current coordinates before writing the ensemble .drw file
                 ensemble.saveCoords();
                 try
                 {
                     new WriteDrwFile(drwName, ensemble, true);
                     progress = RUNNING_LIGFIT;
                     setProgress(progress);
                     if (ok) ok = callLIGFIT(pdb, haveDomains);

                     // Records that LIGFIT was invoked; it is read only while ok holds, that is
                     // after LIGFIT ran. This switches LIGPLOT to its fitted-mode flags and loop
                     // count, and triggers reading the shifts and .lgf files afterwards.
                     ranLigfit = true;
                     if (bJob.isCancelled()) ok = false;
                 }
                 catch (IOException error)
                 {
                     System.out.println("*** ERROR. I/O error writing: " + drwName);
                     ok = false;
                 }
             }

             //  Run LIGPLOT
             if (ok)
             {
                 progress = RUNNING_LIGPLOT;
                 setProgress(progress);
                 ok = callLIGPLOT(pdb, tmpPDBFile, program, ranLigfit);
                 if (bJob.isCancelled()) ok = false;
             }

             // Read .drw file into plotArea
             if (ok)
             {
                // LIGPLOT always writes its plot to this fixed name in the working directory.
                fileName = tmpDirName + File.separator + "ligplot.drw";
	            // Used as the name given to readFile, which strips any extension from it.
	            String pdbCode = pdb.getPDBCode();  // set code as 'none' if not defined
	            if (pdbCode == null)
	            {
	                pdbCode = "none";
                }
                // readFile replaces the pdb field with the newly read entry. Keeping the entry
                // whose coordinates were written lets a later fit go back to these raw
                // coordinates.
                PDBEntry originalPDB = pdb;
                ok = readFile(fileName, pdbCode, INPUT_DRW, readFrom, ranLigfit);
	            if (!ok)
	            {
	                JOptionPane.showMessageDialog(frame, errorMessage,
	                        "LIGPLOT failed", JOptionPane.ERROR_MESSAGE);
	            }
	            if (bJob.isCancelled()) ok = false;

	            if (ok) pdb.setOriginalPDB(originalPDB);  // Needed for fitting later plots
             }

            //  Read ralrelix.lgf
            if (ok && ranLigfit)
            {
                // Moves plotted atoms to the positions in each shifts<PDBId>.pdb file that exists.
                // getShifts always returns true.
                ok = getShifts(ensemble);

                fileName = tmpDirName + File.separator + "ralrelix.lgf";
                boolean fileOk = true;
                ReadLgfFile lgfFile = null;

                // If ralrelix.lgf is missing or unreadable, fitType stays NONE and no fit notice is
                // shown.
                try
                {
                    lgfFile = new ReadLgfFile(ensemble, pdb, fileName);
                    fileOk = true;
                }
                catch (FileNotFoundException ex)
                {
                    fileOk = false;
                }
                catch (IOException ex)
                {
                    fileOk = false;
                }
                if (lgfFile != null) fitType = lgfFile.getFitType();
                // pdb now refers to the entry just read from ligplot.drw, which is compared
                // against the anchors in ligand.rcm.
                if (pdb != null) getAnchors(pdb);
            }

            // Undoes the coordinate changes made since ensemble.saveCoords, whenever the fit run
            // did not finish successfully.
            if (!ok && fitting) ensemble.restoreCoords();

            // Arrive here if either running on a single case or
            // multiple case is now processed
            if (ok)
            {
                 // ensemble cannot be null here, because runLIGPLOT already read params from it.
                 // The plot and menus are updated on the event thread, which paints them.
                 try
                 {
                     java.awt.EventQueue.invokeAndWait(new Runnable() {
                         public void run() {
                             ensemble.finalProcessing();
                             plotArea.newImage(ensemble);
                             frame.enableMenuItems();
                         }
                     });
                 }
                 catch (InterruptedException | java.lang.reflect.InvocationTargetException ex)
                 {
                     System.out.println(ex);
                 }

                 // Provide messages depending on fitting option
                 if (fitType == ReadLgfFile.FAILED)  // No fit
                 {
                     message = "Unable to fit the plot to previous." +
                             " Current plot just overlaid, with no residue equivalences identified.";
                     JOptionPane.showMessageDialog(frame, message,
                             "Unable to fit", JOptionPane.INFORMATION_MESSAGE);
                 }
                 else if (fitType == ReadLgfFile.LIGAND && !fitLigands)  // Fitted on ligands only
                 {
                     message = "Unable to fit on binding site residues." +
                             " So current plot fitted by superposing the ligands.";
                     JOptionPane.showMessageDialog(frame, message,
                             "Plot fitted on ligands", JOptionPane.INFORMATION_MESSAGE);
                 }
            }
            else if (!fitting)
            {
                // A failed fit leaves the earlier plot on screen, so its menus stay enabled.
                frame.disableMenuItems();
            }
        }

        // Transfer coordinates to RasMol

        public synchronized void controlRasMol()
        {
            // runExecutable waits for the viewer to exit, so the viewer buttons stay disabled for
            // as long as RasMol is open.
            boolean ok = true;

            String fileName = "rasmol.script";
            String scriptFile = tmpDirName + File.separator + fileName;
            ok = writeRasMolScript(ensemble, scriptFile);
            if (!ok) return;

            // Call RasMol
            String rasmolExe = Params.getGlobalProperty(Params.RASMOL_EXE, 0);
            String [] command = new String[3];
            // Slots are pre-filled with empty strings so no null reaches exec.
            for (int i=0; i < command.length; i++) command[i] = "";
            command[0] = rasmolExe;
            command[1] = "-script";
            command[2] = scriptFile;
            frame.disableViewerButtons();
            ok = runExecutable(command, NO_MONITOR);
            frame.enableViewerButtons();
        }

        // Transfer coordinates to PyMOL

        public synchronized void controlPyMOL()
        {
            boolean ok = true;

            String fileName = "pymol.pml";
            String scriptFile = tmpDirName + File.separator + fileName;
            fileName = "pymol.pdb";
            String coordsFile = tmpDirName + File.separator + fileName;
            // The script and the coordinates it loads are written to fixed names in the working
            // directory.
            ok = writePyMOLScript(ensemble, scriptFile, coordsFile);
            if (!ok) return;

            // Call PyMOL
            String pyMOLExe = Params.getGlobalProperty(Params.PYMOL_EXE, 0);
            String [] command = new String[2];
            for (int i=0; i < command.length; i++) command[i] = "";
            command[0] = pyMOLExe;
            command[1] = scriptFile;
            frame.disableViewerButtons();
            ok = runExecutable(command, NO_MONITOR);
            frame.enableViewerButtons();
        }

        /**
         * With domains, DIMER gets "-d 1 2". Otherwise it gets the two selected chain characters
         * as separate arguments, and the last slot stays empty.
         */
        private synchronized boolean callDimer(PDBEntry pdb, String tmpPDBFile,
                boolean haveDomains)
        {
            boolean ok = true;

            String exeFile = Params.exePath + File.separator + "dimer";
            File file = new File(exeFile);
            String dimerExe = file.getAbsolutePath();

            String [] command = new String[5];
            for (int i=0; i < command.length; i++) command[i] = "";
            command[0] = dimerExe;
            command[1] = tmpPDBFile;
            if (haveDomains)
            {
                command[2] = "-d" + "";
                command[3] = "1";
                command[4] = "2";
            }
            else
            {
                // Concatenating with "" turns the chain char into a one-character String; a blank
                // chain becomes " ".
                command[2] = "" + pdb.getSelectedChain(0);
                command[3] = "" + pdb.getSelectedChain(1);
                command[4] = "";
            }

            ok = runExecutable(command, NO_MONITOR);
            return ok;
        }

        /**
         * HBADD gets the temporary PDB file, the absolute het-group dictionary path, and -wkdir
         * with a trailing separator so that file names can be appended to it.
         */
        private synchronized boolean callHBADD(String tmpPDBFile)
        {
            boolean ok = true;

            // Use absolute paths for the executable and the dictionary
            String exeFile = Params.exePath + File.separator + "hbadd";
            File file = new File(exeFile);
            String hbaddExe = file.getAbsolutePath();
            String hetDic = Params.getGlobalProperty(Params.HET_GROUP_DICTIONARY, 0);
            file = new File(hetDic);
            String hetDicName = file.getAbsolutePath();
            String [] command = new String[5];
            command[0] = hbaddExe;
            command[1] = tmpPDBFile;
            command[2] = hetDicName;
            command[3] = "-wkdir";
            command[4] = tmpDirName + File.separator;
            System.out.println("Het Group Dictionary: " +  hetDicName);
            System.out.println("Temporary PDB file: " + tmpPDBFile);
            ok = runExecutable(command, NO_MONITOR);
            return ok;
        }

        /**
         * Builds a 12-slot HBPLUS command. The -h and -d distance cut-offs come from
         * getHBPLUSParam, and nonBond selects the non-bonded cut-off pair plus -N.
         */
        private synchronized boolean callHBPLUS(String tmpPDBFile, boolean nonBond)
             {
                 boolean haveRC = false;
                 boolean ok = true;
                 String hParam, dParam;

                 System.out.println("In callHBPLUS with tmpPDBFile = " + tmpPDBFile);

                 String exeFile = Params.exePath + File.separator + "hbplus";
                 File file = new File(exeFile);
                 String hbplusExe = file.getAbsolutePath();

                 String hbplusRC = tmpDirName + File.separator + "hbplus.rc";
                 File rcFile = new File(hbplusRC);
                 // An hbplus.rc already in the working directory is passed with -f. Otherwise
                 // slots 2 and 3 stay empty.
                 if (rcFile.exists()) haveRC = true;

                 String [] command = new String[12];
                 for (int i=0; i < command.length; i++) command[i] = "";
                 command[0] = hbplusExe;
                 command[1] = "-L";
                 if (haveRC)
                 {
                     command[2] = "-f";
                     command[3] = hbplusRC;
                 }
                 if (nonBond)
                 {
                     hParam = getHBPLUSParam("HBPLUS_NB_HPARAM");
                     dParam = getHBPLUSParam("HBPLUS_NB_DPARAM");
                     command[4] = "-h";
                     command[5] = hParam;
                     command[6] = "-d";
                     command[7] = dParam;
                     command[8] = "-N";
                     command[9] = tmpPDBFile;
                 }
                 else
                 {
                     hParam = getHBPLUSParam("HBPLUS_HPARAM");
                     dParam = getHBPLUSParam("HBPLUS_DPARAM");
                     command[4] = "-h";
                     command[5] = hParam;
                     command[6] = "-d";
                     command[7] = dParam;
                     command[8] = tmpPDBFile;
                     command[9] = "";
                 }
                 command[10] = "-wkdir";
                 command[11] = tmpDirName + File.separator;

                 System.out.println("Command = " + String.join(" ", command));
                 ok = runExecutable(command, NO_MONITOR);
                 return ok;
             }

        /**
         * Builds the LIGFIT command with a running index i, so optional flags pack together
         * without gaps. At most 16 of the 19 slots are ever filled: 7 for a ligand spec, 3
         * optional flags, 4 for -exe and -prm, and 2 for -aln.
         */
        private synchronized boolean callLIGFIT(PDBEntry pdb,
                boolean haveDomains)
        {
            boolean ok = true;
            String [] resName = new String[2];
            String ligplotPrm;

            String exeFile = Params.exePath + File.separator + "ligfit";
            File file = new File(exeFile);
            String ligfitExe = file.getAbsolutePath();

            String exeDir = Params.exePath;
            file = new File(exeDir);
            String ligplotExeDir = file.getAbsolutePath();

            String prmFile = Params.paramPath + File.separator + "ligplot.prm";
                file = new File(prmFile);
                ligplotPrm = file.getAbsolutePath();
                // The rewritten copy in the working directory is used when RewritePrm succeeds.
                // Otherwise the absolute path of the shipped ligplot.prm is kept.
                String rewritePrmFile = rewriteParameterFile(prmFile);
                if (rewritePrmFile != null) ligplotPrm = rewritePrmFile;

            String [] command = new String[19];
            for (int i=0; i < command.length; i++) command[i] = "";
            command[0] = ligfitExe;
            command[1] = tmpDirName;

            int i;
            i = 2;
            if (program == LIGPLOT)
            {
                char chain = pdb.getFirstLigandResidue().getChain();
                // When the ligand chain is blank, the residue names are passed as literal-quoted
                // "-n<name>" arguments; for example, a name XYZ becomes "\"-nXYZ\"". With a chain
                // set, the name slots stay empty and the chain character identifies the ligand.
                if (chain == ' ')
                {
                    resName[0] = pdb.getFirstLigandResidue().getResName();
                    resName[1] = pdb.getLastLigandResidue().getResName();
                    for (int j = 0; j < 2; j++) resName[j] = "\"-n" + resName[j] + "\"";
                }
                else
                {
                    resName[1] = "";
                    resName[0] = "";
                }
                command[i] = resName[0];
                i++;
                command[i] = pdb.getFirstLigandResidue().getResNum();
                i++;
                command[i] = resName[1];
                i++;
                command[i] = pdb.getLastLigandResidue().getResNum();
                i++;
                command[i] = "" + pdb.getFirstLigandResidue().getChain();
                i++;
            }
            else
            {
                command[i] = "-dimplot";
                i++;
                if (haveDomains)
                {
                    command[i] = "d1";
                    i++;
                    command[i] = "d2";
                    i++;
                }
                else
                {
                    command[i] = "" + pdb.getSelectedChain(0);
                    i++;
                    command[i] = "" + pdb.getSelectedChain(1);
                    i++;
                }
                // -antibody takes precedence over -order, so only one of them is ever passed.
                if (antibody)
                {
                    command[i] = "-antibody";
                    i++;
                }
                else if (orderFirstSeq)
                {
                    command[i] = "-order";
                    i++;
                }
            }
            if (plotMetal)
            {
                command[i] = "-m";
                i++;
            }
            if (includeWaters)
            {
                command[i] = "-w";
                i++;
            }
            if (fitLigands)
            {
                command[i] = "-fl";
                i++;
            }
            command[i] = "-exe";
            i++;
            command[i] = ligplotExeDir;
            i++;
            command[i] = "-prm";
            i++;
            command[i] = ligplotPrm;
            i++;
            // The alignment file is passed only when fitting on binding-site residues, not on
            // ligands.
            if (coraFileName != null && !fitLigands)
            {
                command[i] = "-aln";
                i++;
                command[i] = coraFileName;
                i++;
            }

	        // Empty slots are skipped, so the log shows only the arguments actually set.
	        System.out.format("LIGFIT Command: ");
	        for (int j=0; j < command.length; j++)
	        {
	            if (!command[j].equals("")) System.out.format(" %s", command[j]);
	        }
	        System.out.format("\n");

            ok = runExecutable(command, NO_MONITOR);
            return ok;
        }

        /**
         * Uses a fixed slot layout: 2 to 6 hold the ligand spec or the DIMPLOT flags, 7 to 12 are
         * always set, and at most two optional flags from 13 on fill the 15 slots exactly.
         */
        private synchronized boolean callLIGPLOT(PDBEntry pdb, String tmpPDBFile,
	        int program, boolean ranLigFit)
        {
            boolean ok = true;
            int i;
            int j;
            String [] resName = new String[2];
	        // The loop total sets the progress scale. DIMPLOT after LIGFIT is scaled to 3000
	        // loops, and every other run to 1000.
	        int nLoops = LIGPLOT_LOOPS;

	        if (program == DIMPLOT && ranLigFit) nLoops = DIMPLOT_LOOPS;

	        System.out.println("+++ In callLIGPLOT +++");
            String exeFile = Params.exePath + File.separator + "ligplot";
	            File file = new File(exeFile);
            String ligplotExe = file.getAbsolutePath();

            String ligplotPrm = Params.paramPath + File.separator + "ligplot.prm";
            // DIMPLOT starts from dimplot.prm, but rewriteParameterFile always writes its copy as
            // ligplot.prm in the working directory.
            if (program == DIMPLOT) ligplotPrm = Params.paramPath + File.separator + "dimplot.prm";
            file = new File(ligplotPrm);
            String ligplotPrmName = file.getAbsolutePath();
            String rewritePrmFile = rewriteParameterFile(ligplotPrm);
            if (rewritePrmFile != null) ligplotPrmName = rewritePrmFile;

            String [] command = new String[15];
            for (i=0; i < command.length; i++) command[i] = "";
            command[0] = ligplotExe;
            command[1] = tmpPDBFile;
            if (program == LIGPLOT)
            {
                char chain = pdb.getFirstLigandResidue().getChain();
                if (chain == ' ')
                {
                    resName[0] = pdb.getFirstLigandResidue().getResName();
                    resName[1] = pdb.getLastLigandResidue().getResName();
                    for (i=0; i<2; i++) resName[i] = "\"-n" + resName[i] + "\"";
                }
                else
                {
                    resName[1] = "";
                    resName[0] = "";
                }
                command[2] = resName[0];
                command[3] = pdb.getFirstLigandResidue().getResNum();
                command[4] = resName[1];
                command[5] = pdb.getLastLigandResidue().getResNum();
                command[6] = "" + pdb.getFirstLigandResidue().getChain();
            }
            if (program == DIMPLOT)
            {
               // After a fit, DIMPLOT gets -norot -dimfit -ligfit. Without a fit, portrait gets
               // only -norot and landscape leaves slots 2 to 4 empty.
               if (ranLigFit)
	           {
		           command[2] = "-norot";
                   command[3] = "-dimfit";
                   if (ranLigFit) command[4] = "-ligfit";
	           }
	           else if (dimplotOrientation == PORTRAIT)
               {
                   command[2] = "-norot";
               }
            }
            command[7] = "-wkdir";	 // Working directory
            command[8] = tmpDirName + File.separator;
            command[9] = "-prm";
            command[10] = ligplotPrmName;
            command[11] = "-ctype";
            // CONTACT_TYPE is passed exactly as stored in the ensemble's default parameters.
            command[12] = params.getProperty("CONTACT_TYPE");
            i = 13;
            if (plotMetal)
            {
                command[i] = "-m";
                i++;
            }
            // filterWaters and includeWaters are exclusive here, and -wcut wins when both are set.
            if (filterWaters)
            {
                command[i] = "-wcut";
                i++;
            }
            else if (includeWaters)
            {
                command[i] = "-wat";
                i++;
            }
            System.out.println("LIGPLOT COMMAND: ");
	        for (j=0; j < command.length; j++)
	        {
		        if (!command[j].equals("")) System.out.format(" %s", command[j]);
	        }
	        System.out.format("\n");

            ok = runExecutable(command, nLoops);
            return ok;
        }

        /**
         * For each ensemble entry, reads shifts<PDBId>.pdb from the working directory if it
         * exists. Every matching plotted atom is moved by an offset computed once per residue, and
         * the residue and atom labels are moved with it. Entries without a shifts file are left
         * alone.
         */
        private boolean getShifts(Ensemble ensemble)
        {
            boolean ok = true;
            float [] shiftAtomCoords = new float[2];
            float [] shift = new float[2];
            Residue lastResidue = null;

            for (int iPDB = 0; iPDB < ensemble.getPDBEntryList().size(); iPDB++)
            {
                boolean fileOk = true;
                PDBEntry pdb = (PDBEntry) ensemble.getPDBEntryList().get(iPDB);
                String fileName = "shifts";
                fileName = fileName + pdb.getPDBId() + ".pdb";
                String tmpPDBFile = tmpDirName + File.separator + fileName;

                ReadPDBFile readFile = null;

                try
                {
                    readFile = new ReadPDBFile(tmpPDBFile);
                    fileOk = true;
                }
                catch (FileNotFoundException ex)
                {
                    fileOk = false;  // If no file, shifts file was not created
                }
                catch (IOException ex)
                {
                    fileOk = false;  // If no file, shifts file was not created
                }
                if (fileOk && readFile != null)
                {
                    PDBEntry shiftsPDB = readFile.getPDBEntry();
                    Vector atomList = shiftsPDB.getAtomList();
                    for (int i = 0; i < atomList.size(); i++)
                    {
                        Atom shiftAtom = (Atom) atomList.get(i);
                        String atomName = shiftAtom.getAtomName();
                        Residue shiftResidue = shiftAtom.getResidue();
                        shiftAtomCoords[0] = shiftAtom.getCoord(0);
                        shiftAtomCoords[1] = shiftAtom.getCoord(1);
                        // Atoms are matched by atom name, residue name, residue number and chain.
                        // Shift atoms with no match in the plot are ignored.
                        Atom atom = pdb.findAtom(atomName, shiftResidue.getResName(),
                                shiftResidue.getResNum(), shiftResidue.getChain());
                        if (atom != null)
                        {
                            // Get shift from first atom of residue and apply to the others
                            Residue residue = atom.getResidue();
                            // The offset is computed from the first matched atom of each residue
                            // and reused for the rest of that residue. For example, if the plot
                            // has the first atom at (10,5) and the shifts file has it at (12,4),
                            // the shift is (2,-1), and a later atom at (11,6) moves to (13,5).
                            if (residue != lastResidue)
                            {
                                for (int iCoord = 0; iCoord < 2; iCoord++)
                                {
                                    shift[iCoord] = shiftAtomCoords[iCoord] - atom.getCoord(iCoord);
                                }

                                // Shift residue label
                                TextItem textItem = residue.getResidueLabel();
                                if (textItem != null)
                                {
                                    float [] coords = textItem.getCoords();
                                    float [] newCoords = new float[2];
                                    for (int iCoord = 0; iCoord < 2; iCoord++)
                                    {
                                        newCoords[iCoord] = coords[iCoord] +
                                                shift[iCoord];
                                    }
                                    textItem.setCoords(newCoords);
                                }
                                // lastResidue is kept across entries too, so the offset is
                                // recomputed whenever the matched residue object changes.
                                residue.setMoved();
                                lastResidue = residue;
                            }

                            for (int iCoord = 0; iCoord < 2; iCoord++)
                            {
                                float coord = atom.getCoord(iCoord);
                                coord += shift[iCoord];
                                atom.setCoord(iCoord, coord);
                            }

                            // Shift atom label
                            TextItem textItem = atom.getAtomLabel();
                            if (textItem != null)
                            {
                                float [] coords = textItem.getCoords();
                                float [] newCoords = new float[2];
                                for (int iCoord = 0; iCoord < 2; iCoord++)
                                {
                                    newCoords[iCoord] = coords[iCoord] +
                                            shift[iCoord];
                                }
                                textItem.setCoords(newCoords);
                            }
                        }
                    }
                }
            }
            return ok;
        }

        /**
         * Starts the command, echoes its standard output line by line, and waits for it to exit.
         * ok turns false when starting or reading the process throws IOException, the wait is
         * interrupted, or the program exits with a nonzero status.
         */
        private synchronized boolean runExecutable(String [] command, int nloops)
        {
            boolean ok = true;
            int lastloop = 0;
            int loop;

            System.out.format("Command: ");
            for (int i = 0; i < command.length; i++)
            {
                if (!command[i].equals("")) System.out.format(" %s", command[i]);
            }
            System.out.format("\n");

           try
           {
               // Error output joins the output read below, so a full pipe cannot stall the child.
               Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
               InputStreamReader reader;
               reader = new InputStreamReader(process.getInputStream() );
               BufferedReader buf_reader = new BufferedReader(reader);

               String inputLine = "";

               // readLine returns null once the child closes its output, so this loop usually ends
               // when the program finishes.
               while ((inputLine = buf_reader.readLine()) != null)
               {
                   System.out.println(inputLine);
                   // Pick up loop counts from the program output to update progress
                   if (nloops > 0 && ((inputLine.length() > 71
                           && inputLine.charAt(4) == '.')
                           || (inputLine.length() > 12
                           && inputLine.substring(0, 6).equals("Loop: "))))
                   {
                       String numberString = "0";
                       // For example, "Loop: 250 done" gives substring(6,10) = "250 ", which
                       // trims to 250; with nloops 1000 that is 25%.
                       if (inputLine.substring(0, 6).equals("Loop: ")) numberString = inputLine.substring(6, 10);
                       else numberString = inputLine.substring(0, 4);
                       try
                       {
                           loop = Integer.parseInt(numberString.trim());
                           // Only increasing loops within the total are used, so progress never
                           // goes backwards and never exceeds 100, the upper limit
                           // SwingWorker.setProgress accepts.
                           if (loop > lastloop && loop <= nloops)
                           {
		                        progress = (int)(100.*(float)loop/nloops);
		                        // Percentages of NSTAGES or less are not sent, so they cannot be
		                        // mistaken for stage codes. For example, loop 50 of 1000 gives 5
		                        // and is dropped.
		                        if (progress > NSTAGES) setProgress(progress);
                               lastloop = loop;
                           }
                       }
                       catch (NumberFormatException n)
                       {
                           loop = 0;
                       }
                   }
               }
               buf_reader.close();
               int status = 0;
               try
               {
                   // cancel(true) from the progress listener interrupts this wait, which ends here
                   // with ok false.
                   process.waitFor();
                   status = process.exitValue();
                   if (status != 0) ok = false;
               }
               catch (InterruptedException ex)
               {
                   status = -1;
                   ok = false;
               }
           }
           catch (IOException e)
           {
               System.out.println(e);
               ok = false;
           }
            return ok;
        }

        /**
         * Compares the plotted position of each atom in ligand.rcm with its anchor position, and
         * warns when too many ligand atoms landed away from their anchors. A missing ligand.rcm
         * means no check.
         */
        private void getAnchors(PDBEntry pdb)
        {
            // Check for atoms off anchors & create warning messages if necessary
            boolean fileOk = true;
            int nOff = 0;
            float x1, y1, x2, y2;
            int minOff = DEFAULT_MINOFF;  // Minimum number of atoms off to give warning
            int nAnchors = 0;
            double rmsd;
            String atomNames = "";

            Properties params = pdb.getParams();
            String numberString = params.getProperty("MIN_LIGATOMS_OFF");
            if (numberString != null) minOff = Integer.parseInt(numberString);

            String ligandRcmFile = tmpDirName + File.separator + "ligand.rcm";

            ReadPDBFile readFile = null;

            try
            {
                readFile = new ReadPDBFile(ligandRcmFile);
                fileOk = true;
            }
            catch (FileNotFoundException ex)
            {
                fileOk = false;
            }
            catch (IOException ex)
            {
                fileOk = false;
            }
            if (fileOk && readFile != null)
            {
                PDBEntry anchorsPDB = readFile.getPDBEntry();
                Vector atomList = anchorsPDB.getAtomList();
                nAnchors = atomList.size();
                for (int i = 0; i < nAnchors; i++)
                {
                    Atom anchorAtom = (Atom) atomList.get(i);
                    String atomName = anchorAtom.getAtomName();
                    Residue anchorResidue = anchorAtom.getResidue();
                    x1 = anchorAtom.getCoord(0);
                    y1 = anchorAtom.getCoord(1);
                    Atom atom = pdb.findAtom(atomName, anchorResidue.getResName(),
                            anchorResidue.getResNum(), anchorResidue.getChain());
                    if (atom != null)
                    {
                        x2 = atom.getCoord(0);
                        y2 = atom.getCoord(1);
                        // rmsd holds the plain 2D distance for one atom. For example, an anchor at
                        // (0,0) and a plotted atom at (1.5,2) give 2.5, which exceeds MIN_RMSD
                        // 2.0.
                        rmsd = Math.sqrt((x1 - x2)*(x1 - x2) + (y1 - y2)*(y1 - y2));
                        if (rmsd > MIN_RMSD)
                        {
                            System.out.println("ANCHOR: " + atom.getAtomName() +
                                    "  Anchor " + x1 + ", " + y1 +
                                    "  In plot: " + x2 + ", " + y2);
                            if (nOff > 0) atomNames = atomNames + ",";
                            // The off-anchor atom names are collected with spaces removed and
                            // separated by commas, for the partial-fit message.
                            String aName = atom.getAtomName().replaceAll(" ", "");
                            atomNames = atomNames + aName;
                            nOff++;
                        }
                    }
                }
                String message;
                // nAnchors/2 is integer division. With 10 anchors and minOff 2, six atoms off
                // gives the "most" message, while three gives the partial message listing their
                // names.
                if (nOff > minOff
	                    && nOff > nAnchors/2)
                {
                message = "<html>LIGPLOT failed to fit most of the ligand atoms to the" +
                        "<BR>first plot's ligand, due to the constraints of flattening." +
                        "<P>&nbsp;" +
                        "<p>Manual fitting may be required, or you can try" +
                        "<BR>running the plots in reverse order, or ignore.";
                JOptionPane.showMessageDialog(frame, message,
                        "Ligand fit failed", JOptionPane.INFORMATION_MESSAGE);
                }
                else if (nOff > minOff)
                {
                    String someOne = "some";
	                String nAtomsString = nOff + " atoms";
	                String wereWas = "were: ";
	                // The singular wording can only appear when minOff is 0 or less, because nOff
	                // must exceed minOff to reach this branch.
	                if (nOff == 1)
	                {
		                someOne = "one";
		                nAtomsString = "atom";
		                wereWas = "was: ";
	                }
                    message = "<html>LIGPLOT failed to fit " + someOne + " of the " +
                            "ligand's atoms to the<BR>first plot's ligand, due to " +
                            "the constraints of flattening." +
                            "<P>&nbsp;" +
                            "<P>The " + nAtomsString + " that failed to map successfully " +
                            wereWas + atomNames +
                            "<P>&nbsp;" +
                            "<p>Manual fitting may be required, or you can try" +
                            "<BR>running the plots in reverse order, or ignore.";
                    JOptionPane.showMessageDialog(frame, message,
                            "Part of ligand failed to fit", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }

        /**
         * Starts from a built-in default: 2.70 for HBPLUS_HPARAM and any unrecognised name, 3.35
         * for HBPLUS_DPARAM, 2.90 for the non-bonded H value and 3.90 for the non-bonded D value.
         * The default is replaced by the stored parameter only if that parses as a float.
         */
        private String getHBPLUSParam(String paramName)
            {
                String paramValue = Params.HBPLUS_HPARAM;
                if (paramName.equals("HBPLUS_DPARAM"))
                {
                    paramValue = Params.HBPLUS_DPARAM;
                }
                else if (paramName.equals("HBPLUS_NB_HPARAM"))
                {
                    paramValue = Params.HBPLUS_NB_HPARAM;
                }
                else if (paramName.equals("HBPLUS_NB_DPARAM"))
                {
                    paramValue = Params.HBPLUS_NB_DPARAM;
                }
                String numberString = "";
                if ((numberString = params.getProperty(paramName)) != null)
                {
                    float value = -1;
                    try
                    {
                        value = Float.parseFloat(numberString);
                        // The stored string is passed on unchanged; the parsed float only
                        // validates it.
                        paramValue = numberString;
                    }
                    catch (NumberFormatException n)
                    {
                        value = -1;
                    }
                }
                return paramValue;
            }

        // Generate the HTML plot
        private boolean callDimhtml()
        {
            boolean ok = true;

            String exeFile = Params.exePath + File.separator + "dimhtml";
	            File file = new File(exeFile);
            String dimhtmlExe = file.getAbsolutePath();

            String [] command = new String[20];
            for (int i=0; i < command.length; i++) command[i] = "";
            command[0] = dimhtmlExe;
            command[1] = "none";
            command[2] = "-dimp";
            command[3] = "-dir";
            command[4] = tmpDirName;
            command[5] = "-flip";
            command[6] = "-ctype";
            command[7] = params.getProperty("CONTACT_TYPE");
            int ipos = 8;
            if (ensemble.getOrientationOption() == PORTRAIT)
            {
                command[ipos] = "-portrait";
                ipos++;
            }
            // The larger of the two hydrophobic radii is used. For example, 3.0 and 3.5 give "-hs
            // 3.5", and if both are absent or zero, -hs is left out.
            float hPhobicRadius = 0;
            if (params.getProperty("IFACE_HPHOBIC1_RADIUS") != null)
            {
                String numberString = params.getProperty("IFACE_HPHOBIC1_RADIUS");
                hPhobicRadius = Float.parseFloat(numberString);
            }
            if (params.getProperty("IFACE_HPHOBIC2_RADIUS") != null)
            {
                String numberString = params.getProperty("IFACE_HPHOBIC2_RADIUS");
                float hPhobicRadius2 = Float.parseFloat(numberString);
                if (hPhobicRadius2 > hPhobicRadius) hPhobicRadius = hPhobicRadius2;
            }
            if (hPhobicRadius > 0)
            {
                command[ipos] = "-hs";
                ipos++;
                command[ipos] = "" + hPhobicRadius;
                ipos++;
            }

            System.out.println(" orderFirstSeq = " + orderFirstSeq);
            System.out.println(" ipos = " + ipos);
            
            if (orderFirstSeq)
            {
                command[ipos] = "-order";
                ipos++;
            }
            if (includeWaters)
            {
                command[ipos] = "-waters";
                ipos++;
            }
            System.out.println("Running DIMHTML: " + String.join(" ", command));
            ok = runExecutable(command, DIMHTML_LOOPS);
            
            return ok;
        }

        /**
         * Writes an adjusted copy of a parameter file to ligplot.prm in the working directory and
         * returns its absolute path. On a read error it returns null and sets errorMessage, and
         * callers then keep the original file.
         */
        private String rewriteParameterFile(String prmFile)
        {
            String newFile = tmpDirName + File.separator + "ligplot.prm";
            File fileTmp = new File(newFile);
            String ligplotPrm = fileTmp.getAbsolutePath();
            // Rewrite parameter file
            try
            {
                // The RewritePrm constructor does all the work, using the ensemble, the program
                // and the run parameters.
                new RewritePrm(ensemble, prmFile,
                        newFile, program, params);
            }
            catch (FileNotFoundException error)
            {
                System.out.println("*** ERROR. File not found: " + prmFile);
                errorMessage = "File not found: " + prmFile;
                ligplotPrm = null;
            }
            catch (IOException error)
            {
                System.out.println("*** ERROR. I/O error reading: " + prmFile);
                errorMessage = "I/O error reading: " + prmFile;
                ligplotPrm = null;
            }
            return ligplotPrm;
        }
    }

    /**
     * SwingWorker delivers these events on the event dispatch thread, so the monitor can be
     * updated here directly.
     */
    private class ProgressPropertyChangeListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            if (evt.getPropertyName().equals("progress"))
            {
                int progress = (Integer) evt.getNewValue();
                calcProgress(progress);
                // A cancel in the monitor is noticed only when a progress event arrives, that is
                // at a stage change or a loop update.
                if (runMonitor.isCanceled()) bJob.cancel(true);
            }
            else
            {
                // SwingWorker also reports its "state" changes, which are only logged here.
                System.out.println("Other event: " + evt.getPropertyName());
            }
        }
    }

	/**
	 * A stage code is mapped through progressPercent and also sets the matching runMessage note.
	 * For example, stage 7 in a LIGPLOT run shows 60% with "Running LIGPLOT ...". Values of
	 * NSTAGES or more are shown as the percentage itself, and the note is left unchanged.
	 */
	public void calcProgress(int progress)
	{
		boolean changeNote = false;
		int percentage;
		if (progress < NSTAGES)
		{
			percentage = progressPercent[program][progress];
			changeNote = true;
		}
		else
		{
			percentage = progress;
		}
		runMonitor.setProgress(percentage);
        if (changeNote) runMonitor.setNote(runMessage[progress]);
	}

	/**
	 * Writes "Domain 1: <definition>" and "Domain 2: <definition>" lines for DIMER, and returns
	 * false if the file cannot be opened.
	 */
	private boolean writeDomFile(PDBEntry pdb, String domFile)
	{
		boolean ok = true;

		PrintStream out = null;
        try {
                out = new PrintStream(domFile);
			for (int i = 0; i < 2; i++)
			{
                out.format("Domain %d: %s\n", i+1, pdb.getDomainDefinition(i));
			}
        } catch (IOException error)
		{
                System.out.println("*** ERROR. I/O error writing: " + domFile);
			ok = false;
			return ok;
		}
		finally
		{
			// The finally block closes the stream even after the early return in the catch block.
			if (out != null)
			{
				out.close();
			}
		}
		return ok;
	}

    /**
     * Returns false only when WriteRasMolScript throws an IOException.
     */
    private boolean writeRasMolScript(Ensemble ensemble, String scriptFile)
    {
        boolean ok = true;
        try {
            new WriteRasMolScript(ensemble, scriptFile);
        }
        catch (IOException error)
        {
                 System.out.println("*** ERROR. I/O error writing: " + scriptFile);
                 ok = false;
        }
        return ok;
    }

    private boolean writePyMOLScript(Ensemble ensemble, String scriptFile,
            String coordsFile)
    {
        boolean ok = true;
        try {
            new WritePyMOLScript(ensemble, scriptFile, coordsFile);
        }
        catch (IOException error)
        {
                 System.out.println("*** ERROR. I/O error writing: " + scriptFile);
                 ok = false;
        }
        return ok;
    }

    private boolean writeTmpPDB(PDBEntry pdb, String tmpPDBFile, int prog, boolean allResid)
    {
        boolean ok = true;
        try {
            // A missing CONECT_OPTION is null, so parseInt throws NumberFormatException and the
            // option falls back to 1, as it does for non-numeric text.
            String conectOptionString = params.getProperty("CONECT_OPTION");
            int conectOption = 1;
            try
            {
                 conectOption = Integer.parseInt(conectOptionString);
            }
            catch (NumberFormatException n)
            {
                 conectOption = 1;
            }
            new WritePDBFile(frame, tmpPDBFile, pdb, prog, allResid, conectOption);
        }
        catch (IOException error)
        {
                 System.out.println("*** ERROR. I/O error writing: " + tmpPDBFile);
                 ok = false;
        }
        return ok;
    }

	/**
	 * The field is reset to null so a repeated call does nothing.
	 */
	public void deleteLogFile()
	{
		if (logFile != null) logFile.delete();
		logFile = null;
	}

	public void deleteTmpDir()
	{
		// The directory and its contents are removed through FileIO.deleteDir, and the name is
		// cleared so later calls skip it.
		if (tmpDirName != null) FileIO.deleteDir(tmpDirName);
		tmpDirName = null;
	}

	public String getTmpDirName()
	{
		return tmpDirName;
	}

	/**
	 * For INPUT_DRW, reads the plot into the ensemble and replaces the pdb field with the newly
	 * read entry. It fails if that entry is null or has no atoms.
	 */
	public synchronized boolean readFile(String fileName, String name,
		int fileType, int readFrom, boolean ranLigfit)
	{
		boolean ok = true;

		try
		{
			if (fileType == RunExe.INPUT_DRW)
			{
				String pdbCode = stripExtension(name);
				System.out.println("Reading .drw file: " + fileName);
				ReadDrwFile read = new ReadDrwFile(ensemble, fileName, pdbCode, antibody,
                                                           antibodyNumberingScheme, 
                                                           heavyChain, lightChain,
                                                           dimplotOrientation, ranLigfit, 
		                                                  frame, plotArea);
				pdb = read.getLatestPDB();
				// Check that some atoms were read OK
				if (pdb == null ||pdb.getNatoms() == 0)
				{
				    System.out.println("*** ERROR. LIGPLOT failed - No atom coords found");
				    errorMessage = "<html>LIGPLOT failed - No atom coords found" +
                                ".<P>Possibly this case is too difficult to plot";
					ok = false;
				}
			}
			else if (fileType != RunExe.INPUT_PDB)
			{
				System.out.println("*** ERROR. Unidentified file type:" + fileName);
				errorMessage = "Unidentified file type";
				ok = false;
			}
		}
		catch (FileNotFoundException error)
		{
            System.out.println("*** ERROR. File not found: " + fileName);
			errorMessage = "File not found: " + fileName;
			ok = false;
		}
		catch (IOException error)
		{
            System.out.println("*** ERROR. I/O error reading: " + fileName);
			errorMessage = "I/O error reading: " + fileName;
			ok = false;
		}
		return ok;
	}

	/**
	 * Copies every argument into fields that the worker reads, shows the wait cursor and a 0 to
	 * 100 monitor, then starts the job. It returns as soon as the worker is queued; the plot is
	 * loaded and the menus updated by the worker itself.
	 */
	public boolean runLIGPLOT(RalreLixFrame frame, PDBEntry pdb, int program, boolean plotMetal,
                          boolean includeWaters, boolean filterWaters, boolean fitLigands,
                          int readFrom, Ensemble ensemble,
                          int dimplotOrientation, boolean antibody,
                          int antibodyNumberingScheme, char heavyChain, char lightChain,
                          PlotArea plotArea, String coraFileName,
                          boolean orderFirstSeq)
	{
		boolean ok = true;
        this.frame = frame;
		this.ensemble = ensemble;
		this.program = program;
		this.pdb = pdb;
        this.plotArea = plotArea;
        this.includeWaters = includeWaters;
		this.plotMetal = plotMetal;
        this.readFrom = readFrom;

		// params is taken from the ensemble, so ensemble must not be null even for a first,
		// unfitted plot.
		this.params = ensemble.getDefaultParams();
        this.coraFileName = coraFileName;  // Alignment file passed to LIGFIT
		this.fitLigands = fitLigands;
		
		this.filterWaters = filterWaters;
		this.orderFirstSeq = orderFirstSeq;
		
        this.antibody = antibody;
        this.antibodyNumberingScheme = antibodyNumberingScheme;
        this.dimplotOrientation = dimplotOrientation;
        this.heavyChain = heavyChain;
        this.lightChain = lightChain;

        frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        runMonitor = new ProgressMonitor(frame,
            "Calling " + progName[program] + " script ...", runMessage[START], 0, 100);
		runMonitor.setProgress(0);
        System.out.println("Starting background job ...");

        bJob = new BackgroundJob();
        // The listener is attached before execute, so no progress event can be missed.
        bJob.addPropertyChangeListener(new ProgressPropertyChangeListener());
        bJob.execute();
        if (bJob.isCancelled()) ok = false;
		return ok;
	}

	/**
	 * Sets only frame, ensemble and program. The viewer pipeline reads nothing else apart from the
	 * static temporary directory.
	 */
	public boolean runRasMol(RalreLixFrame frame, Ensemble ensemble)
	{
		boolean ok = true;
        this.frame = frame;
		this.ensemble = ensemble;
		this.program = RASMOL;
        bJob = new BackgroundJob();
        bJob.addPropertyChangeListener(new ProgressPropertyChangeListener());
        bJob.execute();
		return ok;
	}

    public boolean runPyMOL(RalreLixFrame frame, Ensemble ensemble)
    {
        boolean ok = true;
        this.frame = frame;
        this.ensemble = ensemble;
        this.program = PYMOL;
        bJob = new BackgroundJob();
        bJob.addPropertyChangeListener(new ProgressPropertyChangeListener());
        bJob.execute();
        return ok;
    }

	/**
	 * Cuts the name at its first dot: "1abc.drw" gives "1abc" and "a.b.c" gives "a". A name
	 * without a dot is returned unchanged.
	 */
	public static String stripExtension(String name)
	{
		int length = name.length();
		int firstDot = -1;

		for (int i = 0; i < length && firstDot == -1; i++)
		{
			if (name.charAt(i) == '.')
			{
				firstDot = i;
			}
		}
		if (firstDot > -1)
		{
			name = name.substring(0, firstDot);
		}
		return name;
	}

	/**
	 * Creates a log file and a temporary directory named after it
	 */
	private void createTmpDir(RalreLixFrame frame, String prefix)
	{
		boolean ok = true;
		tmpDirName = null;
		// A null directory property falls back to the JVM's working directory.
		String tmpDir = Params.getGlobalProperty(Params.TMP_DIR, 0);
        if (tmpDir == null) tmpDir = System.getProperty("user.dir");
        File tmpDirFile = new File(tmpDir);
		try
		{
			// createTempFile adds a unique part between the prefix and ".log". For example, prefix
			// "abc" might give "abc123.log", and the directory then becomes "abc123" beside it.
			logFile = File.createTempFile(prefix, ".log", tmpDirFile);
            if (logFile != null)
            {
                String logFileName = logFile.getAbsolutePath();
                int ipos = logFileName.lastIndexOf('.');
                // The name is used only if the dot is neither the first nor the last character, so
                // the directory name is non-empty and differs from the log file's name.
                if (ipos > 0 && ipos < logFileName.length() - 1)
                {
                    tmpDirName = logFileName.substring(0, ipos);
                    ok = FileIO.createDir(tmpDirName);
                }
                else ok = false;
            }
            else ok = false;
        }
		catch (IOException ex)
		{
            JOptionPane.showMessageDialog(frame, "<html>" +
                                "Unable to create log file in temporary directory: " +
                                tmpDir,
                    "File-write error", JOptionPane.ERROR_MESSAGE);
			tmpDirName = null;
		}
        // On any failure tmpDirName stays null, so callers that build paths from it get
        // "null"-prefixed names.
        if (!ok)
        {
            JOptionPane.showMessageDialog(frame, "<html>" +
                                "Unable to create temporary directory: " + tmpDir,
                    "Directory create error", JOptionPane.ERROR_MESSAGE);
            tmpDirName = null;
        }
	}
}
