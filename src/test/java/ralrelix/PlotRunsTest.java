package ralrelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ralrelix.DialogScript.click;
import static ralrelix.DialogScript.ok;
import static ralrelix.DialogScript.press;
import static ralrelix.DialogScript.select;
import static ralrelix.DialogScript.tab;
import static ralrelix.DialogScript.type;
import static ralrelix.OpenPDBFileTest.enter;

import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * LIGPLOT, DIMPLOT and antibody runs as the main window starts them: File > Open > PDB file, the
 * "Run LIGPLOT/DIMPLOT" dialog driven through its widgets and Run button, RunExe's pipeline
 * through the stand-in programs of lib/exe_linux64, and the plot read back from ligplot.drw.
 * The structures in /runs are built so that the contacts are plain from their coordinates.
 */
class PlotRunsTest {

    private RalreLixFrame frame;
    private Path tmp;
    private String standIns;

    @BeforeEach
    void setUp() throws Exception {
        frame = TestFrames.newFrame(TestFrames.copyParams());
        tmp = Files.createTempDirectory("runs");
        Properties params = (Properties) TestFrames.get(null, "ralrelixParams");
        params.setProperty("TMP_DIR", tmp.toString());
        params.setProperty("PDB_DIR", Path.of(getClass().getResource("/runs").toURI()) + "/[abcd].pdb");
        standIns = Params.exePath;
    }

    @AfterEach
    void tearDown() {
        Params.exePath = standIns;
    }

    /**
     * Points the runs at a folder of the six programs, in which each named one first runs the
     * shell commands given for it; all then go on to the stand-in of their name.
     */
    void programs(Map<String, String> commands) throws Exception {
        Path dir = Files.createTempDirectory("programs");
        for (String name : List.of("hbadd", "hbplus", "dimer", "dimhtml", "ligfit", "ligplot")) {
            Path program = dir.resolve(name);
            Files.writeString(program, "#!/bin/sh\n" + commands.getOrDefault(name, "") + "\nexec "
                    + Path.of(standIns, name).toAbsolutePath() + " \"$@\"\n");
            program.toFile().setExecutable(true);
        }
        Params.exePath = dir.toString();
    }

    /** The job of the last run. */
    static SwingWorker<?, ?> job() throws Exception {
        Field job = RunExe.class.getDeclaredField("bJob");
        job.setAccessible(true);
        return (SwingWorker<?, ?>) job.get(TestFrames.get(null, "run"));
    }

    /**
     * File > Open > PDB file with a code, the run dialog answered by runDialog, and the run
     * waited for; with a plot on screen it is replaced, unsaved. Returns the newest plot.
     */
    PDBEntry open(String code, Consumer<Window> runDialog) throws Exception {
        DialogScript script = new DialogScript();
        if (TestFrames.get(null, "ensemble") != null) {
            script.on("Add/replace", click("Replace")).on("Save changes", click("No"));
        }
        return run("OpenPDBFileMenuItemActionPerformed", script.on("Enter PDB code", enter(code))
                .on("Run LIGPLOT/DIMPLOT", runDialog));
    }

    /** Chooses the menu item, answers its dialogs and returns the newest plot once run. */
    PDBEntry run(String menuItem, DialogScript script) throws Exception {
        script.start();
        TestFrames.call(frame, menuItem, (Object) null);
        script.finish();
        job().get(60, TimeUnit.SECONDS);
        List<?> entries = Gui.ensemble().getPDBEntryList();
        return entries.isEmpty() ? null : (PDBEntry) entries.get(entries.size() - 1);
    }

    static String residue(Residue residue) {
        return residue.getResName() + " " + residue.getResNum().trim() + " " + residue.getChain();
    }

    /** Each plotted residue as "molecule-type interface NAME number chain", dummies left out. */
    static Set<String> residues(PDBEntry pdb) {
        Set<String> found = new TreeSet<>();
        for (Object object : pdb.getMoleculeList()) {
            Molecule molecule = (Molecule) object;
            for (Object r : molecule.getResidueList()) {
                if (molecule.getMoleculeType() != 7) {
                    found.add(molecule.getMoleculeType() + " " + molecule.getInterFace() + " "
                            + residue((Residue) r));
                }
            }
        }
        return found;
    }

    static String atom(Atom atom) {
        return residue(atom.getResidue()) + " " + atom.getAtomName().trim();
    }

    /** Each H-bond (1) and contact (2) as "type atom - atom [length label]". */
    static Set<String> interactions(PDBEntry pdb) {
        Set<String> found = new TreeSet<>();
        for (Object object : pdb.getBondList()) {
            Bond bond = (Bond) object;
            if (bond.getType() == Bond.HBOND || bond.getType() == Bond.CONTACT) {
                Set<String> ends = new TreeSet<>(List.of(atom(bond.getAtom(0)), atom(bond.getAtom(1))));
                TextItem label = bond.getBondLabel();
                found.add(bond.getType() + " " + String.join(" - ", ends)
                        + (label == null ? "" : " " + label.getText()));
            }
        }
        return found;
    }

    /** The atom names of a plotted residue. */
    static List<String> atoms(PDBEntry pdb, String resName) {
        List<String> names = new ArrayList<>();
        for (Object object : pdb.getAtomList()) {
            Atom atom = (Atom) object;
            if (atom.getResidue().getResName().equals(resName)) {
                names.add(atom.getAtomName().trim());
            }
        }
        return names;
    }

    @Test
    void ligplotOfListedLigandThenOfTypedRangeWithNewRunParameters() throws Exception {
        // HBADD writes much to its error output. The finished plot is put on screen by the event
        // thread, as the main window's mode box tells.
        programs(Map.of("hbadd", "yes 'hbadd: warning' | head -c 200000 >&2"));
        List<Boolean> onEventThread = new ArrayList<>();
        ((JComboBox<?>) TestFrames.get(frame, "moveModeComboBox")).addActionListener(
                e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
        // The ligand list also offers the lone SER and LEU; LIG is chosen.
        PDBEntry pdb = open("1lig", select("ligandList", "<B>LIG<").andThen(click("Run")));
        assertTrue(onEventThread.get(onEventThread.size() - 1));
        assertEquals(List.of("C1", "C2", "O3", "C4", "O5"), atoms(pdb, "LIG"));
        assertEquals(Set.of("1 0 LIG 401 A", "2 0 SER 45 A", "3 0 LEU 80 A"), residues(pdb));
        assertEquals(Set.of("1 LIG 401 A O3 - SER 45 A OG 3.10", "2 LEU 80 A CD1 - LIG 401 A C1"),
                interactions(pdb));
        assertEquals(4, pdb.getBondList().stream()
                .filter(bond -> ((Bond) bond).getType() == Bond.COVALENT).count());

        // Run parameters: D-A distance 3.0 drops the 3.10 H-bond, and any contacts make the SER
        // a contact residue. The next run takes a typed range, with waters.
        new DialogScript().on("", type("dParamTextField", "3.0").andThen(press("anyAnyRadioButton"))
                .andThen(click("OK"))).start();
        TestFrames.call(frame, "runParamsMenuItemActionPerformed", (Object) null);
        pdb = open("1lig", type("ligandRangeTextField", "401 401 A").andThen(press("watersCheckBox"))
                .andThen(click("Run")));
        assertEquals(List.of("C1", "C2", "O3", "C4", "O5"), atoms(pdb, "LIG"));
        assertEquals(Set.of("1 0 LIG 401 A", "3 0 SER 45 A", "3 0 LEU 80 A", "4 0 HOH 501 A"),
                residues(pdb));
        assertEquals(Set.of("1 HOH 501 A O - LIG 401 A O5 2.75", "2 LIG 401 A O3 - SER 45 A OG",
                "2 LEU 80 A CD1 - LIG 401 A C1"), interactions(pdb));
    }

    @Test
    void dimplotOfChainPairAndOfTypedDomains() throws Exception {
        Consumer<Window> dimplot = tab("DIMPLOT");
        PDBEntry pdb = open("1dim", dimplot.andThen(select("chainPairList", "Chain A : Chain B"))
                .andThen(click("Run")));
        assertEquals(Set.of("1 1 SER 3 A", "3 1 LEU 8 A", "1 2 THR 3 B", "3 2 VAL 8 B"), residues(pdb));
        assertEquals(Set.of("1 SER 3 A OG - THR 3 B OG1 3.00", "2 LEU 8 A CD1 - VAL 8 B CG1"),
                interactions(pdb));

        // Domain 1 stops before LEU 8, so only the H-bond crosses.
        pdb = open("1dim", dimplot.andThen(type("domain1TextField", "1-5 A"))
                .andThen(type("domain2TextField", "*B")).andThen(click("Run")));
        assertEquals(Set.of("1 1 SER 3 A", "1 2 THR 3 B"), residues(pdb));
        assertEquals(Set.of("1 SER 3 A OG - THR 3 B OG1 3.00"), interactions(pdb));
    }

    @Test
    void antibodyPlotLabelsTheLoopsOfItsNumberingScheme() throws Exception {
        // Heavy 27 is in loop H1 in the Chothia scheme only; light 91 is in L3 in all.
        PDBEntry pdb = open("1fab", tab("Antibody").andThen(type("heavyChainTextField", "H"))
                .andThen(type("lightChainTextField", "L")).andThen(type("antigenTextField", "A"))
                .andThen(press("chothiaRadioButton")).andThen(click("Run")));
        assertEquals(Set.of("1 1 THR 27 H", "3 1 VAL 91 L", "1 2 SER 3 A", "3 2 LEU 8 A"), residues(pdb));
        assertEquals(Set.of("1 SER 3 A OG - THR 27 H OG1 3.00", "2 LEU 8 A CD1 - VAL 91 L CG1"),
                interactions(pdb));
        Set<String> labels = new TreeSet<>();
        for (Object label : pdb.getAntibodyLoopLabel()) {
            labels.add(((TextItem) label).getText());
        }
        assertEquals(Set.of("Loop H1", "Loop L3"), labels);
    }

    @Test
    void addFitsASecondStructureOntoTheFirst() throws Exception {
        Consumer<Window> ligand = select("ligandList", "<B>LIG<").andThen(click("Run"));
        PDBEntry first = open("1lig", ligand);
        // The same structure turned and moved, fitted by ligfit's residue pairs and anchors
        PDBEntry second = run("AddFileMenuItemActionPerformed",
                new DialogScript().on("Enter PDB code", enter("2lig")).on("Run LIGPLOT/DIMPLOT", ligand));
        assertEquals(2, Gui.ensemble().getnPDB());
        assertEquals("2lig", second.getPDBCode());
        assertEquals(residues(first), residues(second));
        for (Object object : second.getResidueList()) {
            Residue residue = (Residue) object;
            assertEquals(1, residue.getNequiv(), residue(residue));
            Object[] equivalent = residue.getResidueEquivalence(0);
            assertEquals(first, equivalent[0]);
            assertEquals(residue(residue), residue((Residue) equivalent[1]));
        }
        for (Object object : second.getAtomList()) {
            Atom atom = (Atom) object;
            Residue residue = atom.getResidue();
            if (residue.getResName().equals("LIG")) {
                Atom anchor = first.findAtom(atom.getAtomName(), "LIG", residue.getResNum(), 'A');
                assertEquals(anchor.getX(), atom.getX(), 0.01);
                assertEquals(anchor.getY(), atom.getY(), 0.01);
            }
        }

        // Blank and short lines in the fitting program's .lgf file are passed over
        Path lgf = Files.writeString(tmp.resolve("short.lgf"),
                "\n" + first.getPDBId() + "\tA\tB\nFIT_TYPE\nFIT_TYPE LIGAND\n");
        assertEquals(ReadLgfFile.LIGAND, new ReadLgfFile(Gui.ensemble(), second, lgf.toString()).getFitType());
    }

    @Test
    void aFailedStepStopsTheStepsAfterIt() throws Exception {
        Path ran = tmp.resolve("ran");
        Consumer<Window> ligand = select("ligandList", "<B>LIG<").andThen(click("Run"));
        open("1lig", ligand);
        // HBPLUS fails while a second structure is fitted: LIGFIT does not run, the plot stays
        programs(Map.of("hbplus", "exit 1", "ligfit", "touch " + ran));
        run("AddFileMenuItemActionPerformed",
                new DialogScript().on("Enter PDB code", enter("2lig")).on("Run LIGPLOT/DIMPLOT", ligand));
        assertEquals(1, Gui.ensemble().getnPDB());
        assertFalse(Files.exists(ran));

        // DIMER fails: DIMHTML does not run
        programs(Map.of("dimer", "exit 1", "dimhtml", "touch " + ran));
        open("1dim", tab("DIMPLOT").andThen(select("chainPairList", "Chain A : Chain B")).andThen(click("Run")));
        assertFalse(Files.exists(ran));
    }

    /** Opens the code and runs the dialog's choice, which is refused with the errors; then Cancel. */
    void refused(String code, Consumer<Window> choice, String... errors) throws Exception {
        DialogScript script = new DialogScript().on("Enter PDB code", enter(code))
                .on("Run LIGPLOT/DIMPLOT", choice);
        for (String error : errors) {
            script.on(error, ok());
        }
        script.on("Run LIGPLOT/DIMPLOT", click("Cancel")).start();
        TestFrames.call(frame, "OpenPDBFileMenuItemActionPerformed", (Object) null);
        script.finish();
    }

    @Test
    void aRunWithNothingToPlotIsRefusedAndAskedAgain() throws Exception {
        refused("1dim", click("Run"), "No ligand");
        refused("1lig", tab("DIMPLOT").andThen(click("Run")), "No chains");
        refused("1fab", tab("Antibody").andThen(type("heavyChainTextField", "H"))
                .andThen(type("lightChainTextField", "")).andThen(type("antigenTextField", "A"))
                .andThen(click("Run")), "Missing chain", "Residue range error");
    }

    @Test
    void cancelStopsTheRunWithoutAPlot() throws Exception {
        // The monitor shows once the run looks long, after HBADD; its Cancel is noticed at the
        // next stage. The programs after HBADD take a while.
        programs(Map.of("hbplus", "sleep 3", "ligplot", "sleep 3"));
        DialogScript script = new DialogScript().on("Enter PDB code", enter("1lig"))
                .on("Run LIGPLOT/DIMPLOT", select("ligandList", "<B>LIG<").andThen(click("Run")))
                .on(UIManager.getString("ProgressMonitor.progressText"), click("Cancel")).start();
        TestFrames.call(frame, "OpenPDBFileMenuItemActionPerformed", (Object) null);
        script.finish();
        SwingWorker<?, ?> job = job();
        // The event thread is free while the program that was running at the cancel goes on
        while (!job.isCancelled()) {
            Thread.sleep(50);
        }
        long start = System.nanoTime();
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(System.nanoTime() - start < 1_500_000_000L);
        synchronized (job) {
            // doInBackground holds the job's lock until the pipeline stops
            assertEquals(0, Gui.ensemble().getnPDB());
        }
        RunExe run = (RunExe) TestFrames.get(null, "run");
        assertFalse(Files.exists(Path.of(run.getTmpDirName(), "ligplot.drw")));
    }
}
