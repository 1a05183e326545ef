package ralrelix;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Answers the windows a job opens, one step after another, from a background thread. Each step
 * waits for a showing window with the given title that no earlier step took, notes its title and
 * option-pane message, and runs its action on the event thread. If a window never comes, every
 * showing dialog is disposed so that the job's modal call returns, and finish() reports the
 * failure.
 */
final class DialogScript {

    private final List<String> titles = new ArrayList<>();
    private final List<Consumer<Window>> actions = new ArrayList<>();
    private final Set<Window> taken = Collections.newSetFromMap(new IdentityHashMap<>());
    /** "title: message" of every window answered, in order. */
    final List<String> shown = new CopyOnWriteArrayList<>();
    private volatile String failure;
    private Thread thread;

    DialogScript on(String title, Consumer<Window> action) {
        titles.add(title);
        actions.add(action);
        return this;
    }

    DialogScript start() {
        thread = new Thread(this::play);
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    /** Waits for the last step and fails if a step's window never came or its action failed. */
    void finish() throws InterruptedException {
        thread.join(30000);
        assertNull(failure, failure);
    }

    private void play() {
        for (int i = 0; i < titles.size() && failure == null; i++) {
            Window window = await(titles.get(i));
            if (window == null) {
                failure = "No window \"" + titles.get(i) + "\"; answered so far: " + shown;
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing()) {
                        SwingUtilities.invokeLater(w::dispose);
                    }
                }
                return;
            }
            taken.add(window);
            JOptionPane pane = find(window, JOptionPane.class);
            shown.add(title(window) + ": " + (pane == null ? "" : pane.getMessage()));
            Consumer<Window> action = actions.get(i);
            afterShown();
            SwingUtilities.invokeLater(() -> {
                try {
                    action.accept(window);
                } catch (RuntimeException | AssertionError e) {
                    failure = "Step " + title(window) + ": " + e;
                    window.dispose();
                }
            });
        }
    }

    /**
     * Gives a window that has just been seen showing time to be mapped, and the event thread time
     * to handle that: JOptionPane resets its answer when the window system reports its dialog
     * shown, so a click that came before that would be lost.
     */
    static void afterShown() {
        try {
            Thread.sleep(300);
            SwingUtilities.invokeAndWait(() -> { });
        } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {
            throw new AssertionError(e);
        }
    }

    private Window await(String title) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && !taken.contains(w) && (w instanceof Dialog || w instanceof Frame)
                        && title.equals(title(w))) {
                    return w;
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    private static String title(Window w) {
        return w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : "";
    }

    static <T> T find(Container container, Class<T> type) {
        return find(container, type, c -> true);
    }

    /** The first component of a class inside a container that passes the test. */
    static <T> T find(Container container, Class<T> type, Predicate<? super T> test) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AbstractButton button(Container container, String text) {
        return find(container, AbstractButton.class, b -> b.isShowing() && text.equals(b.getText()));
    }

    /** Clicks the showing button with this text. */
    static Consumer<Window> click(String text) {
        return w -> {
            AbstractButton b = button(w, text);
            if (b == null) {
                throw new AssertionError("no button " + text);
            }
            b.doClick();
        };
    }

    /** Clicks the first button of an option pane, the OK of a message dialog. */
    static Consumer<Window> ok() {
        return w -> find(find(w, JOptionPane.class), AbstractButton.class).doClick();
    }

    /** Picks a file in a file chooser and approves it. */
    static Consumer<Window> choose(File file) {
        return w -> {
            JFileChooser chooser = find(w, JFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        };
    }

    /** The widget a dialog holds in the named field. */
    static <T> T widget(Window w, String name, Class<T> type) {
        try {
            Field field = w.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return type.cast(field.get(w));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Brings the tab with this title to the front. */
    static Consumer<Window> tab(String title) {
        return w -> {
            JTabbedPane tabs = find(w, JTabbedPane.class);
            tabs.setSelectedIndex(tabs.indexOfTab(title));
        };
    }

    /** Types text into the text field the dialog holds in the named field. */
    static Consumer<Window> type(String field, String text) {
        return w -> widget(w, field, JTextComponent.class).setText(text);
    }

    /** Clicks the button, box or radio button the dialog holds in the named field. */
    static Consumer<Window> press(String field) {
        return w -> widget(w, field, AbstractButton.class).doClick();
    }

    /** Selects the first row containing this text in the list the dialog holds in the field. */
    static Consumer<Window> select(String field, String text) {
        return w -> {
            JList<?> list = widget(w, field, JList.class);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (list.getModel().getElementAt(i).toString().contains(text)) {
                    list.setSelectedIndex(i);
                    return;
                }
            }
            throw new AssertionError("no row " + text);
        };
    }
}
