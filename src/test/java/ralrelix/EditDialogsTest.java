/*
 * Drives each parameters dialog the way a user would: Gui.work opens it through its button or menu
 * item, runs the given clicks and typing on the dialog, and returns once it has closed. The test
 * then checks the Properties of the two plots read in setup, and sometimes the pixels of a fresh
 * repaint. A new frame is opened before every test, so no test sees changes from another. The
 * workAndSave steps end by saving defaults, and nextStart then builds a new frame from the same
 * directory to read back what was saved.
 */
package ralrelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The On/off, Sizes, Colours and Runtime parameters dialogs, worked through their buttons on two
 * structures (ligplot.drw opened twice; the second is the active one). Cancel leaves the plot, OK
 * changes the active plot, "Apply to all" reaches both, and saving as default writes ralrelix.par
 * into the (temporary) parameter directory, which the next start reads.
 */
class EditDialogsTest {

    private RalreLixFrame frame;
    private Properties first;
    private Properties active;
    private Atom c1;
    private Atom o3;

    /**
     * Runs before each test, so the fields below always describe the frame that test works on.
     */
    @BeforeEach
    void openTwice() throws Exception {
        frame = Gui.openTwice("/drw/ligplot.drw");
        // These Properties are read only after each dialog has closed, so the assertions rely on
        // them being the very objects the dialogs change.
        first = Gui.entry(0).getParams();
        active = Gui.entry(1).getParams();
        // The atom name and the residue number are passed padded to their field widths, exactly as
        // findAtom is given them here.
        c1 = Gui.entry(1).findAtom(" C1 ", "LIG", " 401 ", 'A');
        o3 = Gui.entry(1).findAtom(" O3 ", "LIG", " 401 ", 'A');
    }

    /**
     * Gets the frame's button kept in the field with this name.
     */
    private JButton button(String name) throws Exception {
        return (JButton) TestFrames.get(frame, name);
    }

    /**
     * Sets the text directly, with no key events, which is all the dialogs read when OK or Save is
     * pressed.
     */
    private static void text(Window dialog, String field, String text) {
        DialogScript.widget(dialog, field, JTextField.class).setText(text);
    }

    /** The settings a new start of the program reads from the same parameter directory. */
    private static Properties nextStart() throws Exception {
        // The save steps write to Params.paramPath, so the new frame is pointed at that same
        // directory.
        Path dir = Path.of(Params.paramPath);
        assertTrue(Files.exists(dir.resolve("ralrelix.par")));
        TestFrames.newFrame(dir);
        // The null target reads a static field, which the new frame has just filled from the saved
        // file.
        return ((Params) TestFrames.get(null, "parameters")).getParameters();
    }

    @Test
    void onOffDialog() throws Exception {
        JButton onOff = button("onOffButton");
        Gui.work("On/off parameter selection", d -> {
            Gui.tick(d, "Plot title", false);
            Gui.press(d, "Cancel");
        }, onOff::doClick);
        // Cancel is tried first, so this confirms that unticking alone changes nothing.
        assertEquals("ON", active.getProperty("TITLE_STATUS"));

        Gui.work("On/off parameter selection", d -> {
            Gui.tick(d, "Plot title", false);
            Gui.press(d, "OK");
        }, onOff::doClick);
        assertEquals("OFF", active.getProperty("TITLE_STATUS"));
        // Without "Apply to all" the first plot keeps its title, while the active plot's is turned
        // off.
        assertEquals("ON", first.getProperty("TITLE_STATUS"));
        Scale scale = OpenDrwFileTest.plotScale();
        // Counts black pixels where the active plot's title would be drawn; zero means the title
        // is no longer painted.
        assertEquals(0, OpenDrwFileTest.countInBox(Gui.repaint(), Gui.entry(1), scale,
                Gui.entry(1).getPDBTitle(), Color.BLACK));

        Gui.work("On/off parameter selection", d -> {
            Gui.tick(d, "Hydrogen bonds", false);
            Gui.tick(d, "Apply to all plots on screen?", true);
            Gui.press(d, "OK");
        }, onOff::doClick);
        assertEquals("OFF", first.getProperty("HBOND_STATUS"));
        assertEquals("OFF", active.getProperty("HBOND_STATUS"));

        // Unlike the other steps, this one also saves the choice as default, and the first plot
        // takes the change too.
        Gui.workAndSave("On/off parameter selection", d -> {
            Gui.tick(d, "Water atoms", false);
            Gui.press(d, "Set as default");
        }, onOff::doClick);
        assertEquals("OFF", first.getProperty("WATER_STATUS"));
        assertEquals("OFF", nextStart().getProperty("WATER_STATUS"));
    }

    @Test
    void sizesDialog() throws Exception {
        JButton sizes = button("sizesButton");
        Scale scale = OpenDrwFileTest.plotScale();
        // Taken before any change, so it is the circle's radius at the old size of 0.3.
        int radius = c1.getPlotRadius(scale);
        Gui.work("Size definitions", d -> {
            text(d, "ligAtomRadiusTextField", "0.6");
            Gui.press(d, "Cancel");
        }, sizes::doClick);
        assertEquals("0.3", active.getProperty("LIGATOM_RADIUS"));

        Gui.work("Size definitions", d -> {
            text(d, "ligAtomRadiusTextField", "0.6");
            // "Apply to all" ticked and then unticked again leaves the change on the active plot
            Gui.tick(d, "Apply to all plots on screen?", true);
            Gui.tick(d, "Apply to all plots on screen?", false);
            Gui.press(d, "OK");
        }, sizes::doClick);
        assertEquals("0.6", active.getProperty("LIGATOM_RADIUS"));
        assertEquals("0.3", first.getProperty("LIGATOM_RADIUS"));
        // A point of C1 outside its old circle is now inside the drawn one
        BufferedImage image = Gui.repaint();
        // Screen y grows downward, so subtracting radius plus 5 gives a point 5 pixels above the
        // old circle's top edge.
        Point above = Gui.shift(Gui.centre(c1), 0, -(radius + 5));
        assertEquals(Color.BLACK, new Color(image.getRGB(above.x, above.y)));

        Gui.work("Size definitions", d -> {
            text(d, "nLigAtomRadiusTextField", "0.5");
            Gui.tick(d, "Apply to all plots on screen?", true);
            Gui.press(d, "OK");
        }, sizes::doClick);
        assertEquals("0.5", first.getProperty("NLIGATOM_RADIUS"));
        assertEquals("0.5", active.getProperty("NLIGATOM_RADIUS"));

        Gui.workAndSave("Size definitions", d -> {
            text(d, "titleSizeTextField", "1.5");
            Gui.press(d, "Save as default");
        }, sizes::doClick);
        assertEquals("1.5", first.getProperty("TITLE_SIZE"));
        assertEquals("1.5", nextStart().getProperty("TITLE_SIZE"));
    }

    @Test
    void coloursDialog() throws Exception {
        JButton colours = button("coloursButton");
        Gui.work("Colour selection", d -> {
            Gui.colour(d, "oxygensComboBox", "BLUE");
            Gui.press(d, "Cancel");
        }, colours::doClick);
        // Oxygen is drawn red by default, so after Cancel the centre of O3 must still be red.
        Scale scale = OpenDrwFileTest.plotScale();
        assertEquals(Color.RED, OpenDrwFileTest.centre(Gui.repaint(), o3, scale));

        Gui.work("Colour selection", d -> {
            Gui.colour(d, "oxygensComboBox", "BLUE");
            Gui.colour(d, "bgColourComboBox", "YELLOW");
            Gui.press(d, "OK");
        }, colours::doClick);
        assertEquals(Params.getColour("BLUE"), OpenDrwFileTest.centre(Gui.repaint(), o3, scale));
        // Background and oxygen colour were set without "Apply to all", yet the checks below show
        // the background reached the first plot as well while its oxygens stay red.
        assertEquals(Params.getColour("YELLOW"), Gui.plotArea().getBackground());
        assertEquals("RED", first.getProperty("OXYGEN_COLOUR"));
        assertEquals("YELLOW", first.getProperty("BACKGROUND_COLOUR"));

        Gui.work("Colour selection", d -> {
            Gui.colour(d, "carbonsComboBox", "GREEN");
            Gui.tick(d, "Apply to all plots on screen?", true);
            Gui.press(d, "OK");
        }, colours::doClick);
        assertEquals("GREEN", first.getProperty("CARBON_COLOUR"));
        assertEquals("GREEN", active.getProperty("CARBON_COLOUR"));

        Gui.workAndSave("Colour selection", d -> {
            Gui.colour(d, "nitrogensComboBox", "ORANGE");
            Gui.press(d, "Save as default");
        }, colours::doClick);
        assertEquals("ORANGE", first.getProperty("NITROGEN_COLOUR"));
        assertEquals("ORANGE", nextStart().getProperty("NITROGEN_COLOUR"));
    }

    @Test
    void runtimeParametersDialog() throws Exception {
        JMenuItem item = (JMenuItem) TestFrames.get(frame, "runParamsMenuItem");
        // The Runtime parameters dialog has no title
        Gui.work("", d -> {
            text(d, "hParamTextField", "2.5");
            Gui.press(d, "Cancel");
        }, item::doClick);
        assertEquals("2.70", active.getProperty("HBPLUS_HPARAM"));

        Gui.work("", d -> {
            text(d, "hParamTextField", "2.5");
            // These two ticks are the choices that the checks below read back as CONTACT_TYPE 2
            // and CONECT_OPTION 2.
            Gui.tick(d, "Any contacts", true);
            Gui.tick(d, "Ignore altogether", true);
            Gui.press(d, "OK");
        }, item::doClick);
        assertEquals("2.5", active.getProperty("HBPLUS_HPARAM"));
        assertEquals("2", active.getProperty("CONTACT_TYPE"));
        assertEquals("2", active.getProperty("CONECT_OPTION"));
        // Only the active plot takes the new value, because "Apply to all" was not ticked.
        assertEquals("2.70", first.getProperty("HBPLUS_HPARAM"));

        Gui.workAndSave("", d -> {
            // Restoring defaults before saving brings the H parameter back to 2.70 and the contact
            // type back to 0, and these are the values written out.
            Gui.press(d, "Restore defaults");
            Gui.press(d, "Save as default");
        }, item::doClick);
        assertEquals("2.70", active.getProperty("HBPLUS_HPARAM"));
        assertEquals("0", active.getProperty("CONTACT_TYPE"));
        assertEquals("0", nextStart().getProperty("CONTACT_TYPE"));
    }

    @Test
    void withNoParameterSetTheSizesAndRuntimeDialogsOnlyClose() throws Exception {
        // As when no defaults file could be read
        TestFrames.set("ensemble", null);
        TestFrames.set("ralrelixParams", null);
        // Both scripts answer the message and then close the dialog that follows, and finish fails
        // if either window never appears.
        DialogScript script = new DialogScript().on("Parameters missing", DialogScript.ok())
                .on("Size definitions", d -> Gui.press(d, "OK")).start();
        button("sizesButton").doClick();
        script.finish();
        script = new DialogScript().on("Parameters missing", DialogScript.ok())
                .on("", d -> Gui.press(d, "OK")).start();
        ((JMenuItem) TestFrames.get(frame, "runParamsMenuItem")).doClick();
        script.finish();
    }
}
