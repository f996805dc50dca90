package com.lorrodor.shasta.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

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

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.lorrodor.shasta.action5.CloseAction;
import com.lorrodor.shasta.action5.ConnectAction;
import com.lorrodor.shasta.activation.InternetActivationDialog;
import com.lorrodor.shasta.activation.QActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.lb.export.ResetAction;
import com.lorrodor.shasta.main.QViewletBuilderApp;

/**
 * The main tool bar's file jobs from the program's start. Open (action5.CloseAction): the file chooser shows and
 * cancel closes it; a chosen file goes to the document manager, which finds no document type for it (their extensions
 * are hidden) and says so. Save (action5.ConnectAction) of a new document: the file chooser shows; the save of the
 * chosen file stops at the page preview, whose hidden name the document refuses, before the file is written.
 * The activation wizard (the publish wizard's info page opens it) builds its seven pages; they share one hidden name, so
 * its card layout keeps one, and the wizard goes no further. The program stays unactivated.
 */
public class MainWindowJobsTest {

    private Set<Window> before;
    private File cacheFolder = new File("null");
    private boolean cacheFolderExisted;
    private String home;
    private File tempHome;

    @Before
    public void start() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
        cacheFolderExisted = cacheFolder.exists();
        home = System.getProperty("user.home");
        tempHome = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", tempHome.getPath());
        if (Application.getInstance() != null) {
            Application.getInstance().clearInstance();
        }
        Thread start = new Thread(() -> QViewletBuilderApp.main(new String[0]));
        start.start();
        start.join(120000);
    }

    @After
    public void stop() throws Exception {
        if (before == null) {
            return;
        }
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
        DocumentManager.getInstance().setDocument(null);
        System.setProperty("user.home", home);
        if (!cacheFolderExisted) {
            delete(cacheFolder);
        }
    }

    @Test
    public void openShowsTheChooserAndHandsOnTheChosenFile() throws Exception {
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
        SwingUtilities.invokeLater(() -> {
            second.setSelectedFile(file);
            second.approveSelection();
        });
        assertNotNull("no message for a file no document type takes", waitFor(JOptionPane.class, true));
        assertFalse(second.isShowing());
        assertNull(DocumentManager.getInstance().getDocument());
    }

    @Test
    public void saveShowsTheChooserAndStopsBeforeWritingTheChosenFile() throws Exception {
        SwingUtilities.invokeLater(() -> ResetAction.instance.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "")));
        // New: the page chooser and the notice on the way are answered with their default button
        for (int i = 0; i < 120 && !DocumentManager.getInstance().hasDocument(); i++) {
            Thread.sleep(500);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && !before.contains(window)) {
                    JButton ok = ((JDialog) window).getRootPane().getDefaultButton();
                    final AbstractButton press = ok != null ? ok : find((JDialog) window, JButton.class, null);
                    SwingUtilities.invokeLater(() -> { if (press.isShowing()) press.doClick(0); });
                }
            }
        }
        Object document = DocumentManager.getInstance().getDocument();
        assertNotNull("New made no document", document);

        final AbstractButton save = find(Application.getInstance().getFrame(), AbstractButton.class, ConnectAction.instance);
        SwingUtilities.invokeLater(save::doClick);
        final JFileChooser chooser = waitFor(JFileChooser.class, true);
        assertNotNull("no file chooser", chooser);
        File file = new File(tempHome, "saved");
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        waitFor(JFileChooser.class, false);
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(chooser.isShowing());
        assertFalse("the save wrote the chosen file", file.exists());
        assertSame(document, DocumentManager.getInstance().getDocument());
    }

    @Test
    public void activationWizardBuildsItsSevenPages() throws Exception {
        final InternetActivationDialog[] wizard = new InternetActivationDialog[1];
        SwingUtilities.invokeAndWait(() -> wizard[0] = new InternetActivationDialog(Application.getInstance().getFrame(), true));
        assertEquals(1, wizard[0].getPageCount());
        assertFalse(QActivationManager.getInstance().isActivated());
    }

    /** The showing component of that type, once one shows (or none, once none shows); waits up to a minute. */
    private static <T> T waitFor(Class<T> type, boolean showing) throws Exception {
        for (int i = 0; i < 600; i++) {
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

    /** The first component of that type (with that action, for a button, when one is given). */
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
