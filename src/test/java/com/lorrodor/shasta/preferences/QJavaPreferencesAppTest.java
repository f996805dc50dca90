package com.lorrodor.shasta.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lorrodor.shasta.app.Application;

/**
 * The Java settings tool (002) takes the application name, the settings file and the two heap sizes, or else
 * warns and stops. (Its settings dialog cannot open here: the preference store's XML root name is a hidden,
 * empty, text, which JDOM refuses.)
 */
public class QJavaPreferencesAppTest {

    interface Main { void run() throws Exception; }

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
