package com.lorrodor.shasta.appearance;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.lorrodor.shasta.app.Application;

/**
 * Deleting the current page setup document leaves the default document current, not the deleted one.
 */
public class DocumentRegistryTest {

    /** The page setup documents folder, under the hidden (empty) names of the data folders. */
    private final File documentsFolder = new File("null");
    private final File document = new File(documentsFolder, "deleted");
    private boolean documentsFolderExisted;
    private Thread answerer;

    @Before
    public void start() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        documentsFolderExisted = documentsFolder.exists();
        documentsFolder.mkdirs();
        document.createNewFile();
        if (Application.getInstance() == null) {
            new Application();
        }
        // the delete question (and the resource cache's notice when its default data are missing): answer with the default button
        answerer = new Thread(() -> {
            Set<Window> seen = new HashSet<Window>();
            while (!Thread.currentThread().isInterrupted()) {
                Set<Window> showing = new HashSet<Window>();
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        JButton ok = ((JDialog) window).getRootPane().getDefaultButton();
                        // a dialog is answered once it has shown for a round (an option pane clears its value when shown)
                        if (ok != null && seen.contains(window)) {
                            SwingUtilities.invokeLater(ok::doClick);
                        } else {
                            showing.add(window);
                        }
                    }
                }
                seen = showing;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        answerer.setDaemon(true);
        answerer.start();
    }

    @After
    public void stop() {
        if (answerer == null) {
            return;
        }
        answerer.interrupt();
        document.delete();
        if (!documentsFolderExisted) {
            delete(documentsFolder);
        }
    }

    @Test
    public void deletingTheCurrentDocumentMakesTheDefaultDocumentCurrent() {
        DocumentRegistry registry = DocumentRegistry.getInstance();
        PageSetupDocument deleted = registry.findDocument("deleted");
        assertNotNull(deleted);
        registry.setCurrentDocument(deleted);

        registry.deleteCurrent();

        assertNull(registry.findDocument("deleted"));
        assertSame(registry.getDefaultDocument(), registry.getCurrentDocument());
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
