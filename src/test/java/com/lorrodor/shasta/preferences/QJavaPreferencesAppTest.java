package com.lorrodor.shasta.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

    /** Runs main, closes the message dialog it shows (with OK) and returns that dialog's option pane. */
    static JOptionPane runClosingTheMessage(Main main) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        AtomicReference<JOptionPane> shown = new AtomicReference<JOptionPane>();
        Thread closer = new Thread(() -> {
            for (int i = 0; i < 200 && shown.get() == null; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        shown.set(pane);
                        SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
                    }
                }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        closer.setDaemon(true);
        closer.start();
        main.run();
        closer.join(12000);
        return shown.get();
    }

    /** Runs main; acts (on the event thread) on the first showing dialog of the type, and closes the messages after it. */
    static <D extends Window> void runActingOn(Class<D> type, Consumer<D> act, Main main) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Thread actor = new Thread(() -> {
            boolean acted = false;
            for (int i = 0; i < 300; i++) {
                for (Window w : Window.getWindows()) {
                    if (!acted && type.isInstance(w) && w.isShowing()) {
                        acted = true;
                        SwingUtilities.invokeLater(() -> act.accept(type.cast(w)));
                    } else if (acted && w instanceof JDialog && w.isShowing()
                            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
                    }
                }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        actor.setDaemon(true);
        actor.start();
        try {
            main.run();
        } finally {
            actor.interrupt();
            actor.join();
        }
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
