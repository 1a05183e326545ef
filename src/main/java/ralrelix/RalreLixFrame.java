/*
 * Main Swing window of a desktop viewer that builds schematic interaction plots from PDB structure
 * files, or reloads them from .drw files, then displays, edits, saves and exports them. The
 * handlers share static state: the current Ensemble (null when nothing is loaded), the Properties
 * loaded through Params, the PlotArea that draws, and the RunExe used for the last external run.
 * They replace or clear that state and then call plotArea.newImage or repaintImage. main sizes and
 * centres the frame on the event thread. The constructor must resolve paths and load parameters
 * before it checks the licence file and opens any .drw argument. enableMenuItems and
 * disableMenuItems keep menus and buttons in step with whether a plot is loaded.
 */
package ralrelix;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.CRC32;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * Nearly all model state is static, so the code works with one window. The static frame is
 * assigned in main only after the constructor returns. Dialogs shown during construction with
 * frame as parent therefore get a null owner.
 */
public class RalreLixFrame extends javax.swing.JFrame {  
  public static final String VERSION = "v.2.1";
  public static final String VERSION_DATE = "13 August 2015";
  /**
   * Upper bounds for the initial window size. main shrinks the window further so that
   * SCREEN_BORDER pixels stay free on every side of the screen.
   */
  public static final int MAX_WIDTH = 800;
  public static final int MAX_HEIGHT = 600;
  public static final int SCREEN_BORDER = 50;
  /**
   * Indexes into ICON and icon. readIcons loops up to NICONS, so NICONS must match the length of
   * ICON.
   */
  public static final int RASMOL_LOGO_ICON = 0;
  public static final int PYMOL_LOGO_ICON = 1;
  public static final int NICONS = 2;
  public static final String[] ICON = {"rasmol_logo.gif", "pymol_logo.gif"};
  /**
   * Filled by readIcons. The constructor gives a viewer button its image only when the matching
   * slot is non-null.
   */
  private static ImageIcon[] icon = new ImageIcon[NICONS];
  /**
   * Directory layout under the install root. getPaths turns these relative names into absolute
   * paths, either from the working directory or from the jar's location.
   */
  public static final String LIB_DIR = "lib";
  public static final String DOCS_DIR = LIB_DIR + "/docs";
  public static final String EXE_DIR = LIB_DIR + "/exe";
  public static final String EXE_LINUX_DIR = LIB_DIR + "/exe_linux";
  public static final String EXE_LINUX64_DIR = LIB_DIR + "/exe_linux64";
  public static final String EXE_MAC_DIR = LIB_DIR + "/exe_mac";
  public static final String EXE_WIN_DIR = LIB_DIR + "/exe_win";
  public static final String EXE_WIN32_DIR = LIB_DIR + "/exe_win32";
  public static final String IMAGE_DIR = LIB_DIR + "/images";
  public static final String PARAM_DIR = LIB_DIR + "/params";
  public static final String licenceFile = "licence.txt";
  /**
   * 24 * 60 * 60 * 1000. checkLicence divides an elapsed millisecond span by this and truncates,
   * so 47 hours count as 1 day.
   */
  public static final long MS_PER_DAY = 86400000;
  /**
   * Recreated on every getFileName call, so filters added for one kind of file do not pile up for
   * the next.
   */
  JFileChooser fc;
  /**
   * Run options shown as the defaults in the SelectInteraction dialogue. getRunOptions reads them
   * back after each run and passes them on to runLIGPLOT.
   */
  private boolean filterWaters = false;
  private boolean orderFirstSeq = false;
  private boolean fitLigands = false;
  private boolean includeWaters = false;
  private boolean dimplotIncludeWaters = false;
  private boolean plotMetal = false;
  /**
   * True while the plot is drawn split. It controls whether "Move plot" is offered in
   * moveModeComboBox, and it is passed to PlotArea and WritePSFile.
   */
  private boolean splitScreen = false;
  /**
   * PostScript layout choices. writePSFile hands them to PSOptions as defaults and keeps them only
   * when that dialogue is not cancelled.
   */
  private boolean landscape = true;
  private boolean separatePages = true;
  private boolean allPlots = true;
  private boolean antibody = false;
  /**
   * Antibody settings. getRunOptions updates them only when the user picks RUN_ANTIBODY. '\0'
   * means no chain has been chosen yet.
   */
  private int antibodyNumberingScheme = Params.OTHER;
  private char heavyChain = '\0';
  private char lightChain = '\0';
  /**
   * openDrwFile also overwrites this field: with the orientation read from a DIMPLOT file,
   * otherwise with LANDSCAPE.
   */
  private int dimplotOrientation = RunExe.LANDSCAPE;  // set by user selection of page layout
  /**
   * Copy of the mode last passed to plotArea.setMoveBy. onOffButtonActionPerformed reads it to
   * choose between the selection editor and the global on/off dialogue.
   */
  private int moveBy = PlotArea.BY_RESIDUE;
  /**
   * The inOut kind of the last approved file choice. A save dialog preselects currentFile only
   * when the kind is the same. For example, after a .drw save the next .drw save offers the same
   * file, but a .ps save does not.
   */
  private int prevInOut = -1;
  /**
   * Null means no plot is loaded. Close, Replace, Open DRW and deleting the last entry all set it
   * back to null.
   */
  private static Ensemble ensemble = null;
  private static File currentFile = null;
  private static FileSystemView fsv = null;
  private static RalreLixFrame frame;
  private static Params parameters = null;
  private static PlotArea plotArea = null;
  private static PDBEntry pdb = null;
  /**
   * Working parameters for new plots. Whenever a plot is discarded they are reset from the
   * ensemble's default parameters, or from Params when there is no ensemble.
   */
  private static Properties ralrelixParams = null;
  private static RunExe run = null;
  /**
   * Starting folder for every file chooser. It is updated to the parent of each approved file and
   * of a .drw command-line argument.
   */
  private static String currentDirectory = ".";
  private static String docsPath = null;
  private static String exePath = null;
  private static String imgPath = null;
  private static String libPath = null;
  private static String paramPath = null;
  private static String pdbCode = null;
  /**
   * Non-null once an alignment has been imported. While it is set, Open PDB and Add pick entries
   * from pdbCodeList through getAlignmentPDB instead of prompting for a code.
   */
  private static String coraFileName = null;
  private static Vector pdbCodeList = null;

  /**
   * Order matters here. getArgs may change currentDirectory before it is passed to Params.
   * getPaths must set the directory paths before Params, readIcons and checkLicence use them. Any
   * .drw argument is opened only after the licence passes.
   */
  public RalreLixFrame(String[] args) {
    initComponents();
    File drwFile = getArgs(args);

    // Initialize plot area
    plotArea = (PlotArea)plotAreaPanel;
    plotArea.setParentFrame(this);

    // May return null on an unknown system. getPaths then keeps the generic EXE_DIR.
    String OS = getOperatingSystem();
    getPaths(OS);
    parameters = new Params(docsPath, exePath, imgPath, libPath, paramPath, currentDirectory, OS);

    // A null result means the default parameter file could not be read. Without it no run option
    // can be set up, so the program exits with status -1.
    ralrelixParams = parameters.getParameters();
    if (ralrelixParams == null) {
      String errorMessage = "<html>Parameter file not found!<p>"
            + parameters.getDefaultFileName()
            + "<p>Program unable to start";
      JOptionPane.showMessageDialog(frame, errorMessage, "Parameters not found",
              JOptionPane.ERROR_MESSAGE);
      System.exit(-1);
    }
    // The PROGRAM property is always set to LIGPLOT here, whatever the plot later opened.
    ralrelixParams.setProperty("PROGRAM", "LIGPLOT");

    // Set font
    String preferredFont = ralrelixParams.getProperty("FONT");
    // The FONT property is optional. When it is absent, PlotArea keeps its own font.
    if (preferredFont != null) {
      plotArea.setPreferredFont(preferredFont);
    }
    plotArea.readImages();
    readIcons();  // read in icons for RasMol and PyMOL
    // Each button gets an icon only when its image loaded. Otherwise it keeps the text label set
    // in initComponents.
    if (icon[RASMOL_LOGO_ICON] != null) {
      runRasMolButton.setIcon(icon[RASMOL_LOGO_ICON]);
      runRasMolButton.setText("RasMol");
    }
    if (icon[PYMOL_LOGO_ICON] != null) {
      runPyMOLButton.setIcon(icon[PYMOL_LOGO_ICON]);
      runPyMOLButton.setText("PyMOL");
    }
    // checkLicence shows its own error dialog, so a failure here only needs to stop the program,
    // with exit status 1.
    boolean ok = checkLicence();
    if (!ok) {
      System.exit(1);
    }

    // Needed by getFileName, which builds each chooser with this view.
    fsv = FileSystemView.getFileSystemView();
    // Starts in the empty-plot state: file actions disabled, edit buttons hidden, and the
    // move-mode list without "Move plot".
    disableMenuItems();

    // The global FIRST_TIME flag must be exactly "TRUE" for the paths entry form to open right
    // after the notice.
    String firstTime = Params.getGlobalProperty(Params.FIRST_TIME, 0);
    if (firstTime != null && firstTime.equals("TRUE")) {
      String message = "<html>As this is the first time LigPlot<SUP>+</SUP> is being run on your machine,"
              + "<BR>you need to define the various paths and directories that the program needs."
              + "<P>&nbsp;<P>Press OK to continue.<P>&nbsp;<P>The paths entry-form will then appear.";
      JOptionPane.showMessageDialog(this, message, "Program and file paths needed",
              JOptionPane.INFORMATION_MESSAGE);
      pathsDialogue();
    }

    // openDrwFile builds a fresh Ensemble because this field is null.
    ensemble = null;
    if (drwFile != null) {
      openDrwFile(drwFile);
    }
  }

  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
  private void initComponents() {

    DrawPanel = new javax.swing.JPanel();
    plotAreaPanel = new PlotArea();
    recentreButton = new javax.swing.JButton();
    onOffButton = new javax.swing.JButton();
    sizesButton = new javax.swing.JButton();
    coloursButton = new javax.swing.JButton();
    undoButton = new javax.swing.JButton();
    runRasMolButton = new javax.swing.JButton();
    splitScreenButton = new javax.swing.JButton();
    moveModeComboBox = new javax.swing.JComboBox<String>();
    runPyMOLButton = new javax.swing.JButton();
    LigPlotLabel = new javax.swing.JLabel();
    copyrightLabel = new javax.swing.JLabel();
    MenuBar = new javax.swing.JMenuBar();
    FileMenu = new javax.swing.JMenu();
    OpenFileMenu = new javax.swing.JMenu();
    OpenPDBFileMenuItem = new javax.swing.JMenuItem();
    OpenDrwFileMenuItem = new javax.swing.JMenuItem();
    CloseFileMenuItem = new javax.swing.JMenuItem();
    SaveFileMenuItem = new javax.swing.JMenuItem();
    AddFileMenuItem = new javax.swing.JMenuItem();
    DeleteFileMenuItem = new javax.swing.JMenuItem();
    ImportMenuItem = new javax.swing.JMenuItem();
    writePSFileMenuItem = new javax.swing.JMenuItem();
    PrintMenuItem = new javax.swing.JMenuItem();
    ExitMenuItem = new javax.swing.JMenuItem();
    EditMenu = new javax.swing.JMenu();
    onOffMenuItem = new javax.swing.JMenuItem();
    sizeMenuItem = new javax.swing.JMenuItem();
    coloursMenuItem = new javax.swing.JMenuItem();
    pathsMenuItem = new javax.swing.JMenuItem();
    runParamsMenuItem = new javax.swing.JMenuItem();
    HelpMenu = new javax.swing.JMenu();
    ManualMenuItem = new javax.swing.JMenuItem();
    AboutMenuItem = new javax.swing.JMenuItem();

    // The window does not close by itself. Closing is routed to onClose, which runs exitRoutine,
    // so the user can save first or cancel the exit.
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    setTitle("LigPlot+ " + VERSION);
    // Both close events go to onClose. exitRoutine either ends the JVM with System.exit or leaves
    // the window open when the user cancels.
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosed(java.awt.event.WindowEvent evt) {
        onClose(evt);
      }
      public void windowClosing(java.awt.event.WindowEvent evt) {
        onClose(evt);
      }
    });
    // Each resize redraws the plot for the new size.
    addComponentListener(new java.awt.event.ComponentAdapter() {
      public void componentResized(java.awt.event.ComponentEvent evt) {
        resizeFrame(evt);
      }
    });

    javax.swing.GroupLayout plotAreaPanelLayout = new javax.swing.GroupLayout(plotAreaPanel);
    plotAreaPanel.setLayout(plotAreaPanelLayout);
    plotAreaPanelLayout.setHorizontalGroup(
      plotAreaPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 0, Short.MAX_VALUE)
    );
    // The plot area has a minimum preferred height of 429 pixels and can grow without limit, so it
    // takes up any extra height of the window.
    plotAreaPanelLayout.setVerticalGroup(
      plotAreaPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 429, Short.MAX_VALUE)
    );

    javax.swing.GroupLayout DrawPanelLayout = new javax.swing.GroupLayout(DrawPanel);
    DrawPanel.setLayout(DrawPanelLayout);
    DrawPanelLayout.setHorizontalGroup(
      DrawPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(plotAreaPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    DrawPanelLayout.setVerticalGroup(
      DrawPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(plotAreaPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );

    recentreButton.setText("Recentre");
    recentreButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        recentreButtonActionPerformed(evt);
      }
    });

    onOffButton.setText("On/off");
    onOffButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onOffButtonActionPerformed(evt);
      }
    });

    sizesButton.setText("Sizes");
    sizesButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        sizesButtonActionPerformed(evt);
      }
    });

    coloursButton.setText("Colours");
    coloursButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        coloursButtonActionPerformed(evt);
      }
    });

    undoButton.setText("Undo");
    undoButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        undoButtonActionPerformed(evt);
      }
    });

    runRasMolButton.setText("RasMol");
    runRasMolButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        runRasMolButtonActionPerformed(evt);
      }
    });

    splitScreenButton.setText("Split screen");
    splitScreenButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        splitScreenButtonActionPerformed(evt);
      }
    });

    // This four-item list is temporary. disableMenuItems, called from the constructor, replaces it
    // with three items, and "Move plot" comes back only in split-screen mode.
    moveModeComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Move residue", "Move atom", "Move plot", "Select residues" }));
    moveModeComboBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        moveModeComboBoxActionPerformed(evt);
      }
    });

    runPyMOLButton.setText("PyMOL");
    runPyMOLButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        runPyMOLButtonActionPerformed(evt);
      }
    });

    LigPlotLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
    LigPlotLabel.setText("LigPlot+");

    copyrightLabel.setText("C");

    FileMenu.setText("File");

    OpenFileMenu.setText("Open");
    OpenFileMenu.setToolTipText("Open PDB or .drw file");

    OpenPDBFileMenuItem.setText("PDB file");
    OpenPDBFileMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        OpenPDBFileMenuItemActionPerformed(evt);
      }
    });
    OpenFileMenu.add(OpenPDBFileMenuItem);

    OpenDrwFileMenuItem.setText("DRW file");
    OpenDrwFileMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        OpenDrwFileMenuItemActionPerformed(evt);
      }
    });
    OpenFileMenu.add(OpenDrwFileMenuItem);

    FileMenu.add(OpenFileMenu);

    CloseFileMenuItem.setText("Close");
    CloseFileMenuItem.setToolTipText("Close plot");
    CloseFileMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        CloseFileMenuItemActionPerformed(evt);
      }
    });
    FileMenu.add(CloseFileMenuItem);

    SaveFileMenuItem.setText("Save");
    SaveFileMenuItem.setToolTipText("Save plot to .drw file");
    SaveFileMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        SaveFileMenuItemActionPerformed(evt);
      }
    });
    FileMenu.add(SaveFileMenuItem);

    AddFileMenuItem.setText("Add");
    AddFileMenuItem.setToolTipText("Add PDB entry to current plot");
    AddFileMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        AddFileMenuItemActionPerformed(evt);
      }
    });
    FileMenu.add(AddFileMenuItem);

    DeleteFileMenuItem.setText("Delete");
    DeleteFileMenuItem.setToolTipText("Delete currently selected PDB entry");
    DeleteFileMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        DeleteFileMenuItemActionPerformed(evt);
      }
    });
    FileMenu.add(DeleteFileMenuItem);

    ImportMenuItem.setText("Import");
    ImportMenuItem.setToolTipText("Import a structural alignment");
    ImportMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        ImportMenuItemActionPerformed(evt);
      }
    });
    FileMenu.add(ImportMenuItem);

    writePSFileMenuItem.setText("Write PS file");
    writePSFileMenuItem.setToolTipText("Save plot as a PostScript file");
    writePSFileMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        writePSFileMenuItemActionPerformed(evt);
      }
    });
    FileMenu.add(writePSFileMenuItem);

    PrintMenuItem.setText("Print Screen");
    PrintMenuItem.setToolTipText("Send current screen image to printer");
    PrintMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        PrintMenuItemActionPerformed(evt);
      }
    });
    FileMenu.add(PrintMenuItem);

    ExitMenuItem.setText("Exit");
    ExitMenuItem.setToolTipText("Exit the program");
    ExitMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        ExitMenuItemActionPerformed(evt);
      }
    });
    FileMenu.add(ExitMenuItem);

    MenuBar.add(FileMenu);

    EditMenu.setText("Edit");

    onOffMenuItem.setText("On/off selection");
    onOffMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onOffMenuItemActionPerformed(evt);
      }
    });
    EditMenu.add(onOffMenuItem);

    sizeMenuItem.setText("Size parameters");
    sizeMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        sizeMenuItemActionPerformed(evt);
      }
    });
    EditMenu.add(sizeMenuItem);

    coloursMenuItem.setText("Colours");
    coloursMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        coloursMenuItemActionPerformed(evt);
      }
    });
    EditMenu.add(coloursMenuItem);

    pathsMenuItem.setText("Program paths");
    pathsMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        pathsMenuItemActionPerformed(evt);
      }
    });
    EditMenu.add(pathsMenuItem);

    runParamsMenuItem.setText("Runtime parameters");
    runParamsMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        runParamsMenuItemActionPerformed(evt);
      }
    });
    EditMenu.add(runParamsMenuItem);

    MenuBar.add(EditMenu);

    HelpMenu.setText("Help");

    ManualMenuItem.setText("Manual");
    ManualMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        ManualMenuItemActionPerformed(evt);
      }
    });
    HelpMenu.add(ManualMenuItem);

    AboutMenuItem.setText("About");
    AboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        AboutMenuItemActionPerformed(evt);
      }
    });
    HelpMenu.add(AboutMenuItem);

    MenuBar.add(HelpMenu);

    setJMenuBar(MenuBar);

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(recentreButton)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(onOffButton)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(sizesButton)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(coloursButton)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(undoButton)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(LigPlotLabel)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(copyrightLabel)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(splitScreenButton)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(runPyMOLButton)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(runRasMolButton)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(moveModeComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 101, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addContainerGap())
      .addComponent(DrawPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addComponent(DrawPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(recentreButton)
          .addComponent(onOffButton)
          .addComponent(sizesButton)
          .addComponent(coloursButton)
          .addComponent(runRasMolButton)
          .addComponent(runPyMOLButton)
          .addComponent(splitScreenButton)
          .addComponent(moveModeComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(LigPlotLabel)
          .addComponent(copyrightLabel)
          .addComponent(undoButton))
        .addContainerGap())
    );

    // Sizes the window to its contents. main then sets the final size and position.
    pack();
  }// </editor-fold>//GEN-END:initComponents

    private void ExitMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
      exitRoutine();
    }

    /**
     * saveDrwFile reports success, but the result is not needed here.
     */
    private void SaveFileMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
      System.out.println("File save item selected");
      saveDrwFile();
    }

    /**
     * savePlotData returns true when the user cancels, and then the plot stays open. Otherwise the
     * working parameters are reset from the ensemble's defaults before the ensemble is dropped,
     * and split screen and the menus go back to the empty state.
     */
    private void CloseFileMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
      System.out.println("Close file item selected");
      boolean cancelled = savePlotData();
      if (!cancelled) {
        if (ensemble != null) {
          ralrelixParams = ensemble.getDefaultParams();
        }
        else {
          ralrelixParams = parameters.getParameters();
        }
        ensemble = null;
        splitScreen = false;
        splitScreenButton.setText("Split screen");
        plotArea.newImage(ensemble);
        disableMenuItems();
      }
    }

    /**
     * HelpFrame runs as a Runnable on its own thread.
     */
    private void ManualMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
      Thread helpFrameThread = new Thread(new HelpFrame());
      helpFrameThread.start();
    }

    private void AboutMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
      String message = "<html><b>LigPlot<SUP>+</SUP> " + VERSION + "</b>"
              + "<p>Written by Alex Morgan, 2009. "
              + "Current version: " + VERSION_DATE
              + "<p>&nbsp;<p>"
              + "LigPlot<SUP>+</SUP> is an interface to the LIGPLOT and DIMPLOT programs which generate"
              + "<br> schematic diagrams of protein-ligand and protein-protein interactions, respectively.";
      JOptionPane.showMessageDialog(frame, message);
    }

    /**
     * The three flags tell getRunOptions which tabs to hide when adding to an existing plot. An
     * antibody plot overrides the program type. If addReplacePlot chose Replace, ensemble is now
     * null and the flags stay false, so every tab is offered.
     */
    private void OpenPDBFileMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
      boolean cancelled = false;
      boolean haveLigplot = false;
      boolean haveDimplot = false;
      boolean haveAntibodyPlot = false;

      System.out.println("Open PDB file item selected");
      // Cleared so that a code typed or browsed earlier cannot leak into processPDB for this
      // entry.
      pdbCode = null;

      if (ensemble != null && ensemble.getnPDB() > 0) {
        cancelled = addReplacePlot();
        if (ensemble != null) {
          if (ensemble.getProgram() == Ensemble.LIGPLOT) {
            haveLigplot = true;
          }
          else {
            haveDimplot = true;
          }
          if (ensemble.isAntibody()) {
            haveLigplot = false;
            haveAntibodyPlot = true;
            haveDimplot = false;
          }
        }
      }
      if (!cancelled) {
        // With an alignment imported, the entry is chosen from its code list rather than typed or
        // browsed.
        if (coraFileName != null) {
          getAlignmentPDB();
        }
        else {
          addPDBEntry(haveLigplot, haveDimplot, haveAntibodyPlot);
        }
      }
    }

    /**
     * Without a PDB_DIR template there is nothing to build a path from, so it goes straight to the
     * file chooser. getPDBCode returns a resolved path, "Browse", or null when cancelled.
     */
    private void addPDBEntry(boolean haveLigplot,
            boolean haveDimplot, boolean haveAntibodyPlot) {

      String fileName = "Browse";
      String pdbDir = Params.getGlobalProperty(Params.PDB_DIR, 0);
      if (pdbDir != null) {
        fileName = getPDBCode();
      }
      if (fileName != null && fileName.equals("Browse")) {
        fileName = browsePDB();
      }
      if (fileName != null) {
        processPDB(fileName, haveLigplot, haveDimplot, haveAntibodyPlot);
      }
    }

    /**
     * Also sets pdbCode from the file name without its extension. processPDB uses it when the file
     * carries no code of its own.
     */
    private String browsePDB() {
      String fileName = null;
      File file = getFileName(RunExe.INPUT_PDB);
      if (file != null) {
        fileName = file.getPath();
        pdbCode = RunExe.stripExtension(file.getName());
      }
      else {
        fileName = null;
      }
      return fileName;
    }

    /**
     * Reads and interprets the PDB file, asks which plot to build, then runs the external program
     * into ensemble. It creates a new Ensemble only when none exists, so an existing one has the
     * new entry added to it.
     */
    private void processPDB(String fileName,
            boolean haveLigplot, boolean haveDimplot,
            boolean haveAntibodyPlot) {
      int option;
      int readFrom = PDBEntry.PDB_FILE;
      Cursor cursor = new Cursor(Cursor.WAIT_CURSOR);
      setCursor(cursor);
      System.out.println("Reading .pdb file ...");
      ReadPDBFile readFile = null;
      // Either exception leaves readFile null. That is reported once, in the dialog below, after
      // the wait cursor is cleared.
      try {
        readFile = new ReadPDBFile(fileName);
      } catch (FileNotFoundException ex) {
        System.out.println("*** ERROR. File not found:" + fileName);
      } catch (IOException ex) {
        System.out.println("*** ERROR. I/O error reading:" + fileName);
      }

      if (readFile != null) {
        pdb = readFile.getPDBEntry();
        // A code stored in the file wins. The name-derived pdbCode only fills a gap.
        if (pdb.getPDBCode() == null && pdbCode != null) pdb.setPDBCode(pdbCode);
        pdb.setReadFrom(readFrom);
        pdb.interpretData();
      }
      frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

      if (readFile == null) {
        JOptionPane.showMessageDialog(frame, "<html>Unable to read file: " + fileName,
            "File error", JOptionPane.ERROR_MESSAGE);
        return;
      }

      // Loops inside getRunOptions until the dialogue has no error or the user cancels. CANCEL
      // falls through both branches, so nothing runs.
      option = getRunOptions(haveLigplot, haveDimplot, haveAntibodyPlot);
      if (option == SelectInteraction.RUN_LIGPLOT) {
        System.out.println("Selected LIGPLOT ...\n");
        readFrom = PDBEntry.LIGPLOT_DRW_FILE;
        plotArea.newImage(ensemble);
        if (ensemble == null) {
          // readFrom changes to the .drw kind here, because the plot is built from the drawing the
          // external program writes, not from the PDB file.
          ensemble = new Ensemble(ralrelixParams, readFrom);
        }
        ensemble.setProgram(Ensemble.LIGPLOT);
        antibody = false;
        run = new RunExe(this, "lig");
        boolean ok = run.runLIGPLOT(frame, pdb, RunExe.LIGPLOT, plotMetal,
                includeWaters, filterWaters, fitLigands, readFrom,
                ensemble, dimplotOrientation, antibody,
                antibodyNumberingScheme, heavyChain, lightChain, plotArea,
                coraFileName, orderFirstSeq);
        if (ok) enableMenuItems();
        else disableMenuItems();

      }
      else if (option == SelectInteraction.RUN_DIMPLOT || option == SelectInteraction.RUN_ANTIBODY) {
        System.out.println("Selected DIMPLOT ...\n");
        // Keeps the reference held before this run, so that a failed run drops a newly created
        // Ensemble and the menus match what remains.
        Ensemble saveEnsemble = ensemble;
        readFrom = PDBEntry.DIMPLOT_DRW_FILE;
        plotArea.newImage(ensemble);
        if (ensemble == null) {
          ensemble = new Ensemble(ralrelixParams, readFrom);
        }
        ensemble.setProgram(Ensemble.DIMPLOT);
        ensemble.setOrientationOption(dimplotOrientation);
        antibody = false;
        // The antibody variant runs the same DIMPLOT program, with the ensemble flagged and the
        // chosen numbering scheme applied to the entry.
        if (option == SelectInteraction.RUN_ANTIBODY) {
          ensemble.setAntibody(true);
          pdb.setAntibodyNumberingScheme(antibodyNumberingScheme);
          antibody = true;
        }
        run = new RunExe(this, "dim");
        System.out.println("About to run DIMPLOT ...");
        System.out.println(" orderFirstSeq = " + orderFirstSeq);
        boolean ok = run.runLIGPLOT(frame, pdb, RunExe.DIMPLOT, plotMetal,
                dimplotIncludeWaters, filterWaters, fitLigands, readFrom,
                ensemble, dimplotOrientation, antibody,
                antibodyNumberingScheme, heavyChain, lightChain, plotArea,
                coraFileName, orderFirstSeq);
        if (ok) {
          enableMenuItems();
        }
        else {
          ensemble = saveEnsemble;
          if (ensemble == null) disableMenuItems();
          else enableMenuItems();
        }
      }
    }

    /**
     * Any plot on screen is offered for saving and then discarded before a new file is chosen.
     * Cancelling that save prompt leaves everything unchanged.
     */
    private void OpenDrwFileMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
      File file;
      boolean fileOk = true;
      boolean cancelled = false;
      if (ensemble != null) {
        cancelled = savePlotData();
      }
      if (!cancelled) {
        if (ensemble != null) {
          ralrelixParams = ensemble.getDefaultParams();
        } else {
          ralrelixParams = parameters.getParameters();
        }
        ensemble = null;
        file = getFileName(RunExe.INPUT_DRW);
        if (file != null) {
          fileOk = openDrwFile(file);
        }
        else {
          fileOk = false;
        }
      }
    }

    /**
     * Loads a .drw file into ensemble, creating one if needed, and redraws. The result is false
     * only when ReadDrwFile throws, and then an error dialog is shown and the menus are disabled.
     */
    private boolean openDrwFile(File file) {
      boolean fileOk = true;

      if (file != null) {
        if (file.exists()) {
          // The initial kind is LIGPLOT_DRW_FILE. The real program type is read from the file and
          // set on the ensemble below.
          if (ensemble == null) ensemble = new Ensemble(ralrelixParams, PDBEntry.LIGPLOT_DRW_FILE);
          String pdbCode = RunExe.stripExtension(file.getName());
          String fileName = file.getPath();
          System.out.println("Reading .drw file: " + fileName);
          ReadDrwFile drwFile;
          try {
            // The stripped file name is passed as the PDB code. The orientation argument is fixed
            // at PORTRAIT, and the stored orientation is read back from the file afterwards.
            drwFile = new ReadDrwFile(ensemble, fileName, pdbCode, false,
                    antibodyNumberingScheme, heavyChain, lightChain, RunExe.PORTRAIT,
                    false, frame, plotArea);
            fileOk = true;
            int program = drwFile.getProgram();
            // Only DIMPLOT drawings carry an orientation. Anything else resets the remembered
            // orientation to LANDSCAPE, so the next run dialogue starts from it.
            if (program == RunExe.DIMPLOT) {
              dimplotOrientation = drwFile.getOrientationOption();
            }
            else dimplotOrientation = RunExe.LANDSCAPE;
            antibody = drwFile.getAntibody();
            ensemble.setAntibody(antibody);
            ensemble.setProgram(program);
            ensemble.setOrientationOption(dimplotOrientation);
            // Runs after program, antibody flag and orientation are set on the ensemble.
            ensemble.finalProcessing();
          } catch (FileNotFoundException ex) {
            fileOk = false;
          } catch (IOException ex) {
            fileOk = false;
          }
          if (fileOk) {
            plotArea.newImage(ensemble);
          }
          else {
            JOptionPane.showMessageDialog(frame, "<html>I/O error reading: " + fileName,
                "File error", JOptionPane.ERROR_MESSAGE);
          }
          if (fileOk) enableMenuItems();
          else disableMenuItems();
        }
      }
      return fileOk;
    }

    private void recentreButtonActionPerformed(java.awt.event.ActionEvent evt) {
      plotArea.newImage(ensemble);
    }

    /**
     * In SELECTION mode the button is labelled "Edit" and edits only the selected molecules.
     * Otherwise it opens the global on/off dialogue.
     */
    private void onOffButtonActionPerformed(java.awt.event.ActionEvent evt) {
      if (moveBy == PlotArea.SELECTION) {  // selected individual residues
        molParamsDialogue();
      }
      else { // normal
        onOffDialogue();
      }
      plotArea.repaintImage();
    }

    private void onOffMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
      plotArea.repaintImage();  // in case not enabled
      onOffButtonActionPerformed(evt);
    }

    private void sizesButtonActionPerformed(java.awt.event.ActionEvent evt) {
      sizesDialogue();
      plotArea.repaintImage();
    }

    /**
     * Public, so callers outside this class can refresh it. Undo is offered only when more than
     * one coordinate set is stored. For example, a count of 1 shows the button but disables it,
     * and a null ensemble hides it.
     */
    public void checkUndoStatus() {
      if (ensemble == null) {
        undoButton.setVisible(false);
        undoButton.setEnabled(false);
      }
      else {
        undoButton.setVisible(true);
        int nStored = ensemble.getnStored();
        if (nStored > 1) undoButton.setEnabled(true);
        else undoButton.setEnabled(false);
      }
    }

    private void coloursButtonActionPerformed(java.awt.event.ActionEvent evt) {
      coloursDialogue();
      plotArea.repaintImage();
    }

    private void coloursMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
      coloursDialogue();
      plotArea.repaintImage();
    }

    private void PrintMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
      PrintUtilities.printComponent(plotArea);
    }

    private void onClose(java.awt.event.WindowEvent evt) {
      exitRoutine();
    }

    /**
     * The null checks skip resize events that arrive before plotArea is assigned or while no plot
     * is loaded.
     */
    private void resizeFrame(java.awt.event.ComponentEvent evt) {
      if (plotArea != null && ensemble != null) {
        plotArea.newImage(ensemble);
      }
    }

    private void sizeMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
      sizesDialogue();
      plotArea.repaintImage();
    }

    /**
     * Runs only when the global RASMOL_EXE setting exists and is not "NONE". enableMenuItems uses
     * the same test to show the button.
     */
    private void runRasMolButtonActionPerformed(java.awt.event.ActionEvent evt) {
      boolean ok = true;
      String rasmolExe = Params.getGlobalProperty(Params.RASMOL_EXE, 0);
      if (rasmolExe != null && !rasmolExe.equals("NONE")) {
        System.out.println("Rasmol exe = " + rasmolExe);
        run = new RunExe(this, "ras");
        ok = run.runRasMol(frame, ensemble);
      }

    }

    private void pathsMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
      pathsDialogue();
    }

    /**
     * Toggles split screen. "Move plot" appears in the mode list only while split, and each switch
     * resets the list to its first entry, "Move residue".
     */
    private void splitScreenButtonActionPerformed(java.awt.event.ActionEvent evt) {
      if (splitScreen) {
        splitScreen = false;
        splitScreenButton.setText("Split screen");
        moveModeComboBox.setModel(new DefaultComboBoxModel<String> (new String[] {"Move residue",
                      "Move atom", "Select residues"}));
        moveModeComboBox.setSelectedIndex(0);
      }
      else {
        splitScreen = true;
        splitScreenButton.setText("Merge back");
        moveModeComboBox.setModel(new DefaultComboBoxModel<String> (new String[] {"Move residue",
                      "Move atom", "Move plot", "Select residues"}));
        moveModeComboBox.setSelectedIndex(0);
      }
      plotArea.setSplitScreen(splitScreen);
      plotArea.newImage(ensemble);
    }

    private void writePSFileMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
      writePSFile();
    }

    /**
     * Only an explicit "Yes" deletes. Closing the dialog counts as "No".
     */
    private void DeleteFileMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
      boolean ok = false;
      Object[] options = {"Yes", "No"};
      int n = JOptionPane.showOptionDialog(frame,
          "Delete curently selected PDB entry?",
          "Confirm delete",
          JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE,
          null,
          options,
          options[0]);
      if (n == JOptionPane.YES_OPTION) ok = true;
      else if (n == JOptionPane.NO_OPTION) ok = false;

      if (ensemble != null && ok) {
        ensemble.deleteSelectedPDBEntry();
        int nPDB = ensemble.getnPDB();
        // Removing the last entry resets parameters and drops the ensemble, so the window returns
        // to its empty state.
        if (nPDB == 0) {
          if (ensemble != null) ralrelixParams = ensemble.getDefaultParams();
          else ralrelixParams = parameters.getParameters();
          ensemble = null;
        }
        if (ensemble != null) enableMenuItems();
        else disableMenuItems();
        plotArea.newImage(ensemble);
      }
    }

    /**
     * This item is enabled only while ensemble is non-null, so reading its type is safe here. The
     * flags keep the new entry to the same kind of plot.
     */
    private void AddFileMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
      if (coraFileName != null) {
        getAlignmentPDB();
      } else {
      if (ensemble.isAntibody()) addPDBEntry(false, false, true);
      else if (ensemble.getProgram() == Ensemble.LIGPLOT) {
        addPDBEntry(true, false, false);
      } else {
        addPDBEntry(false, true, false);
      }
    }
    }

    private void runPyMOLButtonActionPerformed(java.awt.event.ActionEvent evt) {
      boolean ok = true;
      String pyMOLExe = Params.getGlobalProperty(Params.PYMOL_EXE, 0);
      // Same guard as the RASMOL_EXE check in runRasMolButtonActionPerformed, using PYMOL_EXE.
      if (pyMOLExe != null && !pyMOLExe.equals("NONE")) {
      System.out.println("PyMOL exe = " + pyMOLExe);
      run = new RunExe(this, "pymol");
      ok = run.runPyMOL(frame, ensemble);
      }
    }

    private void runParamsMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
      runParamsDialogue();
    }

    private void ImportMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
      importAlignment();
    }

    /**
     * Indexes 0 and 1 always mean residue and atom. "Select residues" is at index 2 or 3 depending
     * on the list, so it is matched by name. Whatever remains ("Move plot", or index -1 while the
     * list is empty) becomes BY_PDB.
     */
    private void moveModeComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
      String name = "";
      int index = moveModeComboBox.getSelectedIndex();
      if (index > -1) {
        name = moveModeComboBox.getItemAt(index).toString();
      }
      if (index == 0) {// Move residues
        plotArea.setMoveBy(PlotArea.BY_RESIDUE);
        moveBy = PlotArea.BY_RESIDUE;
      }
      else if (index == 1) {// Move atoms
        plotArea.setMoveBy(PlotArea.BY_ATOM);
        moveBy = PlotArea.BY_ATOM;
      }
      else if (name.equals("Select residues")) {
        plotArea.setMoveBy(PlotArea.SELECTION);
        moveBy = PlotArea.SELECTION;
      }
      else { // Move plots
        plotArea.setMoveBy(PlotArea.BY_PDB);
        moveBy = PlotArea.BY_PDB;
      }
      // Selection mode hides sizes, colours and undo and relabels on/off as "Edit", because those
      // actions apply to the whole plot.
      if (moveBy == PlotArea.SELECTION) {
        disableEditButtons();
      }
      else {
        enableEditButtons();
      }
    }

    /**
     * The local count is reduced by one to reflect the single restore. For example, 2 stored sets,
     * then a restore, then 1, which disables the button.
     */
    private void undoButtonActionPerformed(java.awt.event.ActionEvent evt) {

      int nStored = 0;
      if (ensemble != null) {
        nStored = ensemble.getnStored();
      }
      if (nStored > 1) {
        ensemble.restoreCoords();
        nStored--;
        plotArea.repaintImage();
      }
      if (nStored < 2) {
        undoButton.setEnabled(false);
      }
    }

    /**
     * Returns true when the caller should abort. Add keeps the ensemble. Replace offers to save,
     * then drops the ensemble unless that save prompt was cancelled. Cancel or closing the dialog
     * aborts.
     */
    private boolean addReplacePlot() {
      boolean cancelled = false;
      boolean ok = true;
      Object[] options = {"Add", "Replace", "Cancel"};

      int n = JOptionPane.showOptionDialog(frame,
          "Do you want to add to current plot or replace it?",
          "Add/replace",
          JOptionPane.YES_NO_CANCEL_OPTION,
          JOptionPane.QUESTION_MESSAGE,
          null,
          options,
          options[0]);
      if (n == JOptionPane.YES_OPTION) ok = true;
      else if (n == JOptionPane.NO_OPTION) {
        cancelled = savePlotData();
        if (!cancelled) {
          if (ensemble != null) {
            ralrelixParams = ensemble.getDefaultParams();
          }
          else {
            ralrelixParams = parameters.getParameters();
          }
          ensemble = null;
        }
      }
      else if (n == JOptionPane.CANCEL_OPTION) {
        ok = false;
        cancelled = true;
      }
      else {
        ok = false;
        cancelled = true;
      }
      return cancelled;
    }

    private void coloursDialogue() {
      ColourSelection dialogue = new ColourSelection(this, true,
              ensemble, parameters, ralrelixParams);
      dialogue.setLocationRelativeTo(this);
      dialogue.setVisible(true);
      plotArea.repaintImage();
    }

    /**
     * The exit is abandoned when the save prompt is cancelled. Before exiting, the last RunExe
     * deletes its temporary directory and log file.
     */
    private void exitRoutine() {
      boolean cancelled = false;
      Properties params = null;

      System.out.println("Exit option selected");
      if (ensemble != null) {
        cancelled = savePlotData();
      }
      if (!cancelled) {
        if (ensemble == null) params = ralrelixParams;
        else {
          params = ensemble.getDefaultParams();
        }
        if (run != null) {
          run.deleteTmpDir();
          run.deleteLogFile();
        }
        System.exit(0);
      }
    }

    /**
     * Tries the PDB_DIR templates at index 0, 1, 2 and so on until one names an existing file or
     * no template is left. Each miss is added to an HTML message. For example, two misses give
     * "Tried: A<P>&nbsp;&nbsp;and B". Returns null when nothing is found.
     */
    private String formatFileName(String pdbCode) {
      boolean done = false;
      boolean found = false;
      boolean inCode = false;
      String errorMessage = null;
      String pdbDir, fileName = "";
      Cursor cursor = new Cursor(Cursor.WAIT_CURSOR);
      setCursor(cursor);

      int iDir = 0;
      while (!found && !done) {
        pdbDir = Params.getGlobalProperty(Params.PDB_DIR, iDir);
        iDir++;
        if (pdbDir != null) {
          fileName = generatePDBFileName(pdbDir, pdbCode);
          found = FileIO.checkFile(fileName);
          if (!found) {
            if (errorMessage == null) {
              errorMessage = "<html>File not found.<P>Tried: ";
            }
            else errorMessage += "<P>" + "&nbsp;&nbsp;and ";
            errorMessage += "<b>" + fileName + "</b>";
            fileName = null;
          }
        }
        else done = true;
      }
      frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      if (!found) {
        JOptionPane.showMessageDialog(frame, errorMessage, "PDB file not found",
                JOptionPane.ERROR_MESSAGE);
        fileName = null;
      }

      return fileName;
    }

    /**
     * Copies the template, dropping brackets. Inside [ ], each letter a to d is replaced by the
     * code character at that position, and other characters are copied as they are. For example,
     * "/data/[bc]/pdb[abcd].ent" with code "1abc" gives "/data/ab/pdb1abc.ent".
     */
    private String generatePDBFileName(String pdbDir, String pdbCode) {
      boolean inCode = false;
      String fileName = null;
      String templateCode = "abcd";

      fileName = "";
      for (int i = 0; i < pdbDir.length(); i++) {
        char ch = pdbDir.charAt(i);
        if (ch == '[') {
          inCode = true;
        } else if (ch == ']') {
          inCode = false;
        } else if (inCode) {
          int ichar = templateCode.indexOf(ch);
          if (ichar > -1 && ichar < 4) {
            fileName += pdbCode.charAt(ichar);
          } else {
            fileName += ch;    // assume formatting code character
          }
        } else {
          fileName += ch;
        }
      }
      return fileName;
    }
    /**
     * Lists every code from the imported alignment, marking those already in the ensemble with "
     * *". It preselects the first unmarked code, or index 0 if all are marked. For example, with
     * [1abc, 2xyz] and 1abc shown, 2xyz is selected.
     */
    private void getAlignmentPDB() {
      boolean ok = false;
      int iEntry;
      String code;
      String[] codeList = new String[pdbCodeList.size()];
      PDBEntry pdbOnScreen;
      int nItems = 0;
      int select = -1;
      boolean haveOnScreen = false;
      Vector pdbEntryList = null;
      if (ensemble!=null) pdbEntryList = ensemble.getPDBEntryList();
      for (int iPDB=0; iPDB<pdbCodeList.size(); iPDB++) {
        code = (String)pdbCodeList.get(iPDB);
        String listEntry = code;
        boolean onScreen = false;
        if (pdbEntryList != null) {
          for (iEntry=0; iEntry<pdbEntryList.size() && !onScreen; iEntry++) {
            pdbOnScreen = (PDBEntry)pdbEntryList.get(iEntry);
            if (code.equals(pdbOnScreen.getPDBCode())) {
              haveOnScreen = true;
              onScreen = true;
              listEntry += " *";
            }
          }
        }
        if (!onScreen && select == -1) {
          select = iPDB;
        }
        codeList[nItems++] = listEntry;
      }

      SelectPDBCode dialogue = new SelectPDBCode(this, codeList, true);
      dialogue.setLocationRelativeTo(this);
      if (select  < 0) select = 0;
      dialogue.highlightDefaultPDB(select);
      if (haveOnScreen) dialogue.getNoteLabel().setVisible(true);
      else dialogue.getNoteLabel().setVisible(false);
      // The current plot type decides which tabs getRunOptions leaves enabled. When nothing is
      // loaded, all flags stay false.
      boolean haveLigplot = false;
      boolean haveDimplot = false;
      boolean haveAntibodyPlot = false;
      if (ensemble != null) {
        if (ensemble.isAntibody()) haveAntibodyPlot = true;
        else if (ensemble.getProgram() == Ensemble.LIGPLOT) {
          haveLigplot = true;
        } else {
          haveDimplot = true;
        }
      }
      dialogue.setVisible(true);
      int option = dialogue.getOption();
      // The chosen code is resolved through the PDB_DIR templates. Nothing runs when it cannot be
      // found.
      if (option == SelectPDBCode.PDB_SELECTED) {
        String selectedCode = dialogue.getSelectedCode();
        String fileName = formatFileName(selectedCode);
        if (fileName != null) {
          processPDB(fileName, haveLigplot, haveDimplot, haveAntibodyPlot);
        }
      }
    }

    /**
     * Any argument containing ".drw" is a candidate. The last existing one wins and sets the
     * starting folder. For example, with "a.drw b.drw" both present, b.drw is opened.
     */
    private File getArgs(String[] args) {
      File drwFile = null;
      for (int i = 0; i < args.length; i++) {
        if (args[i].contains(".drw")) {
          File file = new File(args[i]);
          if (file.exists()) {
            drwFile = file;
            String path = file.getParent();
            if (path != null) currentDirectory = path;
          }
          else {
            JOptionPane.showMessageDialog(frame,
                    "<html>Unable to locate file: " + args[i],
                    "File not found",
                    JOptionPane.ERROR_MESSAGE);
          }
        }
      }
      return drwFile;
    }

    /**
     * Picks the executable directory for the OS name. "unix" and null keep EXE_DIR, and 32-bit
     * Windows gets EXE_WIN32_DIR.
     */
    private void getPaths(String OS) {
      String exeDirectory = EXE_DIR;
      if (OS != null) {
        if (OS.equals("Windows")) {
          exeDirectory = EXE_WIN_DIR;
          if (is32Bit()) exeDirectory = EXE_WIN32_DIR;
        }
        else if (OS.equals("Mac")) {
          exeDirectory = EXE_MAC_DIR;
        }
        else if (OS.equals("linux")) {
          exeDirectory = EXE_LINUX_DIR;
        }
        else if (OS.equals("linux64")) {
          exeDirectory = EXE_LINUX64_DIR;
        }
      }

      File docsDir = new File(DOCS_DIR);
      File exeDir = new File(exeDirectory);
      File imgDir = new File(IMAGE_DIR);
      File libDir = new File(LIB_DIR);
      File paramDir = new File(PARAM_DIR);

      System.out.println("Operating system = " + OS);
      System.out.println("EXE directory = " + exeDir);
      // If all directories exist OK, just use the relative pathnames
      if (libDir.exists() && imgDir.exists() && paramDir.exists()) {
        docsPath = docsDir.getAbsolutePath();
        exePath = exeDir.getAbsolutePath();
        imgPath = imgDir.getAbsolutePath();
        libPath = libDir.getAbsolutePath();
        paramPath = paramDir.getAbsolutePath();

        System.out.println("1. Found library directory at " + libPath);
        System.out.println("1. Found exe directory at " + exePath);

      } else {  // if not all directories exist, get paths from location of RalreLix.jar file
        URL location = getClass().getProtectionDomain().getCodeSource().getLocation();
        String jarLocation = location.getFile();
        System.out.println("Location = " + location.getFile());
        // Everything before the jar name becomes the root. For example, "/opt/app/RalreLix.jar"
        // gives libPath "/opt/app/lib". If the name is not found the paths stay null.
        int iPos = jarLocation.indexOf("RalreLix.jar");
        if (iPos > 0) {
          docsPath = jarLocation.substring(0, iPos) + DOCS_DIR;
          exePath = jarLocation.substring(0, iPos) + exeDirectory;
          imgPath = jarLocation.substring(0, iPos) + IMAGE_DIR;
          libPath = jarLocation.substring(0, iPos) + LIB_DIR;
          paramPath = jarLocation.substring(0, iPos) + PARAM_DIR;

          System.out.println("2. Found library directory at " + libPath);
          System.out.println("2. Found exe directory at " + exePath);
        }

      }
    }

    /**
     * Reprompts until it gets a 4-character code that resolves to a file, or Browse, Cancel or a
     * closed dialog. Returns the path, "Browse", or null. pdbCode holds the typed text even on
     * cancel.
     */
    private String getPDBCode() {
      boolean done = false;
      String fileName = null;
      String message1 = "<html>Enter 4-character PDB code:";
      // Final so the anonymous JOptionPane subclass can give it focus.
      final JTextField textField = new JTextField(4);

      while (!done) {
      Object[] array = {message1, textField};
      Object[] options = {"OK", "Cancel", "Browse"};

      // Give the text field the initial focus when the dialog opens
      final JOptionPane optionPane = new JOptionPane(
                                    textField,
                                    JOptionPane.QUESTION_MESSAGE,
                                    JOptionPane.YES_NO_CANCEL_OPTION,
                                    null,
                                    options,
                                    options[0]) {
        @Override
        public void selectInitialValue() {
          textField.requestFocusInWindow();
        }
      };
      optionPane.createDialog(frame, "Enter PDB code").setVisible(true);

      Object selection = optionPane.getValue();
      // A closed dialog gives a null value and is treated as Cancel.
      String choice = "Cancel";
      if (selection != null) {
        choice = selection.toString();
      }
      pdbCode = textField.getText();
      System.out.println("Text entered: [" + pdbCode + "]");
      if (choice.equals("OK")) {
        // Only the length is checked. A 4-character code that matches no file gets
        // formatFileName's error, and the loop asks again.
        if (pdbCode.length() == 4) {
          fileName = formatFileName(pdbCode);
          if (fileName != null) {
            done = true;
          }
        }
        else {
          JOptionPane.showMessageDialog(frame, "<html>Invalid PDB code: " + pdbCode,
                  "PDB code error", JOptionPane.ERROR_MESSAGE);
        }
      }
      else if (choice.equals("Cancel")) {
        done = true;
      }
      else if (choice.equals("Browse")) {
        fileName = "Browse";
        done = true;
      }
      else {
        done = true;
        fileName = null;
      }
      }
      return fileName;
    }

    /**
     * Shows SelectInteraction until it closes without an error or with CANCEL. The options are
     * copied back into the fields even after a cancel. Tabs are disabled so that an added entry
     * matches the existing plot type.
     */
    private int getRunOptions(boolean haveLigplot, boolean haveDimplot,
                                             boolean haveAntibodyPlot) {
      boolean done = false;
      boolean ok = true;
      int option = SelectInteraction.CANCEL;
      int program = RunExe.LIGPLOT;
      if (ensemble != null) program = ensemble.getProgram();

      // Reset on each call. It becomes true only when the chosen molecule is of type MOL_METAL.
      plotMetal = false;
      while (!done) {
        SelectInteraction dialogue = new SelectInteraction(this, true, pdb);
        dialogue.setLocationRelativeTo(this);

        dialogue.showPDBstats(pdb);
        if (haveLigplot) {
          dialogue.setAntibodyTab(false);
          dialogue.setDimplotTab(false);
        }
        if (haveDimplot) {
          dialogue.setAntibodyTab(false);
          dialogue.setLigplotTab(false);
          dialogue.setPageLayoutButtonGroup(false);
        }
        if (haveAntibodyPlot) {
          dialogue.setDimplotTab(false);
          dialogue.setLigplotTab(false);
          dialogue.setAntibodyPageLayoutButtonGroup(false);
        }

        // Both page-layout groups are disabled for every plot type, so the flags above do not
        // affect them.
        dialogue.setPageLayoutButtonGroup(false);
        dialogue.setAntibodyPageLayoutButtonGroup(false);

        if (haveLigplot) dialogue.setFitLigandsCheckBox(true);
        else dialogue.setFitLigandsCheckBox(false);

        dialogue.setIncludeWatersOption(includeWaters);
        dialogue.setDimplotIncludeWatersOption(dimplotIncludeWaters);
        dialogue.setAntibodyIncludeWatersOption(dimplotIncludeWaters);
        dialogue.setFilterWatersOption(filterWaters);

        dialogue.setOrderFirstSeqOption(orderFirstSeq);

        dialogue.setOrientationOption(dimplotOrientation);
        dialogue.setVisible(true);

        option = dialogue.getOption();
        Molecule selectedMolecule = dialogue.getSelectedMolecule();
        if (selectedMolecule != null && selectedMolecule.getMoleculeType() ==
             Molecule.MOL_METAL) plotMetal = true;
        includeWaters = dialogue.getIncludeWatersOption();
        filterWaters = dialogue.getFilterWatersOption();
        orderFirstSeq = dialogue.getOrderFirstSeqOption();
        fitLigands = dialogue.getFitLigandsOption();
        dimplotIncludeWaters = dialogue.getDimplotIncludeWatersOption();
        dimplotOrientation = dialogue.getOrientationOption();
        if (option == SelectInteraction.RUN_ANTIBODY) {
          antibodyNumberingScheme = dialogue.getAntibodyNumberingScheme();
          heavyChain = dialogue.getHeavyChain();
          lightChain = dialogue.getLightChain();
        }

        if (option == SelectInteraction.CANCEL) {
          done = true;
        }
        else if (!dialogue.getError()) {
          done = true;
        }
      }
      return option;
    }

    /**
     * Builds a chooser with filters for the requested kind: an open dialog for inputs, a save
     * dialog for outputs. Returns null on cancel. On approval it records the folder, file and kind
     * for the next call.
     */
    private File getFileName(int inOut) {
      File file = null;
      Cursor cursor = new Cursor(Cursor.WAIT_CURSOR);
      setCursor(cursor);
      fc = new JFileChooser(currentDirectory, fsv);
      fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      if (inOut == RunExe.INPUT_DRW || inOut == RunExe.OUTPUT_DRW) {
        FileNameExtensionFilter drwFilter = new FileNameExtensionFilter(
                                          "LIGPLOT drw files (*.drw)", "drw");
        fc.addChoosableFileFilter(drwFilter);
      }
      else if (inOut == RunExe.INPUT_PDB) {
        // Accepts any ".gz" file, since FileNameExtensionFilter matches only the last extension.
        FileNameExtensionFilter pdbFilter = new FileNameExtensionFilter(
                          "Gzipped PDB files (*.pdb.gz, *.ent.gz)", "gz", "gz");
        fc.addChoosableFileFilter(pdbFilter);
        pdbFilter = new FileNameExtensionFilter(
                          "PDB files (*.pdb, *.ent)", "pdb", "ent");
        fc.addChoosableFileFilter(pdbFilter);
      }
      else if (inOut == RunExe.OUTPUT_PS) {
        FileNameExtensionFilter psFilter = new FileNameExtensionFilter(
                          "PostScript files (*.ps)", "ps");
        fc.addChoosableFileFilter(psFilter);
      }
      else if (inOut == RunExe.INPUT_CORA) {
        FileNameExtensionFilter coraFilter = new FileNameExtensionFilter(
                          "Alignment files (*.aln, *.cora, *.caf, *.fasta)", "aln", "cora", "caf",
                          "fasta");
        fc.addChoosableFileFilter(coraFilter);
      }

      String label;
      if (inOut == RunExe.INPUT_PDB || inOut == RunExe.INPUT_DRW
              || inOut == RunExe.INPUT_CORA) {
        fc.setDialogType(JFileChooser.OPEN_DIALOG);
        label = "Open";
      }
      else {
        fc.setDialogType(JFileChooser.SAVE_DIALOG);
        label = "Save";
        if (currentFile != null && inOut == prevInOut) fc.setSelectedFile(
                                                                 currentFile);
      }
      int returnVal = fc.showDialog(this, label);
      frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        file = fc.getSelectedFile();
        String fileName = file.getName();
        String fullName = file.getPath();
        currentDirectory = file.getParent();
        currentFile = file;
        prevInOut = inOut;
        System.out.println("Opening: " + fullName);
        System.out.println("File name: " + fileName);
        System.out.println("Directory: " + currentDirectory);
      }
      else {
        System.out.println("Open command cancelled by user.");
      }
      return file;
    }

    /**
     * Matches substrings of the upper-cased os.name. Windows is tested first, then Linux, Unix,
     * and Mac or Darwin. Linux becomes "linux64" when os.arch contains "64", for example "amd64".
     * An unmatched name warns and returns null.
     */
    private String getOperatingSystem() {
      String OSName = null;
      String OS = System.getProperty("os.name");
      String Platform = System.getProperty("os.platform");
      String Version = System.getProperty("os.version");
      String Arch = System.getProperty("os.arch");
      System.out.println("OS " + OS);
      System.out.println("Platform " + Platform);
      System.out.println("Version " + Version);
      System.out.println("Arch " + Arch);
      if (OS.toUpperCase().indexOf("WINDOWS") > -1) {
        OSName = "Windows";
      }
      else if (OS.toUpperCase().indexOf("LINUX") > -1) {
        OSName = "linux";
        if (Arch.contains("64")) OSName = "linux64";
      }
      else if (OS.toUpperCase().indexOf("UNIX") > -1) {
        OSName = "unix";
      }
      else if (OS.toUpperCase().indexOf("MAC") > -1 ||
              OS.toUpperCase().indexOf("DARWIN") > -1) {
        OSName = "Mac";
      }

      if (OSName == null) {
        JOptionPane.showMessageDialog(frame, "<html>Unable to recognize your " +
                            " operating system:<P>"
                + OS + "<P>The graphics viewer will still work, but "
                + "the LIGPLOT executables will not.",
                "Unknown operating system: ", JOptionPane.WARNING_MESSAGE);
      }
      return OSName;
    }

    /**
     * PROCESSOR_ARCHITECTURE "x86" alone is not enough. A 32-bit process on 64-bit Windows also
     * sets PROCESSOR_ARCHITEW6432, and then the 64-bit EXE_WIN_DIR is kept.
     */
    private boolean is32Bit() {
      boolean thirtyTwoBit = false;
      String winArchitecture = System.getenv("PROCESSOR_ARCHITECTURE");
      System.out.println("In is32Bit() with architecture = " + winArchitecture.toLowerCase());

      if (winArchitecture.toLowerCase().equals("x86")) {
        // Check for a Wow64 redirection.
        System.out.println("--- Checking 6432");
        String processorArchitecture = System.getenv("PROCESSOR_ARCHITEW6432");
        if (processorArchitecture == null)
          thirtyTwoBit = true;
      }
      return thirtyTwoBit;
    }

    private void importAlignment() {
      String fileName;
      File file;
      // With an alignment already stored, Replace clears it and goes on to the chooser. Delete
      // clears it and stops. Cancel or close keeps it.
      if (coraFileName != null) {
        Object[] options = {"Replace", "Delete", "Cancel"};
        int n = JOptionPane.showOptionDialog(frame,
            "<html>Already have an alignment stored."
                + "Do you want to replace it with a new one, or delete it altogether?",
            "Replace/delete",
            JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null,
            options,
            options[0]);
        if (n == JOptionPane.YES_OPTION) {
          coraFileName = null;
          pdbCodeList = null;
        }
        else if (n == JOptionPane.NO_OPTION) {
          coraFileName = null;
          pdbCodeList = null;
          return;
        }
        else {
          return;
        }
      }
      file = getFileName(RunExe.INPUT_CORA);
      if (file != null) {
        fileName = file.getPath();
      }
      else {
        fileName = null;
      }
      if (fileName != null) {
        Cursor cursor = new Cursor(Cursor.WAIT_CURSOR);
        setCursor(cursor);
        System.out.println("Reading CORA file ...");

        ReadCORAFile readFile = null;
        boolean fileOk = true;
        try {
          readFile = new ReadCORAFile(fileName);
        } catch (FileNotFoundException ex) {
          System.out.println("*** ERROR. File not found:" + fileName);
          fileOk = false;
        } catch (IOException ex) {
          System.out.println("*** ERROR. I/O error reading:" + fileName);
          fileOk = false;
        }

        frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        if (readFile != null) {
          // pdbCodeList is assigned before it is checked. On any rejection below, coraFileName
          // stays unset, so the alignment never becomes active.
          pdbCodeList = readFile.getPDBCodeList();
          if (pdbCodeList == null || pdbCodeList.size()==0) {
            JOptionPane.showMessageDialog(frame,
              "CORA file empty or not in correct format",
              "Unable to get alignment",
              JOptionPane.WARNING_MESSAGE);
            return;
          }
          // With a plot open, its first PDB entry is the reference, and it must appear in the
          // alignment. pdbList is shown only when the loop ran to the end, so it then holds every
          // code.
          if (ensemble != null && ensemble.getnPDB() > 0) {
            int iPDB;
            String code;
            boolean haveCode = false;
            String pdbList = "";
            String pdbCode = ((PDBEntry)ensemble.getPDBEntryList().get(0)).getPDBCode();
            for (iPDB=0; iPDB<pdbCodeList.size() && !haveCode; iPDB++) {
              code = (String)pdbCodeList.get(iPDB);
              pdbList += code + " ";
              if (code.equals(pdbCode)) haveCode = true;
            }
            if (!haveCode) {
              JOptionPane.showMessageDialog(frame, "<html>CORA file "
                + "does not contain the reference PDB " + "entry: "
                + pdbCode + "<P>Only contains " + "structures: "
                + pdbList, "Reference structure not in "
                + "alignment", JOptionPane.WARNING_MESSAGE);
              return;
            }
          }
          coraFileName = fileName;
          getAlignmentPDB();
        }
      }
    }

    /**
     * The editor needs at least one molecule selected on the plot. Otherwise the user is told to
     * click atoms or bonds, and nothing opens.
     */
    private void molParamsDialogue() {
      ArrayList selectedMoleculeList = plotArea.getSelectedMoleculesList();
      if (selectedMoleculeList.size() == 0) {
        String errorMessage = "<html>No molecules selected for editing"
                          + "<p>Click on atoms or bonds to select";
        JOptionPane.showMessageDialog(frame, errorMessage, "Nothing selected",
                       JOptionPane.ERROR_MESSAGE);
        return;
      }
      MolParamsSelection dialogue = new MolParamsSelection(this, true,
                        selectedMoleculeList, ensemble);
      dialogue.setLocationRelativeTo(this);
      dialogue.setVisible(true);
      plotArea.repaintImage();
    }
    private void onOffDialogue() {
      OnOffSelection dialogue = new OnOffSelection(this, true, ensemble,
              parameters, ralrelixParams);
      dialogue.setLocationRelativeTo(this);
      dialogue.setVisible(true);
      plotArea.repaintImage();
    }

    /**
     * Reads the Base64 file and splits it on "::" into company, start date text, start time in ms,
     * expiry label and checksum. It checks the CRC32 of date text, company and a fixed suffix,
     * then checks the expiry, then rejects "Academic". Only a file that passes all three has its
     * details passed to plotArea.
     */
    private boolean checkLicence() {
      boolean ok = true;
      FileInputStream licenceFileStream = null;
      Date today = new Date();
      long todayNo = today.getTime();   // Today's date in ms since the epoch
      String fileName = paramPath + "/" + RalreLixFrame.licenceFile;
      File file = new File(fileName);
      try {
        licenceFileStream = new FileInputStream(file);
        int size = licenceFileStream.available();
        byte[] bytes = new byte[size];
        // A short read gives false without a dialog.
        if (licenceFileStream.read(bytes) != size) return false;

        String encoded = new String(bytes);
        String decoded = Base64.decodeString(encoded);
        String[] token = decoded.split("::");
        String companyName = token[0];
        String dateString = token[1];
        long dateNo = Long.parseLong(token[2]);
        String expires = token[3];
        long checkSum = Long.parseLong(token[4]);

        CRC32 crc = new CRC32();
        String checkSumString = dateString + companyName + "ralos";
        byte[] checkSumBytes = checkSumString.getBytes();
        crc.update(checkSumBytes);
        long checkSumCheck = crc.getValue();

        if (checkSum != checkSumCheck) {
          JOptionPane.showMessageDialog(this,
            "Error in licence file checksum. Program cannot be run", "Checksum error", JOptionPane.ERROR_MESSAGE);
          return false;
        }
        
        // The labels map to days. Any other label leaves daysAllowed at 0, so only a daysElapsed
        // of 0 passes. For example, a "1 week" start 10 days ago gives 10 > 7, which is expired.
        if (!expires.equals("Indefinite")) {
          int daysAllowed = 0;
          if (expires.equals("1 week")) daysAllowed = 7;
          else if (expires.equals("2 weeks")) daysAllowed = 14;
          else if (expires.equals("1 month")) daysAllowed = 31;
          else if (expires.equals("6 months")) daysAllowed = 183;
          else if (expires.equals("1 year")) daysAllowed = 366;

          // Number of days since beginning of trial
          int daysElapsed =  (int)((todayNo - dateNo)/MS_PER_DAY);
          if (daysElapsed > daysAllowed) {
            JOptionPane.showMessageDialog(this,
                    "<html><b>Licence has expired</b><P>&nbsp;"
                    + "<P>Licence start date: " + dateString + " for " + expires + "."
                    + "<P>&nbsp;"
                    + "<P>Program cannot be run",
                    "Licence expired",
                    JOptionPane.ERROR_MESSAGE);
            return false;
          }
        }
        if (companyName.equals("Academic")) {
          JOptionPane.showMessageDialog(this,
                    "<html><b>Academic licence no longer valid</b><P>&nbsp;"
                            + "<P>Your licence file is not valid for this version of the program."
                            + "<P>Please visit <B>LigPlot<SUP>+</SUP></B> "
                            + "website to obtain a new academic licence.",
                    "Invalid licence",
                    JOptionPane.ERROR_MESSAGE);
          return false;
        }
        plotArea.setLicenceInfo(companyName, dateString, expires);
      }
      catch (FileNotFoundException err) {
        JOptionPane.showMessageDialog(this, "<html>Licence file not found:"
              + "<P>" + fileName
              + "<P>Program cannot be run",
              "Missing licence file",
              JOptionPane.ERROR_MESSAGE);
        return false;
      }
      catch (IOException err) {
        JOptionPane.showMessageDialog(this,
                "Licence file unreadable. Program cannot be run",
                "Corrupt licence file",
                JOptionPane.ERROR_MESSAGE);
        return false;
      }
      finally {
        if (licenceFileStream != null) {
          try {
            licenceFileStream.close();
          } catch (IOException ex) {
            System.out.println("*** Warning. Error closing licence file: "
                             + file.getAbsolutePath());
          }
        }
      }
      return ok;
    }

    // Get icons for RasMol and PyMOL
    public void readIcons() {
      String iconName;
      for (int i=0; i<NICONS; i++) {
        iconName = imgPath  + "/" + ICON[i];
        icon[i] = createImageIcon(iconName, ICON[i]);
        if (icon[i] != null) System.out.println("Icon read in: " + iconName);
      }
    }

    /**
     * Returns null only when the file path cannot be turned into a URL.
     */
    protected ImageIcon createImageIcon(String iconName, String description) {
      try {
        File file = new File(iconName);
        URL imageURL = file.toURI().toURL();
        return new ImageIcon(imageURL, description);
      } catch (MalformedURLException ex) {
        System.err.println("Couldn't find icon: " + iconName);
      }
      return null;
    }

    /**
     * Asks for a target, adding ".drw" when it is missing, so "plot" becomes "plot.drw". An
     * existing file asks to overwrite with No as the default. No reopens the chooser. Cancel or
     * close aborts. Returns true only when WriteDrwFile completes.
     */
    private boolean saveDrwFile() {
      String fileName;
      File file = null;
      boolean saved = false;
      boolean done = false;
      boolean exists = false;
      boolean writeFile = false;

      while (!done) {
        file = getFileName(RunExe.OUTPUT_DRW);
        fileName = null;
        if (file != null) {
          fileName = file.getPath();
          if (!fileName.endsWith(".drw")) {
            fileName = fileName + ".drw";
            file = new File(fileName);
          }

          if (file != null && file.exists()) {
            Object[] options = {"Yes", "No", "Cancel"};

            int n = JOptionPane.showOptionDialog(frame,
                    "File already exists. Do you want to overwrite it?",
                    "File exists",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[1]);
            if (n == JOptionPane.YES_OPTION) {
              done = true;
              writeFile = true;
            }
            else if (n == JOptionPane.NO_OPTION) {
              done = false;
              writeFile = false;
            }
            else if (n == JOptionPane.CANCEL_OPTION) {
              done = true;
              writeFile = false;
            }
            else {
              done = true;
              writeFile = false;
            }
          }
          else if (file != null) {
            done = true;
            writeFile = true;
          }
          else {
            done = true;
          }
        }
        else {
          done = true;
        }
      }
      if (file != null && writeFile) {
        System.out.println("Saving .drw file to: " + file.getPath());
        try {
          new WriteDrwFile(file.getPath(), ensemble, false);
          saved = true;
        } catch (IOException error) {
          System.out.println("*** ERROR. I/O error writing: " + file);
          JOptionPane.showMessageDialog(frame, "<html>I/O error writing: " + file,
              "File error", JOptionPane.ERROR_MESSAGE);
        }
      }
      return saved;
    }

    /**
     * Returns true when the surrounding action should stop. With Yes, a save that fails or is
     * aborted also returns true. No returns false. Cancel or close returns true.
     */
    private boolean savePlotData() {
      boolean cancelled = false;
      if (plotArea != null) {
      }

      Object[] options = {"Yes", "No", "Cancel"};
      int n = JOptionPane.showOptionDialog(frame,
          "Do you want to save changes to current file?",
          "Save changes",
          JOptionPane.YES_NO_CANCEL_OPTION,
          JOptionPane.QUESTION_MESSAGE,
          null,
          options,
          options[0]);
      if (n == JOptionPane.YES_OPTION) {
        cancelled = !saveDrwFile();
      }
      else if (n == JOptionPane.NO_OPTION) {boolean ok = true;
      }
      else if (n == JOptionPane.CANCEL_OPTION) {
        boolean ok = false;
        cancelled = true;
      }
      else {
        boolean ok = false;
        cancelled = true;
      }
      return cancelled;
    }

    private void pathsDialogue() {
      ParameterEditor dialogue = new ParameterEditor(this, true, parameters,
              ralrelixParams);
      dialogue.setLocationRelativeTo(this);
      dialogue.setVisible(true);
    }

    private void runParamsDialogue() {
      RunParamsSelection dialogue = new RunParamsSelection(this, true,
              ensemble, parameters, ralrelixParams);
      dialogue.setLocationRelativeTo(this);
      dialogue.setVisible(true);
    }

    /**
     * With no plot loaded, the size dialogue is opened for the LIGPLOT program.
     */
    private void sizesDialogue() {
      int program = RunExe.LIGPLOT;
      if (ensemble != null) {
        program = ensemble.getProgram();
      }
      SizeSelect dialogue = new SizeSelect(this, true, ensemble, parameters,
              ralrelixParams, plotArea, program);
      dialogue.setLocationRelativeTo(this);
      dialogue.setVisible(true);
      plotArea.repaintImage();
    }

    /**
     * Same chooser and overwrite loop as saveDrwFile, with ".ps". PSOptions then sets the layout,
     * which persists in the fields. The success message appears only when WritePSFile reports OK.
     */
    private void writePSFile() {
      String fileName;
      File file = null;
      boolean done = false;
      boolean writeFile = false;

      while (!done) {
        file = getFileName(RunExe.OUTPUT_PS);
        if (file != null) {
          fileName = file.getPath();
          if (!fileName.endsWith(".ps")) {
            fileName = fileName + ".ps";
            file = new File(fileName);
          }

          if (file != null && file.exists()) {
            Object[] options = {"Yes", "No", "Cancel"};

            int n = JOptionPane.showOptionDialog(frame,
              "File already exists. Do you want to overwrite it?",
              "File exists",
              JOptionPane.YES_NO_CANCEL_OPTION,
              JOptionPane.QUESTION_MESSAGE,
              null,
              options,
              options[1]);
            if (n == JOptionPane.YES_OPTION) {
              done = true;
              writeFile = true;
            }
            else if (n == JOptionPane.NO_OPTION) {
              done = false;
              writeFile = false;
            }
            else if (n == JOptionPane.CANCEL_OPTION) {
              done = true;
              writeFile = false;
            }
            else {
              done = true;
              writeFile = false;
            }
          }
          else if (file != null) {
            done = true;
            writeFile = true;
          }
          else {
            done = true;
          }
        }
        else {
          done = true;
        }
      }

      if (file != null && writeFile) {
        PSOptions dialogue = new PSOptions(this, true, landscape,
                      separatePages, allPlots);
        dialogue.setLocationRelativeTo(this);
        dialogue.setVisible(true);

        if (!dialogue.cancelled()) {
          landscape = dialogue.isLandscape();
          allPlots = dialogue.isAllPlots();
          separatePages = dialogue.isSeparatePages();
          System.out.println("Writing PostScript file to: " + file.getPath());
          try {
            WritePSFile writePS = new WritePSFile(file.getPath(), ensemble,
                  landscape, allPlots, separatePages, splitScreen);
            if (writePS.getOK()) {
              JOptionPane.showMessageDialog(frame,
                      "PostScript file written to disk",
                      "File written",
                      JOptionPane.INFORMATION_MESSAGE);
            }
          } catch (IOException error) {
            System.out.println("*** ERROR. I/O error writing: " + file);
            JOptionPane.showMessageDialog(frame, "<html>I/O error writing: " + file,
                "File error", JOptionPane.ERROR_MESSAGE);
          }
        }
      }
    }

    /**
     * Empty-plot state. It disables file actions, hides the edit and viewer buttons, rebuilds the
     * mode list without "Move plot", clears the selection, and turns split screen off.
     */
    public void disableMenuItems() {
      CloseFileMenuItem.setEnabled(false);
      AddFileMenuItem.setEnabled(false);
      DeleteFileMenuItem.setEnabled(false);
      SaveFileMenuItem.setEnabled(false);
      PrintMenuItem.setEnabled(false);
      writePSFileMenuItem.setEnabled(false);
      coloursButton.setVisible(false);
      onOffButton.setVisible(false);
      recentreButton.setVisible(false);
      sizesButton.setVisible(false);
      undoButton.setVisible(false);
      LigPlotLabel.setVisible(true);
      LigPlotLabel.setText("  LigPlot+ " + VERSION);
      String copyright = "\u00A9";
      copyrightLabel.setText(copyright + " Alex Morgan 2009  ");
      copyrightLabel.setVisible(true);
      moveModeComboBox.removeAllItems();
      moveModeComboBox.addItem("Move residue");
      moveModeComboBox.addItem("Move atom");
      moveModeComboBox.addItem("Select residues");
      moveBy = PlotArea.BY_RESIDUE;
      plotArea.clearSelectedMoleculesList();
      moveModeComboBox.setVisible(false);
      runRasMolButton.setVisible(false);
      runPyMOLButton.setVisible(false);
      splitScreenButton.setVisible(false);
      splitScreen = false;
      splitScreenButton.setText("Split screen");
      plotArea.setSplitScreen(splitScreen);

    }

    /**
     * Loaded-plot state. The mode list is rebuilt and reset to residue mode. Split screen and
     * Delete need more than one entry, Add needs an ensemble, and each viewer button needs its
     * executable setting to exist and not be "NONE".
     */
    public synchronized void enableMenuItems() {
      CloseFileMenuItem.setEnabled(true);
      SaveFileMenuItem.setEnabled(true);
      PrintMenuItem.setEnabled(true);
      writePSFileMenuItem.setEnabled(true);
      coloursButton.setVisible(true);
      recentreButton.setVisible(true);
      onOffButton.setVisible(true);
      sizesButton.setVisible(true);
      undoButton.setVisible(true);
      LigPlotLabel.setVisible(false);
      copyrightLabel.setVisible(false);
      moveModeComboBox.removeAllItems();
      moveModeComboBox.addItem("Move residue");
      moveModeComboBox.addItem("Move atom");
      moveModeComboBox.addItem("Select residues");
      moveBy = PlotArea.BY_RESIDUE;
      plotArea.clearSelectedMoleculesList();
      moveModeComboBox.setVisible(true);
      enableEditButtons();
      Properties params = null;
      if (ensemble == null) params = ralrelixParams;
      else params = ensemble.getDefaultParams();

      if (ensemble != null) {
        AddFileMenuItem.setEnabled(true);
      } else {
        AddFileMenuItem.setEnabled(false);
      }
      String rasmolExe = Params.getGlobalProperty(Params.RASMOL_EXE, 0);
      if (rasmolExe != null && !rasmolExe.equals("NONE")) {
        runRasMolButton.setVisible(true);
      } else {
        runRasMolButton.setVisible(false);
      }
      String pyMOLExe = Params.getGlobalProperty(Params.PYMOL_EXE, 0);
      if (pyMOLExe != null && !pyMOLExe.equals("NONE")) {
        runPyMOLButton.setVisible(true);
      } else {
        runPyMOLButton.setVisible(false);
      }
      int nPDB = 0;
      if (ensemble != null) {
        nPDB = ensemble.getnPDB();
      }
      if (nPDB > 1) {
        splitScreenButton.setVisible(true);
      } else {
        splitScreenButton.setVisible(false);
      }
      if (nPDB > 1) {
        DeleteFileMenuItem.setEnabled(true);
      } else {
        DeleteFileMenuItem.setEnabled(false);
      }
      plotArea.setSplitScreen(splitScreen);
    }

    /**
     * These touch only visible buttons, so a viewer that is not configured stays hidden and is
     * never enabled.
     */
    synchronized void enableViewerButtons() {
      if (runRasMolButton.isVisible()) runRasMolButton.setEnabled(true);
      if (runPyMOLButton.isVisible()) runPyMOLButton.setEnabled(true);
    }
    void disableViewerButtons() {
      if (runRasMolButton.isVisible()) runRasMolButton.setEnabled(false);
      if (runPyMOLButton.isVisible()) runPyMOLButton.setEnabled(false);
    }

    /**
     * Does nothing without a plot. It undoes disableEditButtons: it restores the on/off label and
     * shows sizes, colours and undo, with undo enabled only when more than one set is stored.
     */
    synchronized void enableEditButtons() {
      if (ensemble == null) return;

      onOffButton.setText("On/off");
      onOffMenuItem.setText("On/off");
      if (!sizesButton.isVisible() || !sizesButton.isEnabled()) {
        sizesButton.setVisible(true);
        sizesButton.setEnabled(true);
        sizeMenuItem.setEnabled(true);
      }
      if (!coloursButton.isVisible() || !coloursButton.isEnabled()) {
        coloursButton.setVisible(true);
        coloursButton.setEnabled(true);
        coloursMenuItem.setEnabled(true);
      }
      undoButton.setVisible(true);
      if (ensemble.getnStored() > 1) undoButton.setEnabled(true);
      else undoButton.setEnabled(false);
    }

    /**
     * Hides the plot-wide edit buttons and relabels on/off as "Edit" for selection mode.
     */
    void disableEditButtons() {
      onOffButton.setText("Edit");
      onOffMenuItem.setText("Edit");
      if (sizesButton.isVisible() || sizesButton.isEnabled()) {
        sizesButton.setVisible(false);
        sizesButton.setEnabled(false);
        sizeMenuItem.setEnabled(false);
      }
      if (coloursButton.isVisible() || coloursButton.isEnabled()) {
        coloursButton.setVisible(false);
        coloursButton.setEnabled(false);
        coloursMenuItem.setEnabled(false);
      }
      if (undoButton.isVisible() || undoButton.isEnabled()) {
        undoButton.setVisible(false);
        undoButton.setEnabled(false);
      }
    }
    /**
     * @param args the command line arguments
     */
    public static void main(final String args[]) {
        // The whole window is built on the event dispatch thread. A look-and-feel failure is
        // ignored, and the default stays.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
        try {
            UIManager.setLookAndFeel(
                    UIManager.getSystemLookAndFeelClassName());
        }
        catch (UnsupportedLookAndFeelException
                | ClassNotFoundException
                | InstantiationException
                | IllegalAccessException e) {
        }

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int screenWidth = screenSize.width;
        int screenHeight = screenSize.height;
        // Caps at MAX_WIDTH by MAX_HEIGHT. For example, a 1280x800 screen gives 800x600, and an
        // 800x600 screen gives 700x500, because of the 50-pixel border.
        int frameWidth = MAX_WIDTH;
        if (frameWidth > screenWidth-2*SCREEN_BORDER) frameWidth = screenWidth-2*SCREEN_BORDER;
        int frameHeight = MAX_HEIGHT;
        if (frameHeight > screenHeight-2*SCREEN_BORDER) frameHeight = screenHeight-2*SCREEN_BORDER;

        // Centres the window. For example, 800x600 on 1280x800 gives position 240,100.
        int xPos = (screenWidth - frameWidth)/2;
        int yPos = (screenHeight - frameHeight)/2;
        Point location = new Point();
        location.setLocation(xPos, yPos);

        // frame is assigned only here. During the constructor it is still null.
        frame = new RalreLixFrame(args);
        frame.setLocation(location);
        frame.setSize(frameWidth, frameHeight);
        frame.setVisible(true);
            }
        });
    }

    // Variables declaration 
    private javax.swing.JMenuItem AboutMenuItem;
    private javax.swing.JMenuItem AddFileMenuItem;
    private javax.swing.JMenuItem CloseFileMenuItem;
    private javax.swing.JMenuItem DeleteFileMenuItem;
    private javax.swing.JPanel DrawPanel;
    private javax.swing.JMenu EditMenu;
    private javax.swing.JMenuItem ExitMenuItem;
    private javax.swing.JMenu FileMenu;
    private javax.swing.JMenu HelpMenu;
    private javax.swing.JMenuItem ImportMenuItem;
    private javax.swing.JLabel LigPlotLabel;
    private javax.swing.JMenuItem ManualMenuItem;
    private javax.swing.JMenuBar MenuBar;
    private javax.swing.JMenuItem OpenDrwFileMenuItem;
    private javax.swing.JMenu OpenFileMenu;
    private javax.swing.JMenuItem OpenPDBFileMenuItem;
    private javax.swing.JMenuItem PrintMenuItem;
    private javax.swing.JMenuItem SaveFileMenuItem;
    private javax.swing.JButton coloursButton;
    private javax.swing.JMenuItem coloursMenuItem;
    private javax.swing.JLabel copyrightLabel;
    /**
     * Declared with the raw type. initComponents assigns a JComboBox<String>.
     */
    private javax.swing.JComboBox moveModeComboBox;
    private javax.swing.JButton onOffButton;
    private javax.swing.JMenuItem onOffMenuItem;
    private javax.swing.JMenuItem pathsMenuItem;
    private javax.swing.JPanel plotAreaPanel;
    private javax.swing.JButton recentreButton;
    private javax.swing.JMenuItem runParamsMenuItem;
    private javax.swing.JButton runPyMOLButton;
    private javax.swing.JButton runRasMolButton;
    private javax.swing.JMenuItem sizeMenuItem;
    private javax.swing.JButton sizesButton;
    private javax.swing.JButton splitScreenButton;
    private javax.swing.JButton undoButton;
    private javax.swing.JMenuItem writePSFileMenuItem;
    // End of variables declaration
    
}
