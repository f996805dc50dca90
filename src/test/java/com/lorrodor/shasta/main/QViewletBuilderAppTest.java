package com.lorrodor.shasta.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import com.lorrodor.shasta.activation.QActivationManager;
import com.lorrodor.shasta.app.Application;

/** The program starts: it shows its main window with its menus, unactivated, with no dialog in the way. */
public class QViewletBuilderAppTest {

    @Test
    public void startShowsTheMainWindow() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
        File cacheFolder = new File("null");
        boolean cacheFolderExisted = cacheFolder.exists();
        String home = System.getProperty("user.home");
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        if (Application.getInstance() != null) {
            Application.getInstance().clearInstance();
        }
        try {
            Thread start = new Thread(() -> QViewletBuilderApp.main(new String[0]));
            start.start();
            start.join(120000);
            assertFalse("the start waits on a dialog", start.isAlive());

            final Window[] frame = new Window[1];
            final boolean[] dialog = new boolean[1];
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof MainFrame && window.isShowing()) {
                        frame[0] = window;
                    }
                    if (window instanceof Dialog && window.isShowing()) {
                        dialog[0] = true;
                    }
                }
            });
            assertNotNull("no main window", frame[0]);
            assertSame(frame[0], Application.getInstance().getFrame());
            assertNotNull("no menu bar", ((MainFrame) frame[0]).getJMenuBar());
            assertTrue(frame[0].getHeight() > 100);
            assertFalse("a dialog is showing", dialog[0]);
            assertFalse(QActivationManager.getInstance().isActivated());
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (!before.contains(window)) {
                        window.dispose();
                    }
                }
            });
            if (Application.getInstance() != null) {
                Application.getInstance().clearInstance();
            }
            System.setProperty("user.home", home);
            if (!cacheFolderExisted) {
                delete(cacheFolder);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
