package com.lorrodor.shasta.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import com.lorrodor.shasta.action.tools.ZoomFitPage;
import com.lorrodor.shasta.action3.InsertPageAction;
import com.lorrodor.shasta.action4.ArrangeAction;
import com.lorrodor.shasta.action4.DuplicateAction;
import com.lorrodor.shasta.action4.PasteAction;
import com.lorrodor.shasta.action4.PositionedDialogAction;
import com.lorrodor.shasta.action8.FillColorAction;
import com.lorrodor.shasta.actions2.CutAction;
import com.lorrodor.shasta.actions2.UndoAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.editor.ZoomManager;
import com.lorrodor.shasta.gallery.PageStrip;
import com.lorrodor.shasta.lb.export.ResetAction;
import com.lorrodor.shasta.ui.action.DocumentPickAction;
import com.lorrodor.shasta.ui2.MinSizeButton;
import com.lorrodor.shasta.ui2.TabbedDialog;
import com.lorrodor.shasta.ui3.FindReplaceDialog;
import com.lorrodor.shasta.ui3.ImagePickerDialog;
import com.lorrodor.shasta.ui4.ColorChooserDialog;
import com.lorrodor.shasta.zoom.ZoomFitWidth;

/**
 * The page list's context menu, from the program's start and New: its cut takes the page out of the page list (the tool
 * bar's Undo brings it back), the tool bar's copy and paste add a page, its fit page zooms to the view, and
 * its fill colour, page background and page dialog items open their dialogs; the tool bar's find wraps to the first page.
 */
public class PageContextMenuTest {

    private final Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));

    @Test
    public void contextMenuCutsThePageAndOpensTheDialogs() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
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
            close(); // a document another test left open (the document manager outlives a restart)
            Container frame = Application.getInstance().getFrame().getContentPane();
            SwingUtilities.invokeLater(() -> find(frame, AbstractButton.class, ResetAction.class).doClick(0));
            for (int i = 0; i < 60 && !DocumentManager.getInstance().hasDocument(); i++) {
                answer(JOptionPane.OK_OPTION);
            }
            Thread.sleep(1000);
            SwingUtilities.invokeAndWait(() -> find(frame, AbstractButton.class, InsertPageAction.class).doClick(0));
            Container pages = find(frame, PageStrip.class, null);
            assertEquals(2, pages.getComponentCount());

            // the tool bar's copy (actions2.CutAction) enables its paste, which adds the copied page
            press(pages.getComponent(0));
            SwingUtilities.invokeAndWait(() -> find(frame, AbstractButton.class, CutAction.class).doClick(0));
            AbstractButton paste = find(frame, AbstractButton.class, PasteAction.class);
            for (int i = 0; i < 20 && !paste.isEnabled(); i++) {
                Thread.sleep(250);
            }
            assertTrue("the tool bar's Paste is disabled after its Copy", paste.isEnabled());
            SwingUtilities.invokeLater(() -> paste.doClick(0));
            for (int i = 0; i < 20 && pages.getComponentCount() != 3; i++) {
                Thread.sleep(250);
            }
            assertEquals("the tool bar's Paste added no page", 3, pages.getComponentCount());

            Component card = pages.getComponent(0);
            press(card);
            popupItem(card, DuplicateAction.class);
            for (int i = 0; i < 20 && pages.getComponentCount() != 2; i++) {
                Thread.sleep(250);
            }
            assertEquals("cut left the page in the page list", 2, pages.getComponentCount());
            AbstractButton undo = find(frame, AbstractButton.class, UndoAction.class);
            for (int i = 0; i < 20 && !undo.isEnabled(); i++) {
                Thread.sleep(250);
            }
            assertTrue("the tool bar's Undo is disabled after the cut", undo.isEnabled());
            SwingUtilities.invokeLater(() -> undo.doClick(0));
            for (int i = 0; i < 20 && pages.getComponentCount() != 3; i++) {
                Thread.sleep(250);
            }
            assertEquals("the tool bar's Undo did not bring the cut page back", 3, pages.getComponentCount());

            // the tool bar's fit page zooms the canvas to the slide's fit zoom
            SwingUtilities.invokeAndWait(() -> find(frame, AbstractButton.class, ZoomFitWidth.class).doClick(0));
            SwingUtilities.invokeAndWait(() -> find(frame, AbstractButton.class, ZoomFitPage.class).doClick(0));
            ZoomManager zoom = ZoomManager.getInstance();
            assertTrue("no fit zoom is known", zoom.getSlideZoom() != 1f);
            assertEquals("fit page did not zoom to the view", zoom.getSlideZoom(), zoom.getZoomFactor(), 0.001f);

            Class<?>[][] dialogs = { { FillColorAction.class, ColorChooserDialog.class },
                    { ArrangeAction.class, ImagePickerDialog.class }, { DocumentPickAction.class, TabbedDialog.class } };
            for (Class<?>[] item : dialogs) {
                popupItem(pages.getComponent(0), item[0]);
                Window dialog = null;
                for (int i = 0; i < 40 && dialog == null; i++) {
                    Thread.sleep(250);
                    for (Window window : Window.getWindows()) {
                        dialog = item[1].isInstance(window) && window.isShowing() ? window : dialog;
                    }
                }
                assertNotNull(item[0].getSimpleName() + " opened no " + item[1].getSimpleName(), dialog);
                SwingUtilities.invokeAndWait(dialog::dispose);
            }

            // the tool bar's find dialog: a search without a match wraps to the open document's first page and asks again
            SwingUtilities.invokeLater(() -> find(frame, AbstractButton.class, PositionedDialogAction.class).doClick(0));
            Window findDialog = null;
            for (int i = 0; i < 40 && findDialog == null; i++) {
                Thread.sleep(250);
                for (Window window : Window.getWindows()) {
                    findDialog = window instanceof FindReplaceDialog && window.isShowing() ? window : findDialog;
                }
            }
            assertNotNull("the find dialog did not open", findDialog);
            MinSizeButton findNext = find((Container) findDialog, MinSizeButton.class, null);
            SwingUtilities.invokeLater(() -> findNext.doClick(0));
            int prompts = 0;
            for (int i = 0; i < 40 && prompts < 2; i++) {
                Thread.sleep(250);
                for (Window window : Window.getWindows()) {
                    JOptionPane pane = window instanceof JDialog && window != findDialog && window.isShowing()
                            ? find((JDialog) window, JOptionPane.class, null) : null;
                    if (pane != null) {
                        int option = ++prompts == 1 ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION;
                        SwingUtilities.invokeAndWait(() -> pane.setValue(option));
                    }
                }
            }
            assertEquals("the find did not go on from the open document's first page", 2, prompts);
            SwingUtilities.invokeAndWait(findDialog::dispose);
            close();
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (!before.contains(window)) {
                        window.dispose();
                    }
                }
            });
            Application.getInstance().clearInstance();
            System.setProperty("user.home", home);
            if (!cacheFolderExisted) {
                delete(cacheFolder);
            }
        }
    }

    private static void press(Component card) throws Exception {
        SwingUtilities.invokeAndWait(() -> card.dispatchEvent(new MouseEvent(card, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
    }

    /** Right-clicks the component and clicks the item of the context menu that holds the action. */
    private static void popupItem(Component component, Class<?> action) throws Exception {
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
            SwingUtilities.invokeAndWait(() -> component.dispatchEvent(new MouseEvent(component, id,
                    System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON3_DOWN_MASK : 0,
                    20, 20, 1, true, MouseEvent.BUTTON3)));
        }
        AbstractButton[] item = new AbstractButton[1];
        SwingUtilities.invokeAndWait(() -> {
            for (MenuElement element : MenuSelectionManager.defaultManager().getSelectedPath()) {
                if (element instanceof JPopupMenu) {
                    item[0] = find((JPopupMenu) element, AbstractButton.class, action);
                }
            }
        });
        assertNotNull("no context menu item of " + action.getSimpleName(), item[0]);
        assertTrue(action.getSimpleName() + " is disabled", item[0].isEnabled());
        SwingUtilities.invokeLater(() -> item[0].doClick(0));
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(() -> { });
    }

    private void close() throws Exception {
        SwingUtilities.invokeLater(() -> DocumentManager.getInstance().closeDocument(null));
        for (int i = 0; i < 20 && DocumentManager.getInstance().hasDocument(); i++) {
            answer(JOptionPane.NO_OPTION);
        }
    }

    private void answer(int option) throws Exception {
        Thread.sleep(500);
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing() && !before.contains(window)) {
                JDialog dialog = (JDialog) window;
                JOptionPane pane = find(dialog, JOptionPane.class, null);
                JButton ok = dialog.getRootPane().getDefaultButton();
                AbstractButton press = ok != null ? ok : find(dialog, JButton.class, null);
                SwingUtilities.invokeAndWait(() -> {
                    if (pane != null) {
                        pane.setValue(option);
                    } else {
                        press.doClick(0);
                    }
                });
            }
        }
    }

    private static <T extends Component> T find(Container container, Class<T> type, Class<?> action) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && component.isShowing()
                    && (action == null || action.isInstance(((AbstractButton) component).getAction()))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, action);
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
