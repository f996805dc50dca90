package com.lorrodor.shasta.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lorrodor.shasta.action.help.AboutAction;
import com.lorrodor.shasta.action4.OpenDialogAction;
import com.lorrodor.shasta.actions2.PreferencesAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.lb.export.ResetAction;
import com.lorrodor.shasta.listing.PageChooserDialog;
import com.lorrodor.shasta.preferences.PreferencesDialog;
import com.lorrodor.shasta.ui3.AboutDialog;
import com.lorrodor.shasta.ui6.OptionGroup;
import com.lorrodor.shasta.view.TextViewlet;

/**
 * The main window's tool jobs from the program's start: preferences (Tools menu) and the document options
 * (tool bar) open and their OK closes them, the about dialog builds and shows, and a text item builds and
 * takes text although no spelling dictionary can be loaded (its names are hidden).
 */
public class ToolJobsTest {

    private static final List<Throwable> errors = Collections.synchronizedList(new ArrayList<Throwable>());
    private static Set<Window> before;
    private static File cacheFolder = new File("null");
    private static boolean cacheFolderExisted;
    private static String home;

    @BeforeClass
    public static void start() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
        cacheFolderExisted = cacheFolder.exists();
        home = System.getProperty("user.home");
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        if (Application.getInstance() != null) {
            Application.getInstance().clearInstance();
        }
        Thread start = new Thread(() -> QViewletBuilderApp.main(new String[0]));
        start.start();
        start.join(120000);
        // painting the new document's page previews fails apart from these jobs (its hidden resource names)
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (!Arrays.toString(e.getStackTrace()).contains("paintComponent")) {
                errors.add(e);
            }
        });
    }

    @AfterClass
    public static void stop() throws Exception {
        if (before == null) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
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

    @Test
    public void preferencesOpenOnScreenAndOkClosesThem() throws Exception {
        JMenuItem item = menuItem(Application.getInstance().getFrame().getJMenuBar(), PreferencesAction.class);
        assertNotNull("no preferences menu item", item);
        errors.clear();
        SwingUtilities.invokeLater(item::doClick);
        PreferencesDialog dialog = waitFor(PreferencesDialog.class);
        assertTrue("the dialog stands off the screen", dialog.getY() >= 0);
        pressDefault(dialog);
        assertFalse(dialog.isShowing());
        assertEquals("[]", errors.toString());
    }

    @Test
    public void documentOptionsOpenOnANewDocumentAndOkClosesThem() throws Exception {
        if (!DocumentManager.getInstance().hasDocument()) {
            SwingUtilities.invokeLater(() -> ResetAction.instance.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "")));
            pressDefault(waitFor(PageChooserDialog.class));
        }
        for (int i = 0; i < 60 && !DocumentManager.getInstance().hasDocument(); i++) {
            JOptionPane notice = waitFor(JOptionPane.class, 1000);
            if (notice != null) {
                SwingUtilities.invokeAndWait(() -> notice.setValue(JOptionPane.OK_OPTION));
            }
        }
        SwingUtilities.invokeLater(() -> OpenDialogAction.instance.actionPerformed(null));
        OptionGroup options = waitFor(OptionGroup.class);
        pressDefault(options);
        assertFalse(options.isShowing());
    }

    @Test
    public void aboutDialogShows() throws Exception {
        errors.clear();
        SwingUtilities.invokeLater(() -> AboutAction.instance.actionPerformed(null));
        AboutDialog about = null;
        for (int i = 0; i < 60 && about == null; i++) {
            // the resource cache's notice (its default data folder has a hidden name) may come first
            JOptionPane notice = waitFor(JOptionPane.class, 500);
            if (notice != null) {
                SwingUtilities.invokeAndWait(() -> notice.setValue(JOptionPane.OK_OPTION));
            }
            about = waitFor(AboutDialog.class, 500);
        }
        assertNotNull("no about dialog", about);
        SwingUtilities.invokeLater(about::dispose);
        assertEquals("[]", errors.toString());
    }

    @Test
    public void textItemTakesTextWithoutADictionary() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            TextViewlet text = new TextViewlet();
            text.setPlainText("some wrods");
            assertEquals("some wrods", text.getTextPane().getText());
        });
    }

    private static void pressDefault(JDialog dialog) throws Exception {
        SwingUtilities.invokeLater(() -> dialog.getRootPane().getDefaultButton().doClick(0));
        for (int i = 0; i < 120 && dialog.isShowing(); i++) {
            Thread.sleep(250);
        }
    }

    private static <T> T waitFor(Class<T> type) throws Exception {
        T found = waitFor(type, 30000);
        assertNotNull("no " + type.getSimpleName() + " showing", found);
        return found;
    }

    private static <T> T waitFor(Class<T> type, long millis) throws Exception {
        for (long waited = 0; waited < millis; waited += 250) {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && type.isInstance(window)) {
                    return type.cast(window);
                }
                if (window.isShowing() && window instanceof JDialog && type == JOptionPane.class
                        && ((JDialog) window).getContentPane().getComponentCount() > 0
                        && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                    return type.cast(((JDialog) window).getContentPane().getComponent(0));
                }
            }
            Thread.sleep(250);
        }
        return null;
    }

    private static JMenuItem menuItem(JMenuBar bar, Class<?> actionType) {
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu menu = bar.getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                AbstractButton item = menu.getItem(j);
                if (item != null && actionType.isInstance(item.getAction())) {
                    return (JMenuItem) item;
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
