/*
 * Checks that paths typed into the Program paths form are saved to ralrelix.par and read back at
 * the next start. It also checks that cancelling the form shown at the first start writes no file,
 * so FIRST_TIME stays TRUE. nextStart stands for that next start by building a fresh Params over
 * the copied parameter folder. The dialogs are answered by title through DialogScript, which
 * records the text of each dialog shown.
 */
package ralrelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ralrelix.DialogScript.click;
import static ralrelix.DialogScript.find;
import static ralrelix.DialogScript.ok;

import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/**
 * Edit > Program paths, and the paths form of the first start.
 */
class ProgramPathsTest {

    /**
     * The same folder is passed for both paths, with the platform name linux64. The object is not
     * kept: the checks after each call read the loaded values through the static
     * getGlobalProperty.
     */
    static void nextStart(Path params) {
        new Params(null, null, null, null, params.toString(), params.toString(), "linux64");
    }

    @Test
    void savedPathsAreReadAtTheNextStart() throws Exception {
        Path params = TestFrames.copyParams();
        RalreLixFrame frame = TestFrames.newFrame(params);
        // The master parameters get two more PDB directories, so the form must list three lines,
        // the first coming from the copied file.
        Properties master = ((Params) TestFrames.get(null, "parameters")).getParameters();
        master.setProperty("PDB_DIR1", "/one/[abcd].pdb");
        master.setProperty("PDB_DIR2", "/two/[abcd].pdb");
        DialogScript script = new DialogScript().on("Paths and directories", w -> {
            JTextArea paths = find(w, JTextArea.class);
            // The form lists each PDB_DIR value on its own line, each ending in a newline.
            assertEquals("pdb/[abcd].pdb\n/one/[abcd].pdb\n/two/[abcd].pdb\n", paths.getText());
            // The three lines are replaced by two, so index 2 must be null after the restart,
            // which shows that the old third entry was removed rather than kept.
            paths.setText("/pdb/[bc]/pdb[abcd].ent.gz\nhttp://127.0.0.1/[abcd].pdb");
            click("Save").accept(w);
        }).on("Parameters saved", ok()).start();
        TestFrames.call(frame, "pathsMenuItemActionPerformed", (Object) null);
        script.finish();
        // The second dialog recorded, "Parameters saved", must name the ralrelix.par file in the
        // copied folder.
        assertTrue(script.shown.get(1).contains(params.resolve("ralrelix.par").toString()));

        nextStart(params);
        assertEquals("/pdb/[bc]/pdb[abcd].ent.gz", Params.getGlobalProperty(Params.PDB_DIR, 0));
        assertEquals("http://127.0.0.1/[abcd].pdb", Params.getGlobalProperty(Params.PDB_DIR, 1));
        assertNull(Params.getGlobalProperty(Params.PDB_DIR, 2));
        // Saving the paths also sets FIRST_TIME to FALSE, so the form is not shown again.
        assertEquals("FALSE", Params.getGlobalProperty(Params.FIRST_TIME, 0));
    }

    @Test
    void firstStartShowsThePathsForm() throws Exception {
        Path params = TestFrames.copyParams();
        RalreLixFrame frame = TestFrames.newFrame(params);
        // After the licence check the constructor reads FIRST_TIME and, when it is TRUE, shows a
        // message and then calls pathsDialogue.
        assertEquals("TRUE", Params.getGlobalProperty(Params.FIRST_TIME, 0));
        DialogScript script = new DialogScript().on("Paths and directories", click("Cancel")).start();
        TestFrames.call(frame, "pathsDialogue");
        script.finish();
        // Cancelled, so the next start asks again.
        assertFalse(params.resolve("ralrelix.par").toFile().exists());
        nextStart(params);
        assertEquals("TRUE", Params.getGlobalProperty(Params.FIRST_TIME, 0));
    }
}
