/*
 * Copies a parameter file to a new file line by line, changing only the lines between a line
 * containing "SIZES" and the next line containing "COLOURS". Within that range, modifyValue looks
 * for one of the labels in PARAM_MAP. If the property named for the chosen program is set, the
 * line is rewritten as that value followed by the label. Every other line, and any line whose
 * property is missing, is copied unchanged.
 */
package ralrelix;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;

/** <code>RewritePrm</code> copies a parameter file, replacing the values in its
 * SIZES section with those held in the supplied properties.
 */
public class RewritePrm
{
	/**
	 * Values for program; program + 1 selects the PARAM_MAP column that holds the property key.
	 */
	public static int LIGPLOT  = 0;
	public static int DIMPLOT  = 1;
	/**
	 * Each row holds the label searched for in the line, the property key used for LIGPLOT, and
	 * the property key used for DIMPLOT.
	 */
	public static final String[][] PARAM_MAP = {
				{ "<- Radius: Ligand atoms", "LIGATOM_RADIUS", "IFACE_ATOM1_RADIUS" },
				{ "<- Radius: Non-ligand atoms", "NLIGATOM_RADIUS", "IFACE_ATOM2_RADIUS" },
				{ "<- Radius: Water molecules", "WATER_RADIUS", "WATER_DIM_RADIUS" },
				{ "<- Radius: Hydrophobic contact residues", "HPHOBIC_RADIUS", "IFACE_HPHOBIC1_RADIUS" },
				{ "<- Line-thickness: Ligand bonds", "LIGBOND_WIDTH", "IFACE_BOND1_WIDTH" },
				{ "<- Line-thickness: Non-ligand bonds", "NLIGBOND_WIDTH", "IFACE_BOND2_WIDTH" },
				{ "<- Line-thickness: Hydrogen bonds", "HBOND_WIDTH", "HBOND_DIM_WIDTH" },
				{ "<- Line-thickness: External covalent bonds", "EXTBOND_WIDTH", "EXTBOND_DIM_WIDTH" },
				{ "<- Residue names: Ligand residues", "LIGRESNAME_SIZE", "IFACE_RESNAME1_SIZE" },
				{ "<- Residue names: Non-ligand residues", "NLIGRESNAME_SIZE", "IFACE_RESNAME2_SIZE" },
				{ "<- Residue names: Water molecule IDs", "WATERNAME_SIZE", "WATERNAME_DIM_SIZE" },
				{ "<- Residue names: Hydrophobic-interaction residues", "HYDROPHNAME_SIZE", "IFACE_HYDROPHNAME1_SIZE" },
				{ "<- Atom names: Ligand atoms", "LIGATMNAME_SIZE", "IFACE_ATMNAME1_SIZE" },
				{ "<- Atom names: Non-ligand atoms", "NLIGATMNAME_SIZE", "IFACE_ATMNAME2_SIZE" },
				{ "<- Hydrogen-bond lengths", "HBTEXT_SIZE", "HBTEXT_DIM_SIZE" }
				};

/*
     6.5  <- Radius: Ligand atoms                 
     0.0  <- Radius: Non-ligand atoms             
    10.0  <- Radius: Water molecules              
    11.0  <- Radius: Hydrophobic contact residues 
     4.0  <- Line-thickness: Ligand bonds         
     2.0  <- Line-thickness: Non-ligand bonds     
     2.0  <- Line-thickness: Hydrogen bonds       
     2.0  <- Line-thickness: External covalent bonds
     8.0  <- Residue names: Ligand residues        
     8.0  <- Residue names: Non-ligand residues    
     8.0  <- Residue names: Water molecule IDs     
    10.0  <- Residue names: Hydrophobic-interaction residues
    14.0  <- Atom names: Ligand atoms             
    14.0  <- Atom names: Non-ligand atoms         
     9.0  <- Hydrogen-bond lengths   
*/
	private int program;
	private Properties params = null;

	public RewritePrm(Ensemble ensemble, String fileNameIn, String fileNameOut, int program,
			   Properties params) throws FileNotFoundException, IOException
	{
		boolean ok = false, wanted = false;
		BufferedReader inputStream = null;
		PrintStream out = null;

		this.params  = params;
		this.program = program;

		try
			{
			// The output is opened before the input, so a missing input file still leaves an empty
			// output file behind; the IOException is rethrown after both streams are closed.
			out = new PrintStream(fileNameOut);
			try
				{
				inputStream = new BufferedReader(new FileReader(fileNameIn));
				String inputLine;

				while( (inputLine = inputStream.readLine()) != null )
					{
					if ( ! wanted )
						{
						// The SIZES line itself turns editing on and is passed through
						// modifyValue. The COLOURS line turns editing off before that call, so it
						// is copied as is.
						if ( inputLine.contains("SIZES") )
							{
							wanted = true;
							}
						}
					else
						{
						if ( inputLine.contains("COLOURS") )
							wanted = false;
						}

					// Each line is written with "\n", whatever the platform's line separator.
					out.format("%s\n", modifyValue(inputLine, wanted));
					}
				}
			finally
				{
				if ( inputStream != null ) inputStream.close();
				}
			}
		catch(IOException error)
			{
			ok = false;
			throw error;
			}
		finally
			{
			if ( out != null )
				{
				ok = true;
				out.close();
				}
			}			
	}

/** Depending on the program being run, modifies a line from the LIGPLOT parameter
 * file, so that it is appropriate for DIMPLOT.
 *
 * @param inputLine String an original LIGPLOT line
 * @param wanted boolean true if a line which needs modifying
 * @return String the modified line, or inputLine if unchanged */
	private String modifyValue(String inputLine, boolean wanted)
	{
		String newLine  = "";
		if ( ! wanted ) return inputLine;

		boolean found = false;
		newLine  = inputLine;
		// Rows are tried in order, and the first row whose label appears and whose property is set
		// wins. If a label is found but its property is missing, the search goes on to later rows.
		for ( int item = 0; (item < PARAM_MAP.length) && (! found); item++ )
			{
			String search     = PARAM_MAP[item][0];
			int    start      = inputLine.indexOf(search);
			if ( start > -1 )
				{
				String paramString = PARAM_MAP[item][program+1];
				String numberString = params.getProperty(paramString);
				if ( numberString != null )
					{
					// Example: with program 0 and LIGATOM_RADIUS = "7.0", "     6.5  <- Radius:
					// Ligand atoms" becomes "7.0 <- Radius: Ligand atoms". Leading padding and any
					// text after the label are dropped.
					newLine  = numberString + " " + search;
					found = true;
					}
				}
			}
		return newLine;
	}
}
