package ralrelix;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.stream.Stream;

import javax.swing.JFrame;

import sun.reflect.ReflectionFactory;

/**
 * Builds the main window the way its constructor does, minus the licence check, which a test
 * cannot pass: JFrame's constructor through ReflectionFactory, then initComponents and the
 * constructor's other steps. The parameter directory is a copy of lib/params in a temporary
 * folder, so that whatever a test saves stays out of the project.
 */
final class TestFrames {

    private TestFrames() {
    }

    static RalreLixFrame newFrame(Path paramDir) throws Exception {
        Constructor<?> jframe = JFrame.class.getDeclaredConstructor();
        Constructor<?> constructor = ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(RalreLixFrame.class, jframe);
        RalreLixFrame frame = (RalreLixFrame) constructor.newInstance();
        // The field initialisers that differ from the defaults a bare instance gets
        setField(frame, "landscape", true);
        setField(frame, "separatePages", true);
        setField(frame, "allPlots", true);
        setField(frame, "antibodyNumberingScheme", 3);
        setField(frame, "dimplotOrientation", RunExe.LANDSCAPE);
        setField(frame, "prevInOut", -1);
        call(frame, "initComponents");
        PlotArea plotArea = (PlotArea) get(frame, "plotAreaPanel");
        set("plotArea", plotArea);
        plotArea.setParentFrame(frame);
        set("currentDirectory", paramDir.toString());
        String os = (String) call(frame, "getOperatingSystem");
        call(frame, "getPaths", os);
        set("paramPath", paramDir.toString());
        Params parameters = new Params((String) get(null, "docsPath"), (String) get(null, "exePath"),
                (String) get(null, "imgPath"), (String) get(null, "libPath"), paramDir.toString(),
                paramDir.toString(), os);
        set("parameters", parameters);
        Properties params = parameters.getParameters();
        params.setProperty("PROGRAM", "LIGPLOT");
        set("ralrelixParams", params);
        plotArea.readImages();
        frame.readIcons();
        plotArea.setLicenceInfo("Test", "16-Dec-2026", "Indefinite");
        set("fsv", javax.swing.filechooser.FileSystemView.getFileSystemView());
        call(frame, "disableMenuItems");
        set("ensemble", null);
        set("frame", frame);
        frame.setSize(800, 600);
        return frame;
    }

    /**
     * A copy of lib/params in a new temporary folder.
     */
    static Path copyParams() throws IOException {
        Path dir = Files.createTempDirectory("params");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try (Stream<Path> files = Files.walk(dir)) {
                files.sorted(java.util.Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            } catch (IOException e) {
                // left for the system to clear
            }
        }));
        try (Stream<Path> files = Files.list(Path.of("lib/params"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (!file.getFileName().toString().equals("ralrelix.par")) {
                    Files.copy(file, dir.resolve(file.getFileName()));
                }
            }
        }
        return dir;
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        for (Method method : RalreLixFrame.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object get(Object target, String name) throws Exception {
        Field field = RalreLixFrame.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static void set(String name, Object value) throws Exception {
        setField(null, name, value);
    }

    static void setField(Object target, String name, Object value) throws Exception {
        Field field = RalreLixFrame.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Waits until the X server has done with a new frame. newFrame packs and resizes the frame,
     * and the server answers a moment later with resize events, which lay the plot area out again
     * and, through the frame's resize listener, refit the plot: a test that had already painted,
     * panned or zoomed would see its plot move under it. This returns once the frame is laid out
     * and no resize has come for 300 ms.
     */
    static void settle(RalreLixFrame frame) throws Exception {
        long[] last = {System.currentTimeMillis()};
        java.awt.event.ComponentListener listener = new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(java.awt.event.ComponentEvent e) {
                last[0] = System.currentTimeMillis();
            }
        };
        frame.addComponentListener(listener);
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end
                && (!frame.isValid() || System.currentTimeMillis() - last[0] < 300)) {
            Thread.sleep(20);
            javax.swing.SwingUtilities.invokeAndWait(() -> { });
        }
        frame.removeComponentListener(listener);
    }
}
