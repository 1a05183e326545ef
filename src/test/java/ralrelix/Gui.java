package ralrelix;

import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

/**
 * Works the plot as a user does: mouse events dispatched to the PlotArea at the pixels of what was
 * painted last, and modal dialogs answered through their own widgets by a DialogScript.
 */
final class Gui {

    private Gui() {
    }

    /** Opens a .drw file in a new main window and paints it once, at the plot area's own size. */
    static RalreLixFrame open(String resource) throws Exception {
        RalreLixFrame frame = OpenDrwFileTest.openDrw(resource);
        plotArea().newImage(ensemble());
        repaint();
        return frame;
    }

    /**
     * Opens the same .drw file twice, which adds the second copy to the first as another
     * structure, the active one.
     */
    static RalreLixFrame openTwice(String resource) throws Exception {
        RalreLixFrame frame = open(resource);
        File file = new File(Gui.class.getResource(resource).toURI());
        if (!Boolean.TRUE.equals(TestFrames.call(frame, "openDrwFile", file))) {
            throw new AssertionError("second open failed");
        }
        repaint();
        return frame;
    }

    static PlotArea plotArea() throws Exception {
        return (PlotArea) TestFrames.get(null, "plotArea");
    }

    static Ensemble ensemble() throws Exception {
        return (Ensemble) TestFrames.get(null, "ensemble");
    }

    static PDBEntry entry(int i) throws Exception {
        return (PDBEntry) ensemble().getPDBEntryList().get(i);
    }

    /** Paints the plot as it stands, without refitting it, and returns the picture. */
    static BufferedImage repaint() throws Exception {
        PlotArea plotArea = plotArea();
        BufferedImage image = new BufferedImage(plotArea.getWidth(), plotArea.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        plotArea.paintComponent(g);
        g.dispose();
        return image;
    }

    /** The screen pixel of a point of an entry's plot, as last painted. */
    static Point pixel(PDBEntry pdb, float x, float y) throws Exception {
        Scale scale = OpenDrwFileTest.plotScale();
        float f = scale.getScaleFactor();
        return new Point(Math.round(f * (pdb.getOffset(0) + x)),
                Math.round(scale.getPlotHeight() - f * (pdb.getOffset(1) + y)));
    }

    /** The centre of an atom's circle on the screen, as last painted. */
    static Point centre(Atom atom) throws Exception {
        int r = atom.getPlotRadius(OpenDrwFileTest.plotScale());
        return new Point((int) atom.getPlotCoords(0) + r, (int) atom.getPlotCoords(1) + r);
    }

    static void mouse(int id, Point p, int button, int modifiers) throws Exception {
        PlotArea plotArea = plotArea();
        plotArea.dispatchEvent(new MouseEvent(plotArea, id, System.currentTimeMillis(), modifiers,
                p.x, p.y, 1, false, id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : button));
    }

    static int mask(int button) {
        return button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
    }

    static void click(Point p, int button) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, p, button, mask(button));
        mouse(MouseEvent.MOUSE_RELEASED, p, button, mask(button));
    }

    /** Press, drag in two steps and release, with extra modifiers such as Shift held. */
    static void drag(Point from, Point to, int button, int modifiers) throws Exception {
        int held = mask(button) | modifiers;
        mouse(MouseEvent.MOUSE_PRESSED, from, button, held);
        mouse(MouseEvent.MOUSE_DRAGGED, new Point((from.x + to.x) / 2, (from.y + to.y) / 2), button, held);
        mouse(MouseEvent.MOUSE_DRAGGED, to, button, held);
        mouse(MouseEvent.MOUSE_RELEASED, to, button, held);
    }

    static void drag(Point from, Point to) throws Exception {
        drag(from, to, MouseEvent.BUTTON1, 0);
    }

    static Point shift(Point p, int dx, int dy) {
        return new Point(p.x + dx, p.y + dy);
    }

    /** The first button (or check box) showing this text inside a window. */
    static AbstractButton button(Container container, String text) {
        return DialogScript.find(container, AbstractButton.class, b -> text.equals(b.getText()));
    }

    static void press(Container container, String text) {
        button(container, text).doClick();
    }

    /** Clicks a check box or radio button if it does not already show the wanted state. */
    static void tick(Container container, String text, boolean selected) {
        AbstractButton box = button(container, text);
        if (box.isSelected() != selected) {
            box.doClick();
        }
    }

    /** Selects a colour by name in a combo box that lists the colour table by index. */
    static void colour(Window dialog, String comboBox, String colourName) {
        DialogScript.widget(dialog, comboBox, JComboBox.class).setSelectedIndex(
                Params.getColourNameList().indexOf(colourName));
    }

    /**
     * Starts the dialog with the trigger (a button of the main window) and works it with the
     * action, through a DialogScript, before returning.
     */
    static void work(String title, Consumer<Window> action, Trigger trigger) throws Exception {
        work(new DialogScript().on(title, action), trigger);
    }

    /**
     * As work, for an action that saves the settings as the defaults; then answers the two
     * questions Params.saveToDisk asks: save, and then the note that it did.
     */
    static void workAndSave(String title, Consumer<Window> action, Trigger trigger)
            throws Exception {
        work(new DialogScript().on(title, action).on("Save to disk?", DialogScript.click("Yes"))
                .on("Parameters saved", DialogScript.click("OK")), trigger);
    }

    private static void work(DialogScript script, Trigger trigger) throws Exception {
        script.start();
        trigger.run();
        script.finish();
    }

    interface Trigger {
        void run() throws Exception;
    }
}
