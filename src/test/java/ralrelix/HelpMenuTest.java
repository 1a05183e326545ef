/*
 * Drives the Help menu by calling the main window's handlers directly and checking the windows
 * they bring up. The manual test polls the open windows until a showing HelpFrame's editor pane
 * holds text that has stopped changing. It then checks that text against every menu and item label
 * of the main window, and closes the frame through its own Close button. The about test arms a
 * DialogScript before the call, because the modal dialog blocks that call until it is answered.
 */
package ralrelix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ralrelix.DialogScript.click;
import static ralrelix.DialogScript.find;
import static ralrelix.DialogScript.ok;

import java.awt.Window;

import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Help > Manual and Help > About.
 */
class HelpMenuTest {

    @Test
    void manualShowsTheMenusOfTheProgram() throws Exception {
        RalreLixFrame frame = TestFrames.newFrame(TestFrames.copyParams());
        // The handler is reached by name through TestFrames and given a null event.
        TestFrames.call(frame, "ManualMenuItemActionPerformed", (Object) null);
        HelpFrame help = null;
        // The page loads in the background: wait until its text stops growing.
        String text = "";
        String last = null;
        // The loop stops once the text is non-empty and equal to the previous poll, or after 200
        // polls of 100 ms, about 20 seconds; if no HelpFrame ever shows, help stays null and the
        // next assertion fails.
        for (int i = 0; i < 200 && (text.isEmpty() || !text.equals(last)); i++) {
            Thread.sleep(100);
            last = text;
            for (Window w : Window.getWindows()) {
                // When several help frames are showing, the last one found in the window list is
                // the one read.
                if (w instanceof HelpFrame && w.isShowing()) {
                    help = (HelpFrame) w;
                    JEditorPane pane = find(help, JEditorPane.class);
                    text = pane.getDocument().getText(0, pane.getDocument().getLength());
                }
            }
        }
        assertNotNull(help);
        // Every menu and menu item of the main window is named in the manual.
        JMenuBar bar = frame.getJMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++) {
            JMenu menu = bar.getMenu(m);
            // A menu must appear as its label followed by " menu", while an item need only appear
            // by its label; the label is the failure message.
            assertTrue(text.contains(menu.getText() + " menu"), menu.getText());
            for (int i = 0; i < menu.getItemCount(); i++) {
                JMenuItem item = menu.getItem(i);
                assertTrue(text.contains(item.getText()), item.getText());
            }
        }
        HelpFrame shown = help;
        // Here the window is already open, so the script is started and finished at once to click
        // its Close button.
        new DialogScript().on(help.getTitle(), click("Close")).start().finish();
        // Waiting on an empty task lets the events queued by closing run first, so the disposal
        // shows in isDisplayable.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(shown.isDisplayable());
    }

    @Test
    void aboutGivesTheVersion() throws Exception {
        RalreLixFrame frame = TestFrames.newFrame(TestFrames.copyParams());
        // The title comes from the look and feel's defaults, so it matches whatever title
        // JOptionPane gives its message dialogs.
        String title = javax.swing.UIManager.getString("OptionPane.messageDialogTitle");
        DialogScript script = new DialogScript().on(title, ok()).start();
        TestFrames.call(frame, "AboutMenuItemActionPerformed", (Object) null);
        script.finish();
        // shown holds the text of each dialog the script answered, in order; index 0 is the About
        // message.
        assertTrue(script.shown.get(0).contains(RalreLixFrame.VERSION));
    }
}
