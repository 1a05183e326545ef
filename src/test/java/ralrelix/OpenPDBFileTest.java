package ralrelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ralrelix.DialogScript.click;
import static ralrelix.DialogScript.find;
import static ralrelix.DialogScript.ok;

import java.awt.Window;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * File > Open > PDB file with a 4-character code, looked up through the PDB_DIR templates: a
 * local folder first, then a server on 127.0.0.1.
 */
class OpenPDBFileTest {

    private HttpServer server;
    /**
     * Bumped by the server's handler for each request it receives, hits and misses alike.
     */
    private int requests;
    private String local;
    private String remote;
    private RalreLixFrame frame;

    @BeforeEach
    void setUp() throws Exception {
        byte[] pdb = Files.readAllBytes(Path.of(getClass().getResource("/start/tiny.pdb").toURI()));
        Path dir = Files.createTempDirectory("pdb");
        Files.write(dir.resolve("pdb2xyz.ent"), pdb);
        // Port 0 lets the system pick a free port, which is read back when the remote template is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests++;
            boolean found = exchange.getRequestURI().getPath().equals("/1a/1abc.pdb");
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? pdb.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(pdb);
                }
            }
        });
        server.start();
        frame = TestFrames.newFrame(TestFrames.copyParams());
        Properties params = (Properties) TestFrames.get(null, "ralrelixParams");
        // [abcd] stands for the whole code, and [ab] for its first two characters, so 1abc becomes
        // /1a/1abc.pdb on the server.
        local = dir + "/pdb[abcd].ent";
        remote = "http://127.0.0.1:" + server.getAddress().getPort() + "/[ab]/[abcd].pdb";
        params.setProperty("PDB_DIR", local);
        params.setProperty("PDB_DIR1", remote);
        // Cleared so that a failed lookup leaves null behind, as the unknown-code test checks.
        TestFrames.set("pdb", null);
    }

    @AfterEach
    void tearDown() {
        server.stop(0);
    }

    /**
     * Types the code into the dialog's first text field and presses OK.
     */
    static Consumer<Window> enter(String code) {
        return w -> {
            find(w, JTextField.class).setText(code);
            click("OK").accept(w);
        };
    }

    PDBEntry open(String code) throws Exception {
        DialogScript script = new DialogScript().on("Enter PDB code", enter(code))
                .on("Run LIGPLOT/DIMPLOT", click("Cancel")).start();
        TestFrames.call(frame, "OpenPDBFileMenuItemActionPerformed", (Object) null);
        script.finish();
        return (PDBEntry) TestFrames.get(null, "pdb");
    }

    @Test
    void codeIsFoundInAFolderOrOnAServer() throws Exception {
        PDBEntry pdb = open("2xyz");
        assertEquals("2xyz", pdb.getPDBCode());
        assertEquals(7, pdb.getAtomList().size());
        // The folder template comes first, so a code found there never reaches the server.
        assertEquals(0, requests);

        pdb = open("1abc");
        assertEquals("1abc", pdb.getPDBCode());
        assertEquals(7, pdb.getAtomList().size());
        // The test expects exactly two requests to the server for a code it serves.
        assertEquals(2, requests);
    }

    @Test
    void unknownCodeGivesPdbFileNotFound() throws Exception {
        DialogScript script = new DialogScript().on("Enter PDB code", enter("9zzz"))
                .on("PDB file not found", ok()).on("Enter PDB code", click("Cancel")).start();
        TestFrames.call(frame, "OpenPDBFileMenuItemActionPerformed", (Object) null);
        script.finish();
        // Index 1 is the second dialog answered, the not-found message, which must list both
        // templates with the code filled in.
        String message = script.shown.get(1);
        assertTrue(message.contains(local.replace("[abcd]", "9zzz")), message);
        assertTrue(message.contains(remote.replace("[ab]/[abcd]", "9z/9zzz")), message);
        assertNull(TestFrames.get(null, "pdb"));
    }

    /**
     * Builds a fixed-column HETATM record in which only the x coordinate varies, y and z being
     * 10.000; Locale.ROOT keeps '.' as the decimal mark, and %-4s pads the name to four columns.
     */
    static String hetatm(int serial, String name, String resName, int resNum, double x, String element) {
        return String.format(java.util.Locale.ROOT,
                "HETATM%5d %-4s %3s A%4d    %8.3f  10.000  10.000  1.00 20.00          %2s",
                serial, name, resName, resNum, x, element);
    }

    @Test
    void shortRecordsAndAGroupBondedToItsTwinAreRead() throws Exception {
        // SUG 102 is bonded to SUG 101 but follows a zinc ion, so it is attached to 101 and makes
        // no molecule of its own. The HETNAM line holds no description, and the CONECT line's
        // centre is no atom of the file.
        Files.writeString(Path.of(local.replace("[abcd]", "1sug")), String.join("\n", "HETNAM     SUG",
                hetatm(1, " C1", "SUG", 101, 10.0, "C"), hetatm(2, " C2", "SUG", 101, 11.5, "C"),
                hetatm(3, "ZN", "ZN", 201, 20.0, "ZN"),
                hetatm(4, " C1", "SUG", 102, 13.0, "C"), hetatm(5, " C2", "SUG", 102, 14.5, "C"),
                "CONECT   99    1    2", "END", ""));
        PDBEntry pdb = open("1sug");
        // Five atoms give two molecules: SUG 101 with 102 attached to it, and the zinc ion.
        assertEquals(5, pdb.getAtomList().size());
        assertEquals(2, pdb.getMoleculeList().size());
        for (Object molecule : pdb.getMoleculeList()) {
            assertFalse(((Molecule) molecule).getResidueList().isEmpty());
        }
        // The CONECT record names atom 99, which is absent, so each Conect that is kept must still
        // have its first atom.
        for (Object conect : pdb.getConectList()) {
            assertNotNull(((Conect) conect).getAtom1());
        }
    }
}
