/*
 * Holds plot settings read one character at a time: colour mode, orientation, and on/off flags for
 * named drawing features. All fields are static, so every instance shares them, and constructing a
 * new Globals resets the flags and the parameter counter.
 */
package ralrelix;

public class Globals {
	
	private static int colourMode = 0;
	private static int orientation = 0;
	
	private static String [] onOffTypes = {"H-bonds","Hydrophobics","Ligand atoms",
			"Nonlig atoms","Water atoms",
			"Atom edges","Plot title","Ligand res names",
			"Nonligand res names","Water names",
			"Hydrophobic res names","Ligand atom names",
			"Nonligand atom names", "H-bond lengths"};
	/**
	 * Sized from onOffTypes so that a name's position in that array is also its flag's position
	 * here.
	 */
	private static boolean [] onOffParam = new boolean [onOffTypes.length];
	
	private static int nparams = 0;
	
	public static final int COLOUR = 0;
	public static final int BLACK_AND_WHITE = 1;
	
	public static final int PORTRAIT = 0;	
	public static final int LANDSCAPE = 1;

	public Globals() {
		nparams = 0;
		
		for (int i=0; i<onOffTypes.length; i++) {
			onOffParam[i] = true;
		}
		// Index 1 is "Hydrophobics" in onOffTypes; reordering that array changes which flag starts
		// off.
		onOffParam[1] = false; // Hydrophobics off by default.
	}

	public void extractGlobals(char parameter) {
		boolean yesNo = false;
		if (parameter == 'Y') {
			yesNo = true;
		}
		
		// The call count picks the meaning: the first call sets colour mode (C means colour), the
		// second sets orientation (P means portrait), and the third to fifth set the ligand,
		// non-ligand and water atom flags (Y means on). Later calls only raise the counter.
		switch (nparams) {
		
			case 0:
				if (parameter == 'C') {
					colourMode = COLOUR;
				} else {
					colourMode = BLACK_AND_WHITE;
				}
				break;
			case 1:
				if (parameter == 'P') {
					orientation = PORTRAIT;
				} else {
					orientation = LANDSCAPE;
				}
				break;
			case 2:
				int iparam = getOnOffNo("Ligand atoms");
				onOffParam[iparam] = yesNo;
				break;
			case 3:
				iparam = getOnOffNo("Nonlig atoms");
				onOffParam[iparam] = yesNo;
				break;
			case 4:
				iparam = getOnOffNo("Water atoms");
				onOffParam[iparam] = yesNo;
				break;
			default:
		}
		nparams++;
		
	}

	public int getColourMode() {
		return colourMode;
	}

	public int getNparams() {
		return nparams;
	}
	public int getOnOffNo(String onOffName) {
		int iparam = -1;
		for (int i=0; i<onOffTypes.length && iparam == -1; i++) {
			if (onOffName.equals(onOffTypes[i])) {
				iparam = i;
			}
		}
		return iparam;
	}
	public boolean getOnOffParam(String onOffName) {
		// The literals ON and OFF skip the lookup; a name not in onOffTypes reads as off.
		if (onOffName.equals("ON")) {
			return true;
		} else if (onOffName.equals("OFF")) {
			return false;
		}
		int iparam = getOnOffNo(onOffName);
		if (iparam < 0) {
			return false;
		}
		return onOffParam[iparam];
	}

	public int getOrientation() {
		return orientation;
	}
}
