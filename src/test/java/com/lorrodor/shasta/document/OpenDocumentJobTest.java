package com.lorrodor.shasta.document;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import com.lorrodor.shasta.action5.CloseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.main.QViewletBuilderApp;

/**
 * Open (tool-bar button of action5.CloseAction) from the program's start: the file chooser shows and cancel closes it;
 * a chosen file goes to the document manager, which finds no document type for it (their extensions are hidden) and says so.
 */
public class OpenDocumentJobTest {

    @Test
    public void openShowsTheChooserAndHandsOnTheChosenFile() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
        File cacheFolder = new File("null");
        boolean cacheFolderExisted = cacheFolder.exists();
        String home = System.getProperty("user.home");
        File tempHome = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", tempHome.getPath());
        if (Application.getInstance() != null) {
            Application.getInstance().clearInstance();
        }
        try {
            Thread start = new Thread(() -> QViewletBuilderApp.main(new String[0]));
            start.start();
            start.join(120000);
            final AbstractButton open = find(Application.getInstance().getFrame(), AbstractButton.class, CloseAction.instance);
            assertNotNull("no open button", open);

            SwingUtilities.invokeLater(open::doClick);
            JFileChooser chooser = waitFor(JFileChooser.class, true);
            SwingUtilities.invokeAndWait(chooser::cancelSelection);
            waitFor(JFileChooser.class, false);
            assertFalse("cancel leaves the chooser open", chooser.isShowing());

            File file = new File(tempHome, "project.txt");
            Files.write(file.toPath(), new byte[] { 1 });
            SwingUtilities.invokeLater(open::doClick);
            final JFileChooser second = waitFor(JFileChooser.class, true);
            SwingUtilities.invokeAndWait(() -> {
                second.setSelectedFile(file);
                second.approveSelection();
            });
            assertNotNull("no message for a file no document type takes", waitFor(JOptionPane.class, true));
            assertFalse(second.isShowing());
            assertNull(DocumentManager.getInstance().getDocument());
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

    /** The showing component of that type, once one shows (or none, once none shows); waits up to 10 s. */
    private static <T> T waitFor(Class<T> type, boolean showing) throws Exception {
        for (int i = 0; i < 100; i++) {
            final Object[] found = new Object[1];
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window.isShowing() && found[0] == null) {
                        found[0] = find(window, type, null);
                    }
                }
            });
            if ((found[0] != null) == showing) {
                return type.cast(found[0]);
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static <T> T find(Container container, Class<T> type, Object action) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child) && (action == null || ((AbstractButton) child).getAction() == action)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, action);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
