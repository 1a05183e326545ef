/*
 * Loads RalreLix settings into shared static state and serves lookups from it. The constructor
 * records the install paths, picks the default parameter file for the operating system, and reads
 * it into a Properties set. It then overlays user files from the parameter directory and the
 * current directory, so the current directory wins on any conflict. If the defaults loaded, it
 * builds an indexed colour table from the COLOUR keys, which getColour and getBackgroundColour
 * then read. saveToDisk and saveGlobalParams write a Properties set back as the user file, in the
 * directory the load step settled on.
 */
package ralrelix;

import java.awt.Color;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Scanner;
import java.util.Vector;

import javax.swing.JOptionPane;

public class Params {

    /**
     * Not final: the constructor swaps in the Windows or Linux name, and an unrecognised OS string
     * keeps whatever value is already set here.
     */
    public static String defaultParamFile = "defaults.par";
    public static final String defaultParamFileWin = "defaults.win";
    public static final String defaultParamFileMac = "defaults.linux";
    public static final String defaultParamFileLinux = "defaults.linux";
    public static final String userParamFile = "ralrelix.par";

    /**
     * Indexes into paramName, used by getGlobalProperty to turn a constant into its property key.
     */
    public static final int EXE_DIR=0; // Directory for core programs
    public static final int HET_GROUP_DICTIONARY=1; // Name of Het Group dictionary
    public static final int PARAM_DIR=2; // Directory for parameter files
    public static final int PDB_DIR=3; // Directory for PDB files
    public static final int TMP_DIR=4; // Directory for temporary files
    public static final int RASMOL_EXE=5; // RasMol program name
    public static final int FIRST_TIME=6;
    public static final int MY_ACCOUNT=7;
    public static final int MY_DOMAIN=8;
    public static final int PYMOL_EXE=9;
    public static final String[] paramName = {"EXE_DIR", "HET_GROUP_DICTIONARY","PARAM_DIR", "PDB_DIR", "TMP_DIR","RASMOL_EXE","FIRST_TIME","MY_ACCOUNT","MY_DOMAIN","PYMOL_EXE"};

    // Plot output modes
    public static final int TO_SCREEN=0;
    public static final int PS_PLOT = 1;

    // Ligand sorting
    public static final int NRESTORE_POINTS = 10; // Maximum number of previous arrangements
 
    // HBplus options
    public static final int USE_IF_SENSIBLE=1;
    public static final int IGNORE=2;
    public static final int ACCEPT_ALL=3;
    public static final String HBPLUS_DPARAM="3.35";
    public static final String HBPLUS_HPARAM="2.70";
    public static final int HPHOBIC_ONLY=0;
    public static final int HPHOBIC_ANY=1;
    public static final int ANY_ANY=2;
    public static final String HBPLUS_NB_DPARAM="3.90";
    public static final String HBPLUS_NB_HPARAM="2.90";

    // Antibody numbering schemes
    public static final int NONE=-1;
    public static final int KABAT=0;
    public static final int CHOTHIA=1;
    public static final int MARTIN=2;
    public static final int OTHER=3;
    public static final int NSCHEMES=3;
    public static final int NLOOPS=6;
    /**
     * Indexed as [scheme][loop][field], where field 0 is the loop ID and fields 1 and 2 are the
     * inclusive start and end residue keys: a chain letter followed by a fixed-width residue
     * number and insertion code, so that string order follows residue order.
     */
    public static final String[][][] antibodyLoop = {
        {{"L1","L  24 ","L  34 "},{"L2","L  50 ","L  56 "},{"L3","L  89 ","L  97 "},{"H1","H  31 ","H  35B"},{"H2","H  50 ","H  65 "},{"H3","H  95 ","H 102 "}},
        {{"L1","L  24 ","L  34 "},{"L2","L  50 ","L  56 "},{"L3","L  89 ","L  97 "},{"H1","H  26 ","H  32 "},{"H2","H  52 ","H  56 "},{"H3","H  95 ","H 102 "}},
        {{"L1","L  24 ","L  34 "},{"L2","L  50 ","L  56 "},{"L3","L  89 ","L  97 "},{"H1","H  26 ","H  35 "},{"H2","H  50 ","H  58 "},{"H3","H  95 ","H 102 "}}
    };
   public static final String[] antibodyLoopID = {"L1","L2","L3","H1","H2","H3"};
   public static final String[] antibodyLoopName = {"Loop L1","Loop L2","Loop L3","Loop H1","Loop H2","Loop H3"};

    /**
     * Maps a colour name to the decimal index of its Color in colourList; it stays null when the
     * defaults file could not be read.
     */
    private static Properties colourIndex = null;
    private static Properties ralrelixParams = null;

    public static String defaultParamFileName = null; // Name of default parameter file
    public static String docsPath = null;
    public static String exePath = null;
    public static String imgPath = null;
    public static String libPath = null;
    public static String paramPath = null;

    /**
     * colourList and colourNameList are filled in step by step, so the same position holds a
     * colour and its name.
     */
    private static Vector colourList = null;
    private static Vector colourNameList = null;

    /**
     * Becomes null after loading if no user file exists there, which sends saves to the parameter
     * directory instead.
     */
    public String currentDirectory = null;

    /**
     * The path fields are static, so each new instance overwrites them for every user of the
     * class. Parameters must be read before the colour table is built, because the table is made
     * from the loaded properties.
     */
    public Params(String docsPath, String exePath, String imgPath, String libPath,
            String paramPath, String currentDirectory, String OS) {

        Params.docsPath = docsPath;
        Params.exePath = exePath;
        Params.imgPath = imgPath;
        Params.libPath = libPath;
        Params.paramPath = paramPath;
        this.currentDirectory = currentDirectory;
        System.out.println("Current directory set to: "+currentDirectory);

        if (OS != null) {
            if (OS.equals("Windows")) {
                defaultParamFile = defaultParamFileWin;
            } else if (OS.equals("Mac")) {
                defaultParamFile = defaultParamFileMac;
            } else if (OS.equals("linux") || OS.equals("linux64")) {
                defaultParamFile = defaultParamFileLinux;
            }
        }

        this.readInParameters();
        if (ralrelixParams!=null) {
            this.createColourParameters();
        }

    }

    /**
     * Returns the ID of the CDR loop that holds a residue, or "OTHER". For example, Kabat with
     * chain equal to heavyChain and resNum "  33 " gives the key "H  33 ", which lies between "H
     * 31 " and "H  35B", so the result is "H1".
     */
    public static String getAntibodyLoopID(int numberingScheme, char chain, String resNum, char heavyChain, char lightChain) {

        String antibodyLoopID = "OTHER";
        if ((numberingScheme > -1) && (numberingScheme < NSCHEMES)) {
            // Chains that are neither the light nor the heavy chain keep their own letter, so they
            // match a loop only if that letter is L or H.
            char newChain=chain;
            if (chain == lightChain) {
                newChain = 'L';
            } else {
                if (chain == heavyChain) {
                    newChain = 'H';
                }
            }
            String search = newChain+resNum;
            for (int loop=0; loop < NLOOPS; loop++) {
                // Every loop is tested and the last match is kept, so where ranges overlap the
                // later loop in the table wins.
                if (search.compareTo(antibodyLoop[numberingScheme][loop][1])>=0 &&
                        search.compareTo(antibodyLoop[numberingScheme][loop][2]) <=0) {
                    antibodyLoopID = antibodyLoop[numberingScheme][loop][0];
                }
            }
        }
        return antibodyLoopID;
    }

    /**
     * Falls back to white only when the key is absent; a name that is present but unknown resolves
     * to black through getColour.
     */
    public static Color getBackgroundColour(Properties params) {
        Color bgColour = Color.WHITE;

        String colourName = params.getProperty("BACKGROUND_COLOUR");
        if (colourName != null) {
            bgColour = getColour(colourName);
        }
        return bgColour;
    }

    /**
     * Resolves a name in two steps, from name to index to Color, and returns black if there is no
     * table, the name is unknown, or the index lies beyond the list.
     */
    public static Color getColour(String colourName) {
        Color colour = Color.BLACK;
        int index = 0;
        if (colourIndex==null) {
            return colour;
        }

        String numberString = colourIndex.getProperty(colourName);
        if (numberString==null) {
            return colour;
        }
        index = Integer.parseInt(numberString);
        if (index < colourList.size()) {
            colour = (Color)colourList.elementAt(index);
        }

        return colour;
    }

    public static Properties getColourIndex(){
        return colourIndex;
    }

    public static Vector getColourList(){
        return colourList;
    }

    public static Vector getColourNameList(){
        return colourNameList;
    }

    public static String getFontName(Properties params) {
        return params.getProperty("FONT_NAME");
    }

    /**
     * Returns the requested param value.
     *
     * @params globalProperty
     */
    public static String getGlobalProperty(int globalProperty, int instance) {

        // The key is the base name plus the instance number when that number is positive: PDB_DIR
        // with instance 2 looks up "PDB_DIR2", while instance 0 looks up "PDB_DIR". An index past
        // the end of paramName, or a missing parameter set, gives null.
        String value=null;

        if (globalProperty < paramName.length && ralrelixParams != null) {
            String key = paramName[globalProperty];
            if (instance > 0) {
                key += instance;
            }
            value = ralrelixParams.getProperty(key);
        } else {
            return value;
        }
        return value;
    }

    /**
     * Sets no fields and reads nothing, so the static state stays as an earlier instance left it.
     */
    public Params(int index) {
        ;
    }

    /**
     * Returns the name of the file containing the default params
     *
     * @return File containing the default parameters
     */
    public String getDefaultFileName(){
        return defaultParamFileName;
    }

    /**
     * Asks before writing, with "No" as the preselected button.
     */
    void saveToDisk(Frame parent, Properties params) {

        boolean writeFile=false;
        Object[] options = {"Yes", "No", "Cancel"};
        int n=JOptionPane.showOptionDialog(parent,
                "Do you want to save these parameters to disk as the new defaults?", "Save to disk?",
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, options, options[1]);

        // Only "Yes" at index 0 writes the file. "No", "Cancel" and closing the dialog, which
        // returns -1, all leave the disk untouched.
        if (n == 0) {
            writeFile=true;
        } else {
            if (n == 1) {
                writeFile=false;
            } else {
              if (n==2) {
                  writeFile=false;
              } else {
                  writeFile=false;
              }
            }
        }
        if (writeFile) {
            saveGlobalParams(params,parent);
        }
        return;
    }

    /**
     * Reads COLOUR0, COLOUR1 and so on, and stops at the first missing key, so a gap in the
     * numbering hides every later colour. Each value is "red green blue name", with components as
     * fractions of full intensity and any tokens after the name ignored.
     */
    private void createColourParameters() {

        boolean done=false;
        int icol=0,nColour=0;
        float red=0.0f,green=0.0f,blue=0.0f;
        String colourName=null;

        colourList = new Vector();
        colourNameList = new Vector();
        colourIndex = new Properties();

        done=false;
        icol = 0;
        while (!done) {
            String key = "COLOUR"+icol;
            String colourString = (String) ralrelixParams.get(key);
            if (colourString != null) {
                colourName = "";
                Scanner token = new Scanner(colourString);
                int itoken = 0;
                while (token.hasNext()) {
                    String numberString = token.next();
                    switch (itoken) {
                        case 0: {
                            Float f = new Float(numberString);
                            red = f;
                            break;
                        }
                        case 1: {
                            Float f = new Float(numberString);
                            green = f;
                            break;
                        }
                        case 2: {
                            Float f = new Float(numberString);
                            blue = f;
                            break;
                        }
                        case 3: {
                            colourName = numberString;
                            break;
                        }
                        default: {
                        }
                    }
                    itoken++;
                }
                // The stored index is nColour, which moves in step with icol and with the list
                // size, so the index always points at the matching colourList entry.
                if (colourName != null) {
                    Color colour = getColourFromRGB(red, green, blue);
                    colourIndex.setProperty(colourName, ""+nColour);
                    colourList.add(colour);
                    colourNameList.add(colourName);
                }
             } else {
                 done=true;
             }
            icol++;
            nColour++;
        }
        return;
    }


    /**
     * Scales each 0..1 component to 0..255 before converting. For example, 1.0, 0.5, 0.0 becomes
     * 255, 128 (127.5 rounded), 0. The HSB round trip then rebuilds that colour.
     */
    private Color getColourFromRGB(float red, float green, float blue) {

        float[] hsb = new float[3];
        Color colour = Color.black;

        int rInt = Math.round(red * 255.0f);
        int gInt = Math.round(green * 255.0f);
        int bInt = Math.round(blue * 255.0f);
        java.awt.Color.RGBtoHSB(rInt, gInt, bInt, hsb);
        colour = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);

        return colour;
    }

    /**
     * Get the Parameters - may be null !!
     */
    public Properties getParameters() {
        return ralrelixParams;
    }

    public String getProperty(String key) {
        String value=null;
        if (ralrelixParams == null) {
            return value;
        }
        value = ralrelixParams.getProperty(key);
        return value;
    }
    /**
     * Returns null, not an empty set, when the file is missing or unreadable, so callers must
     * check for null. The stream is closed in every case.
     */
    public Properties readParamFile(File file) {

        boolean ok=true;
        FileInputStream paramFileStream = null;
        Properties inParams = null;

        inParams = new Properties();

        System.out.println("Reading parameter file: "+file.getAbsolutePath());
        try {
            paramFileStream = new FileInputStream(file);
            inParams.load(paramFileStream);

        } catch (FileNotFoundException err) {
            System.out.println("*** Warning. Unable to find parameter file: " + file.getAbsolutePath());
            inParams = null;
        } catch (IOException err) {
            System.out.println("*** Warning. Error reading parameter file: " + file.getAbsolutePath());
            inParams = null;
        } finally {
            if (paramFileStream!=null) {
                try { paramFileStream.close();} catch (IOException ex) {
                    System.out.println("*** Warning. Error closing parameter file: " + file.getAbsolutePath());
                }
            }
        }
        return inParams;
    }


    /**
     * Defaults come from paramPath plus the OS-specific file name; if they fail to load,
     * ralrelixParams is left null and the user files are never read.
     */
    private void readInParameters() {

        boolean error=false;
        boolean ok=true;
        Properties userParams=null;

        // Create ralrelixParams
        ralrelixParams = new Properties();

        // Read in default parameters, setting the filename
        defaultParamFileName = paramPath+"/"+defaultParamFile;
        File file = new File(defaultParamFileName);
        ralrelixParams = readParamFile(file);
        if (ralrelixParams == null) {
            return;
        }

        // Now read the user-specific values.
        // Read first from the parameter directory and then from the user's local directory
        // If they have the same parameter the second one takes priority
        for (int loop=0;loop < 2; loop++) {
            // Pass 0 reads the user file from the parameter directory and pass 1 from the current
            // directory, where "." means a bare relative file name. Because pass 1 runs second,
            // its values replace those from pass 0.
            String paramFile = paramPath + "/" + userParamFile;
            if (loop==1) {
                if (currentDirectory.equals(".")) {
                    paramFile = userParamFile;
                } else {
                    paramFile = currentDirectory + "/" + userParamFile;
                }
            }
            file = new File(paramFile);
            System.out.println(loop+". Reading parameter file: " + file.getAbsolutePath());
            userParams = new Properties();

            if (file.exists()) {
                userParams = readParamFile(file);
                if (userParams != null) {
                    // Values equal to the default are skipped, and every other value replaces the
                    // current entry or adds a new key.
                    for (String paramKey : userParams.stringPropertyNames()) {
                        String value = (String) userParams.get(paramKey);
                        String defaultValue = (String) ralrelixParams.get(paramKey);
                        if (defaultValue != null) {
                            if (value.equals(defaultValue)) {
                                continue;
                            }
                        }
                        ralrelixParams.setProperty(paramKey, value);
                    }
                }
            } else {
                // A missing user file in the current directory clears currentDirectory, which
                // makes saveGlobalParams write to the parameter directory.
                if (loop == 1) {
                currentDirectory = null;
                System.out.println("Setting currentDirectory to null");
                }
            }
        }

        return;
    }


    /**
     * Always shows a success or error dialog and returns the same result as writeParams.
     */
    public boolean saveGlobalParams(Properties params, Frame parent) {

        boolean ok=true;
        FileOutputStream out=null;

        String paramFile = paramPath + "/" + userParamFile;
        // If the user specified a file in their own directory, put the parameters there
        if (currentDirectory != null) {
            paramFile = currentDirectory+"/"+userParamFile;
        }

        System.out.println("currentDirectory: "+currentDirectory);
        System.out.println("Saving parameters to: "+paramFile);
        ok = writeParams(params,paramFile);

        if (!ok) {

            JOptionPane.showMessageDialog(parent,
                    "<html>Error writing parameter file: <p>"+paramFile, "File error",JOptionPane.ERROR_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(parent,
                    "<html>Parameters written to file: <p>"+paramFile, "Parameters saved",JOptionPane.INFORMATION_MESSAGE);
        }
        return ok;
    }

    /**
     * Properties.store writes the entries as key=value lines under the given comment header, which
     * readParamFile can load again; any IOException gives false.
     */
    public boolean writeParams(Properties params, String paramFile) {
        boolean ok=true;
        FileOutputStream out=null;

        try {
            out = new FileOutputStream(paramFile);
            params.store(out, "--- RalreLix parameters ---");
            out.close();
        } catch (IOException err) {
            System.out.println("*** Warning. Error writing parameter file: " + paramFile);
            ok=false;
            try {
                if (out != null) out.close();
            } catch (IOException closeErr) {
            }
        }

        return ok;
    }

}
