package com.lorrodor.shasta.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.export.SummaryNode;
import com.lorrodor.shasta.lb.export.ResetAction;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.view.Document2;

/**
 * The export task of a one-page project made in the program: it stops at the document's skin, whose file
 * name is a hidden (empty) text, and reports the export as failed, with no movie written.
 */
public class ExportTest {

    @Test
    public void exportOfAOnePageProjectIsReportedFailedAtTheSkin() throws Exception {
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
            SwingUtilities.invokeLater(() -> ResetAction.instance.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "")));
            for (int i = 0; i < 120 && !DocumentManager.getInstance().hasDocument(); i++) {
                Thread.sleep(500);
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && !before.contains(window)) {
                        // the page chooser and the notices on the way: their default button, else their first
                        JButton ok = ((JDialog) window).getRootPane().getDefaultButton();
                        final JButton press = ok != null ? ok : find((JDialog) window);
                        SwingUtilities.invokeLater(() -> { if (press.isShowing()) press.doClick(0); });
                    }
                }
            }
            Document2 document = (Document2) DocumentManager.getInstance().getDocument();
            assertEquals(1, document.getItems3().getChildCount());

            final int[] type = new int[1];
            StatusListener listener = event -> type[0] = event.getType();
            OperationManager.getInstance().addListener(listener);
            new PackTask(OperationManager.getInstance(), document, null, new SummaryNode(document), -1).run();
            SwingUtilities.invokeAndWait(() -> { });
            OperationManager.getInstance().removeListener(listener);

            assertEquals("the export was not reported failed", 2, type[0]);
            assertFalse(new File(document.getWorkDir(), document.getDataFileName()).isFile());
            assertTrue(OperationManager.getInstance().getSession() != null);
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                DocumentManager.getInstance().setDocument(null);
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

    private static JButton find(Container container) {
        for (Component component : container.getComponents()) {
            JButton found = component instanceof JButton ? (JButton) component
                    : component instanceof Container ? find((Container) component) : null;
            if (found != null) {
                return found;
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
