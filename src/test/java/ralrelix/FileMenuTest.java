/*
 * Runs File jobs on real frames with private fields and methods reached through TestFrames, while
 * a DialogScript on its own thread answers the prompts each job raises, in the order they come.
 * Each test checks the plotted entries and the menu items' enabled state once the job returns. The
 * exit test starts a second JVM that runs this class's main, because a real Exit ends the process
 * it runs in.
 */
package ralrelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ralrelix.DialogScript.click;
import static ralrelix.DialogScript.ok;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

/**
 * The main window's File jobs that need no analysis program: a .drw named on the command line,
 * Close, Delete and Exit.
 */
class FileMenuTest {

    /**
     * The bundled ligplot.drw as a file on disk, so it can be opened by path and compared with
     * what the frame returns.
     */
    static File drw() throws Exception {
        return new File(FileMenuTest.class.getResource("/drw/ligplot.drw").toURI());
    }

    @Test
    void drwFileOnCommandLineIsOpened() throws Exception {
        RalreLixFrame frame = TestFrames.newFrame(TestFrames.copyParams());
        DialogScript script = new DialogScript().on("File not found", ok()).start();
        // The array is cast to Object so that the reflective call passes it as one argument and
        // does not spread it into varargs. The missing file raises a "File not found" message, and
        // the existing .drw is the file returned.
        File file = (File) TestFrames.call(frame, "getArgs",
                (Object) new String[] {"-x", "missing.drw", drw().getPath()});
        script.finish();
        assertTrue(script.shown.get(0).contains("missing.drw"));
        assertEquals(drw(), file);
        assertEquals(drw().getParent(), TestFrames.get(null, "currentDirectory"));
        // the constructor's last step
        TestFrames.call(frame, "openDrwFile", file);
        assertEquals(1, Gui.ensemble().getnPDB());
        assertTrue(((JMenuItem) TestFrames.get(frame, "CloseFileMenuItem")).isEnabled());
    }

    @Test
    void closeAsksToSaveAndClearsThePlot() throws Exception {
        RalreLixFrame frame = OpenDrwFileTest.openDrw("/drw/ligplot.drw");
        // Yes, and then no file chosen or one that cannot be written: the plot stays
        File unwritable = Files.createTempDirectory("close").resolve("missing/plot.drw").toFile();
        // The first two closes are answered Yes and then fail to save, once by cancelling the
        // chooser and once through the unwritable path, so the plot stays; only the third,
        // answered No, closes it.
        DialogScript script = new DialogScript().on("Save changes", click("Yes"))
                .on("Save", w -> DialogScript.find(w, JFileChooser.class).cancelSelection())
                .on("Save changes", click("Yes")).on("Save", DialogScript.choose(unwritable))
                .on("File error", ok()).on("Save changes", click("No")).start();
        for (int i = 0; i < 2; i++) {
            // A single null stands in for the event argument.
            TestFrames.call(frame, "CloseFileMenuItemActionPerformed", (Object) null);
            assertEquals(1, Gui.ensemble().getnPDB());
        }
        TestFrames.call(frame, "CloseFileMenuItemActionPerformed", (Object) null);
        script.finish();
        assertNull(Gui.ensemble());
        assertFalse(((JMenuItem) TestFrames.get(frame, "CloseFileMenuItem")).isEnabled());
    }

    @Test
    void deleteRemovesTheSelectedStructure() throws Exception {
        RalreLixFrame frame = OpenDrwFileTest.openDrw("/drw/ligplot.drw");
        TestFrames.call(frame, "openDrwFile", drw());
        Ensemble ensemble = Gui.ensemble();
        assertEquals(2, ensemble.getnPDB());
        JMenuItem delete = (JMenuItem) TestFrames.get(frame, "DeleteFileMenuItem");
        assertTrue(delete.isEnabled());
        // The entry opened first is kept, because the delete removes the selected one, the copy
        // opened second.
        Object kept = ensemble.getPDBEntryList().get(0);
        DialogScript script = new DialogScript().on("Confirm delete", click("Yes")).start();
        TestFrames.call(frame, "DeleteFileMenuItemActionPerformed", (Object) null);
        script.finish();
        assertEquals(1, ensemble.getnPDB());
        assertEquals(kept, ensemble.getPDBEntryList().get(0));
        // With one structure left, Delete is turned off.
        assertFalse(delete.isEnabled());
    }

    @Test
    void exitAsksToSaveThenRemovesTheTemporaryDirectory() throws Exception {
        // Cancel at the prompt (window close button) keeps the program and its files.
        Path tmp = Files.createTempDirectory("exit");
        RalreLixFrame frame = OpenDrwFileTest.openDrw("/drw/ligplot.drw");
        ((Properties) TestFrames.get(null, "ralrelixParams")).setProperty("TMP_DIR", tmp.toString());
        TestFrames.set("run", new RunExe(frame, "ras"));
        DialogScript script = new DialogScript().on("Save changes", click("Cancel")).start();
        // A window-closing event brings up the same save prompt as File > Exit, and Cancel leaves
        // everything in place.
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        script.finish();
        // The two entries RunExe made in the run directory are still there.
        assertEquals(2, tmp.toFile().list().length);
        assertEquals(1, Gui.ensemble().getnPDB());

        // No at the prompt (File > Exit) deletes the run's directory and log, and ends the
        // program with status 0; it runs in a JVM of its own.
        Path tmp2 = Files.createTempDirectory("exit");
        // The child uses the same java executable and class path, and its one argument is the run
        // directory it should empty.
        Process child = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "--add-opens", "java.base/java.lang=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
                FileMenuTest.class.getName(), tmp2.toString())
                .inheritIO().start();
        // A child that hangs is killed, so that no stray process outlives the test.
        boolean ended = child.waitFor(60, TimeUnit.SECONDS);
        if (!ended) {
            child.destroyForcibly();
        }
        assertTrue(ended);
        // Status 0 can come only from Exit itself; main's own exits use 2 for a bad setup and 3
        // for an Exit that returned.
        assertEquals(0, child.exitValue());
        assertEquals(0, tmp2.toFile().list().length);
    }

    /** The child JVM of the exit test: a plot, a run directory in args[0], then File > Exit. */
    public static void main(String[] args) throws Exception {
        RalreLixFrame frame = OpenDrwFileTest.openDrw("/drw/ligplot.drw");
        ((Properties) TestFrames.get(null, "ralrelixParams")).setProperty("TMP_DIR", args[0]);
        TestFrames.set("run", new RunExe(frame, "ras"));
        // Exits with 2 unless RunExe made the expected two entries, so a failed setup cannot pass
        // as a clean exit.
        if (new File(args[0]).list().length != 2) {
            System.exit(2);
        }
        // Never finished, because the JVM ends inside the Exit job.
        new DialogScript().on("Save changes", click("No")).start();
        TestFrames.call(frame, "ExitMenuItemActionPerformed", (Object) null);
        // Reached only if Exit returns without ending the JVM.
        System.exit(3);
    }
}
