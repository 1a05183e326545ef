/*
 * Maps between real plot coordinates and plot-area pixels, for either an on-screen PlotArea or a
 * PostScript page. It keeps one offset per axis and a single scale factor shared by both axes.
 * calcScale must run first to fit the data; adjustOffset and adjustScaleFactor then pan and zoom,
 * and convertToReal turns screen pixels back into real coordinates.
 */
package ralrelix;

public class Scale {

	private static final float NEAR_ZERO = 0.000001f;
	public static final int TO_SCREEN = 0;
	public static final int POSTSCRIPT_PLOT = 1;
	private boolean landscape = true;
	private float[] centre = new float[2];
	private float height = 0;
	private float[] offset = new float[2];
	private float scaleFactor = 1;
	private float width = 0;
	private int plotAreaHeight = 0;
	private int plotAreaWidth = 0;
	private int plotType = TO_SCREEN;
	private PlotArea plotArea = null;
	private WritePSFile psPage = null;

	public Scale(PlotArea plotArea) {
		init();
		this.plotArea = plotArea;
		plotType = TO_SCREEN;
	}

	public Scale(WritePSFile psPage, boolean landscape) {
		init();
		this.psPage = psPage;
		this.landscape = landscape;
		plotType = POSTSCRIPT_PLOT;
	}

	/*
	 * Converts a single screen coordinate to a real coordinate
	 */
	public float convertToReal(int coord, int i, float splitScreenOffset, float splitShift) {
		if (i == 1) {
			// Screen y grows downward, so it is measured from the bottom of the plot area. This
			// needs the plotArea supplied by the screen constructor.
			coord = plotArea.getHeight() - coord;			// flip y-coordinate
		}
		// Example: with scaleFactor 2, offset 10, both split terms 0 and coord 40, the result is
		// 40 / 2 - 10 = 10.
		return coord / scaleFactor - (offset[i] + splitScreenOffset + splitShift);
	}

	/*
	 * Initialise offsets to zero
	 */
	private void init() {
		for (int i = 0; i < 2; ++i) {
			offset[i] = 0;
		}
	}

	/*
	 * Translates the plot
	 */
	public void adjustOffset(int i, int move) {
		// A pixel shift is turned into real units: moving 20 pixels at scale 4 adds 5 to the
		// offset.
		offset[i] = offset[i] + move / scaleFactor;
	}

	/*
	 * Zooms in or out
	 */
	public void adjustScaleFactor(double fraction) {
		float oldScaleFactor = scaleFactor;
		scaleFactor = (float) (scaleFactor * (1 + fraction));
		for (int i = 0; i < 2; ++i) {
			// Keeps (centre + offset) * scaleFactor unchanged, so the plot centre stays on the
			// same pixel while zooming.
			offset[i] = oldScaleFactor / scaleFactor * (centre[i] + offset[i]) - centre[i];
		}
	}

	/*
	 * Calculates the initial scale and offset for a plot
	 */
	public void calcScale(float[] coordsMin, float[] coordsMax, float margin) {
		float[] cMin = new float[2];
		float[] cMax = new float[2];

		// increase coordinate range to include border
		for (int i = 0; i < 2; ++i) {
			cMin[i] = coordsMin[i] - margin;
			cMax[i] = coordsMax[i] + margin;
		}
		height = cMax[1] - cMin[1];
		width = cMax[0] - cMin[0];

		// find centre of plot
		centre[0] = (cMin[0] + cMax[0]) / 2;
		centre[1] = (cMin[1] + cMax[1]) / 2;

		// ensure width and height are not zero
		if (Math.abs(width) < NEAR_ZERO) {
			width = 1.0f;
		}
		if (Math.abs(height) < NEAR_ZERO) {
			height = 1.0f;
		}
		// ensure that origin of plot is nearest to (cMin[0],cMin[1]) 
		for (int i = 0; i < 2; ++i) {
			offset[i] = -cMin[i];
		}
		// calculate plot area height and width
		if (plotType == TO_SCREEN) {
			plotAreaHeight = plotArea.getHeight();
			plotAreaWidth = plotArea.getWidth();
		} else {
			plotAreaHeight = PostScript.getHeight(landscape);
			plotAreaWidth = PostScript.getWidth(landscape);
		}
		// reset scale factor so that it fits within plot area
		if (height / width < ((float) plotAreaHeight) / plotAreaWidth) {
			scaleFactor = plotAreaWidth / width;
			offset[1] += (plotAreaHeight / scaleFactor - height) / 2;
		} else {
			scaleFactor = plotAreaHeight / height;
			offset[0] += (plotAreaWidth / scaleFactor - width) / 2;
		}
	}

	/*
	 * Gets the offset for each axis
	 */
	public float getOffset(int i) {
		return offset[i];
	}

	/*
	 * Gets the height of the plot
	 */
	public int getPlotHeight() {
		if (plotType == TO_SCREEN) {
			return plotArea.getHeight();
		}
		return plotAreaHeight;
	}

	/*
	 * Gets the width of the plot
	 */
	public int getPlotWidth() {
		if (plotType == TO_SCREEN) {
			return plotArea.getWidth();
		}
		return plotAreaWidth;
	}

	/*
	 * Gets the scale factor
	 */
	public float getScaleFactor() {
		return scaleFactor;
	}
}
