/*
 * Drives File > Import with an alignment file and checks both the list of PDB codes that
 * SelectPDBCode offers and the entry that is opened from the chosen code. PDB_DIR is pointed at a
 * temporary folder that holds a file for 2xyz only, and each modal dialog is answered in turn by a
 * DialogScript. A second import, made while ligplot.drw is on screen, shows how the code of the
 * current entry is marked and preselected. A second test reads the codes straight from the .aln,
 * .cora, .caf and .fasta samples through ReadCORAFile.
 */
package ralrelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ralrelix.DialogScript.choose;
import static ralrelix.DialogScript.click;
import static ralrelix.DialogScript.find;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.jupiter.api.Test;

/**
 * File > Import of an alignment, whose PDB codes SelectPDBCode then offers.
 */
class ImportAlignmentTest {

    static File resource(String name) throws Exception {
        // The URI is converted to a File so that escaped characters in the resource URL become a
        // plain path.
        return new File(ImportAlignmentTest.class.getResource("/start/" + name).toURI());
    }

    /**
     * Each element is followed by ';', so a list of 1abc and 2xyz gives "1abc;2xyz;" and an empty
     * list gives "".
     */
    static String items(JList<?> list) {
        ListModel<?> model = list.getModel();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < model.getSize(); i++) {
            items.append(model.getElementAt(i)).append(';');
        }
        return items.toString();
    }

    @Test
    void importedCodesAreOfferedAndTheChosenOneIsOpened() throws Exception {
        Path dir = Files.createTempDirectory("pdb");
        // The file is copied under the name the template yields for 2xyz, so that code is the only
        // one with a file.
        Files.copy(resource("tiny.pdb").toPath(), dir.resolve("2xyz.pdb"));
        RalreLixFrame frame = TestFrames.newFrame(TestFrames.copyParams());
        ((Properties) TestFrames.get(null, "ralrelixParams")).setProperty("PDB_DIR", dir + "/[abcd].pdb");
        // Both statics are cleared so the import starts with no alignment and no entry left open
        // by an earlier test.
        TestFrames.set("coraFileName", null);
        TestFrames.set("pdb", null);

        // The three dialogs come in order: the file chooser, the code list, and the LIGPLOT run,
        // which is cancelled so nothing is run.
        DialogScript script = new DialogScript().on("Open", choose(resource("codes.aln")))
                .on("Select PDB entry", w -> {
                    JList<?> list = find(w, JList.class);
                    assertEquals("1abc;2xyz;", items(list));
                    // With nothing on screen, the first code is preselected and the note label
                    // stays hidden.
                    assertEquals(0, list.getSelectedIndex());
                    assertFalse(((SelectPDBCode) w).getNoteLabel().isVisible());
                    // Index 1 is 2xyz, the only code whose file exists in the folder.
                    list.setSelectedIndex(1);
                    click("OK").accept(w);
                }).on("Run LIGPLOT/DIMPLOT", click("Cancel")).start();
        TestFrames.call(frame, "ImportMenuItemActionPerformed", (Object) null);
        script.finish();
        // Seven atoms is what tiny.pdb holds, which shows the copied file was the one read.
        assertEquals(7, ((PDBEntry) TestFrames.get(null, "pdb")).getAtomList().size());

        // With 1abc on screen, the alignment, imported again, holds that reference and is
        // offered with 1abc starred and 2xyz highlighted.
        TestFrames.call(frame, "openDrwFile", new File(getClass().getResource("/drw/ligplot.drw").toURI()));
        // With a plot already on screen, the import first asks whether to replace it, and Replace
        // is chosen.
        script = new DialogScript().on("Replace/delete", click("Replace"))
                .on("Open", choose(resource("codes.aln"))).on("Select PDB entry", w -> {
                    JList<?> list = find(w, JList.class);
                    // ligplot.drw holds 1abc, so its code carries " *" and the selection moves to
                    // index 1, with the note shown.
                    assertEquals("1abc *;2xyz;", items(list));
                    assertEquals(1, list.getSelectedIndex());
                    assertTrue(((SelectPDBCode) w).getNoteLabel().isVisible());
                    click("Cancel").accept(w);
                }).start();
        TestFrames.call(frame, "ImportMenuItemActionPerformed", (Object) null);
        script.finish();
    }

    @Test
    void eachAlignmentFormatGivesItsCodes() throws Exception {
        // All three formats give the same two codes in lower case.
        for (String name : new String[] {"codes.aln", "codes.cora", "codes.caf"}) {
            assertEquals(List.of("1abc", "2xyz"), new ReadCORAFile(resource(name).getPath()).getPDBCodeList());
        }
        // FASTA codes carry the chain, which keeps its case
        assertEquals(List.of("1abcA", "2xyzB"), new ReadCORAFile(resource("codes.fasta").getPath()).getPDBCodeList());
        // Blank lines are passed over
        Path cora = Files.writeString(Files.createTempFile("codes", ".cora"), "#FM CORA_FORMAT 1.0\n\n2\n1abc 2xyz\n\n");
        // The file has blank lines after its header and at its end, and still gives just the two
        // codes.
        assertEquals(List.of("1abc", "2xyz"), new ReadCORAFile(cora.toString()).getPDBCodeList());
    }
}
