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

import com.lorrodor.shasta.about.AboutPanel;
import com.lorrodor.shasta.action3.InsertPageAction;
import com.lorrodor.shasta.action4.RunAction;
import com.lorrodor.shasta.action7.TextTool;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.gallery.DraggableLabel;
import com.lorrodor.shasta.gallery.PageStrip;
import com.lorrodor.shasta.lb.export.ResetAction;
import com.lorrodor.shasta.session.SelectionModel;

/**
 * The main window shows the start panel; its New button opens the editor, where a page clicked in the page list
 * is the one the text tool acts on, a right click on it opens its context menu, and insert page adds a second page to the page list; previous page goes from the
 * third page to the second; closing the project shows the start panel again.
 */
public class MainWindowTest {

    private final Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));

    @Test
    public void startPanelNewInsertPageClose() throws Exception {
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
            // the document manager outlives a restart in one test run: a document another test left open is closed
            close();
            final Container frame = Application.getInstance().getFrame().getContentPane();
            assertNotNull("no start panel", showing(frame, AboutPanel.class, null));
            assertFalse("run is enabled with no project", showing(frame, AbstractButton.class, RunAction.class).isEnabled());

            click(showing(frame, AbstractButton.class, ResetAction.class), true);
            assertTrue("New made no document", DocumentManager.getInstance().hasDocument());
            assertEquals(1, pageList(frame).getComponentCount());

            // the page clicked in the page list is the page that the element tools act on
            DraggableLabel card = (DraggableLabel) pageList(frame).getComponent(0);
            SwingUtilities.invokeAndWait(() -> card.dispatchEvent(new MouseEvent(card, MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
            SwingUtilities.invokeAndWait(() -> { });
            assertSame(card.getNode(), TextTool.instance.getCurrentSettings());
            assertTrue("the text tool stays disabled", showing(frame, AbstractButton.class, TextTool.class).isEnabled());

            // a right click on the page opens its context menu
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
                SwingUtilities.invokeAndWait(() -> card.dispatchEvent(new MouseEvent(card, id,
                        System.currentTimeMillis(), 0, 5, 5, 1, true, MouseEvent.BUTTON3)));
            }
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            assertTrue("no context menu", path.length > 0 && ((JPopupMenu) path[0]).isShowing());
            SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());

            click(showing(frame, AbstractButton.class, InsertPageAction.class), false);
            assertEquals(2, pageList(frame).getComponentCount());

            // previous page (main tool bar) from the third page: the page list and the program's selection hold the second
            click(showing(frame, AbstractButton.class, InsertPageAction.class), false);
            DraggableLabel third = (DraggableLabel) pageList(frame).getComponent(2);
            SwingUtilities.invokeAndWait(() -> third.dispatchEvent(new MouseEvent(third, MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
            click(showing(frame, AbstractButton.class, RunAction.class), false);
            DraggableLabel second = (DraggableLabel) pageList(frame).getComponent(1);
            assertTrue("the page list stays on the third page", second.isSelected() && !third.isSelected());
            assertSame(second.getNode(), SelectionModel.getInstance().getSelection());

            close();
            assertNotNull("no start panel after close", showing(frame, AboutPanel.class, null));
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

    private void close() throws Exception {
        SwingUtilities.invokeLater(() -> DocumentManager.getInstance().closeDocument(null));
        for (int i = 0; i < 120 && DocumentManager.getInstance().hasDocument(); i++) {
            answerDialogs(JOptionPane.NO_OPTION);
        }
        SwingUtilities.invokeAndWait(() -> { });
    }

    private Container pageList(Container frame) throws Exception {
        Container list = showing(frame, PageStrip.class, null);
        assertNotNull("no page list", list);
        return list;
    }

    /** Clicks the button; New's page chooser and notices are answered with their default button. */
    private void click(AbstractButton button, boolean answer) throws Exception {
        SwingUtilities.invokeLater(() -> button.doClick(0));
        if (answer) {
            for (int i = 0; i < 120 && !DocumentManager.getInstance().hasDocument(); i++) {
                answerDialogs(JOptionPane.OK_OPTION);
            }
        }
        Thread.sleep(1000);
        SwingUtilities.invokeAndWait(() -> { });
    }

    private void answerDialogs(int option) throws Exception {
        Thread.sleep(500);
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing() && !before.contains(window)) {
                JDialog dialog = (JDialog) window;
                JOptionPane pane = find(dialog, JOptionPane.class, null);
                JButton ok = dialog.getRootPane().getDefaultButton();
                AbstractButton press = ok != null ? ok : find(dialog, JButton.class, null);
                SwingUtilities.invokeLater(() -> {
                    if (pane != null) {
                        pane.setValue(option);
                    } else if (press.isShowing()) {
                        press.doClick(0);
                    }
                });
            }
        }
    }

    private static <T extends Component> T showing(Container container, Class<T> type, Class<?> action) throws Exception {
        final Object[] found = new Object[1];
        SwingUtilities.invokeAndWait(() -> found[0] = find(container, type, action));
        return type.cast(found[0]);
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
