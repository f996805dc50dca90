package com.lorrodor.shasta.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrodor.shasta.app.Application;

/**
 * The Java settings tool (002) takes the application name, the settings file and the two heap sizes, or else
 * warns and stops. With them, its dialog shows the heap sizes, and OK writes them to the settings file (their
 * option prefixes are hidden, empty, texts: each size is written over the file's first line).
 */
public class QJavaPreferencesAppTest {

    interface Main { void run() throws Exception; }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    @After
    public void clearTheApplication() {
        if (Application.getInstance() != null) Application.getInstance().clearInstance();
    }

    /**
     * Runs main in a thread of its own and, until it has returned, hands the showing windows to look every 50 ms while main waits.
     * After two minutes the test fails, and the showing windows are closed so that main returns.
     */
    static void runLooking(Main main, Consumer<Window> look) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
        Thread program = new Thread(() -> {
            try { main.run(); } catch (Throwable e) { thrown.set(e); }
        });
        program.setDaemon(true);
        program.start();
        long deadline = System.currentTimeMillis() + 120000;
        while (program.isAlive() && System.currentTimeMillis() < deadline) {
            // only while main waits: a modal dialog that main shows, closed before main waits in it, is waited on for ever
            if (program.getState() == Thread.State.WAITING) {
                for (Window w : Window.getWindows()) if (w.isShowing()) look.accept(w);
            }
            program.join(50);
        }
        if (program.isAlive()) {
            SwingUtilities.invokeLater(() -> { for (Window w : Window.getWindows()) w.dispose(); });
            program.join(10000);
            fail("the program's call still waited on a window after 120 s");
        }
        if (thrown.get() instanceof Exception) throw (Exception) thrown.get();
        if (thrown.get() != null) throw (Error) thrown.get();
    }

    /** The option pane of a message dialog, or null. */
    static JOptionPane message(Window w) {
        Container c = w instanceof JDialog && ((JDialog) w).getRootPane() != null ? ((JDialog) w).getContentPane() : null;
        return c != null && c.getComponentCount() > 0 && c.getComponent(0) instanceof JOptionPane ? (JOptionPane) c.getComponent(0) : null;
    }

    /** Runs main, closes the message dialogs it shows (with OK) and returns the first one's option pane. */
    static JOptionPane runClosingTheMessage(Main main) throws Exception {
        AtomicReference<JOptionPane> shown = new AtomicReference<JOptionPane>();
        runLooking(main, w -> {
            JOptionPane pane = message(w);
            if (pane != null) {
                shown.compareAndSet(null, pane);
                SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
            }
        });
        return shown.get();
    }

    /** Runs main; acts (on the event thread) on the first showing dialog of the type, and closes the messages after it. */
    static <D extends Window> void runActingOn(Class<D> type, Consumer<D> act, Main main) throws Exception {
        boolean[] acted = new boolean[1];
        runLooking(main, w -> {
            JOptionPane pane = message(w);
            if (!acted[0] && type.isInstance(w)) {
                acted[0] = true;
                SwingUtilities.invokeLater(() -> act.accept(type.cast(w)));
            } else if (acted[0] && pane != null) {
                SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
            }
        });
    }

    /** The components of the type under c, in order. */
    static <T> List<T> components(Container c, Class<T> type, List<T> found) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) found.add(type.cast(k));
            else if (k instanceof Container) components((Container) k, type, found);
        }
        return found;
    }

    @Test
    public void theDialogShowsTheHeapSizesAndOkWritesThemToTheSettingsFile() throws Exception {
        File settings = folder.newFile("app.vmoptions");
        AtomicReference<List<Object>> shown = new AtomicReference<List<Object>>();
        runActingOn(JavaPreferencesDialog.class, dialog -> {
            List<JSpinner> sizes = components(dialog, JSpinner.class, new ArrayList<JSpinner>());
            shown.set(Arrays.asList(sizes.get(0).getValue(), sizes.get(1).getValue()));
            sizes.get(0).setValue(128);
            sizes.get(1).setValue(1024);
            dialog.approve();
        }, () -> QJavaPreferencesApp.main(new String[] { "App", settings.getPath(), "64", "512" }));
        assertEquals(Arrays.asList(64, 512), shown.get());
        assertEquals(Arrays.asList("1024"), Files.readAllLines(settings.toPath()));
    }

    @Test
    public void tooFewArgumentsShowAWarningAndNoSettingsDialog() throws Exception {
        JOptionPane pane = runClosingTheMessage(() -> QJavaPreferencesApp.main(new String[] { "App", "file" }));
        assertNotNull(pane);
        assertEquals(JOptionPane.WARNING_MESSAGE, pane.getMessageType());
        for (Window w : Window.getWindows()) {
            assertEquals(false, w instanceof JavaPreferencesDialog && w.isShowing());
        }
    }
}
