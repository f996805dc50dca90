package com.lorrodor.shasta.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import com.lorrodor.shasta.action3.InsertPageAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.lb.export.ResetAction;
import com.lorrodor.shasta.listing.PageChooserDialog;
import com.lorrodor.shasta.view.Document2;

/**
 * New project from the start panel's button (its ResetAction, the blank template of the page chooser)
 * opens a document of the view model, on which the main tool bar's insert page adds a second page.
 */
public class NewProjectTest {

    @Test
    public void newProjectThenInsertPageHoldsTwoPages() throws Exception {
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

            // the view model's classes ask the program for its document type through these copies of the application class
            assertSame(Application.getInstance(), MainApplication.getApplication());
            assertSame(Application.getInstance(), ApplicationBase.getInstance3());

            final AbstractButton[] newProject = new AbstractButton[1];
            SwingUtilities.invokeAndWait(() -> newProject[0] = findButton(Application.getInstance().getFrame().getContentPane(), ResetAction.class));
            assertNotNull("no start panel button for New", newProject[0]);
            SwingUtilities.invokeLater(() -> newProject[0].doClick(0));
            boolean chooserSeen = false;
            for (int i = 0; i < 120 && !DocumentManager.getInstance().hasDocument(); i++) {
                Thread.sleep(500);
                // the page chooser (first template: blank pages) and any notice on the way are answered with their default button
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && !before.contains(window)) {
                        chooserSeen |= window instanceof PageChooserDialog;
                        JDialog dialog = (JDialog) window;
                        JButton ok = dialog.getRootPane().getDefaultButton();
                        final AbstractButton press = ok != null ? ok : find(dialog, JButton.class);
                        SwingUtilities.invokeLater(() -> { if (press.isShowing()) press.doClick(0); });
                    }
                }
            }
            assertTrue("the start panel's action showed no page chooser", chooserSeen);
            assertTrue("New made no document", DocumentManager.getInstance().getDocument() instanceof Document2);
            Document2 document = (Document2) DocumentManager.getInstance().getDocument();
            assertEquals(1, document.getItems3().getChildCount());

            final AbstractButton[] insertPage = new AbstractButton[1];
            SwingUtilities.invokeAndWait(() -> insertPage[0] = findButton(Application.getInstance().getFrame().getContentPane(), InsertPageAction.class));
            assertNotNull("no insert page button", insertPage[0]);
            SwingUtilities.invokeAndWait(() -> insertPage[0].doClick(0));
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(2, document.getItems3().getChildCount());
            assertFalse(document.getItems3().childAt(0) == document.getItems3().childAt(1));
            // the main frame's update on a created document (ViewFrameUpdater -> displayDocument) holds New's document
            SwingUtilities.invokeAndWait(() -> { });
            assertSame(document, ((MainFrame) Application.getInstance().getFrame()).getDocument());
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

    private static AbstractButton findButton(Container container, Class<?> action) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && action.isInstance(((AbstractButton) component).getAction())) {
                return (AbstractButton) component;
            }
            if (component instanceof Container) {
                AbstractButton found = findButton((Container) component, action);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type);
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
