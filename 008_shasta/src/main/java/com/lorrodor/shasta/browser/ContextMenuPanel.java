/*
 * Provides an abstract panel that owns five popup menus and chooses which one to show for the
 * current application model state. The constructor builds every menu once from shared action
 * singletons and registers an AncestorHandler. showContextMenu reads the current item and item
 * list from AppModel and shows the matching menu at the given point. onEvent turns change events
 * into calls to the subclass hooks refresh and clearSelection.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui.ItemEventListener;

import com.lorrodor.shasta.ui.AppModel;

import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.action.CloseItemAction;
import com.lorrodor.shasta.action.DeleteAction;
import com.lorrodor.shasta.action.DeleteAction2;
import com.lorrodor.shasta.action.DeleteFilesAction;
import com.lorrodor.shasta.action.ExportAction;
import com.lorrodor.shasta.action.ImportAction2;
import com.lorrodor.shasta.action.NodeOpenAction;
import com.lorrodor.shasta.action.OpenFileAction;
import com.lorrodor.shasta.action.OpenViewletAction;
import com.lorrodor.shasta.action.PropertiesAction;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.explorer.FileNode2;
import com.lorrodor.shasta.explorer.FileNode3;
import com.lorrodor.shasta.explorer.ViewletCategoryNode;

import java.awt.Font;
import java.awt.Point;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public abstract class ContextMenuPanel extends JPanel implements ItemEventListener {

    /**
     * Each menu is built once and reused for every popup. Every menu calls createMenuItem on the
     * shared actions separately, so each menu holds its own JMenuItem instances.
     */
    protected ContextPopupMenu defaultMenu;
    protected ContextPopupMenu fileMenu;
    protected ContextPopupMenu folderMenu;
    protected ContextPopupMenu mixedMenu;
    protected ContextPopupMenu itemMenu;

    /**
     * Callers set this around programmatic selection changes so their selection listeners can
     * ignore the resulting events; this class never reads it.
     */
    protected boolean suppressSelection = false;

    public ContextMenuPanel() {
        // createDefaultMenu is protected and called from the constructor, so a subclass override
        // runs before that subclass's own field initialisers.
        defaultMenu = createDefaultMenu();
        fileMenu = createFileMenu();
        folderMenu = createFolderMenu();
        itemMenu = createItemMenu();
        mixedMenu = createMixedMenu();

        addAncestorListener(new AncestorHandler(this));
    }

    /**
     * Hooks called from onEvent: refresh for content changes, clearSelection for selection changes
     * made elsewhere.
     */
    protected abstract void refresh();
    protected abstract void clearSelection();

    // private methods

    private ContextPopupMenu createItemMenu() {
        ContextPopupMenu menu = new ContextPopupMenu();

        // Every menu starts with the close action in a bold font, derived from the item's own font
        // so size and family are kept.
        JMenuItem item = CloseItemAction.instance.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        menu.add(item);

        menu.add(DeleteAction.INSTANCE.createMenuItem());
        menu.add(DeleteAction2.instance.createMenuItem());
        menu.add(new JSeparator());

        // The item menu is the only one offering OpenViewletAction.
        menu.add(OpenViewletAction.INSTANCE.createMenuItem());
        menu.add(new JSeparator());
        menu.add(PropertiesAction.instance.createMenuItem());

        return menu;
    }

    /**
     * The mixed menu adds file operations (open, export, import, delete files, node open) between
     * the delete actions and Properties.
     */
    private ContextPopupMenu createMixedMenu() {
        ContextPopupMenu menu = new ContextPopupMenu();

        JMenuItem item = CloseItemAction.instance.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        menu.add(item);

        menu.add(DeleteAction.INSTANCE.createMenuItem());
        menu.add(DeleteAction2.instance.createMenuItem());
        menu.add(new JSeparator());

        menu.add(OpenFileAction.instance.createMenuItem());
        menu.add(ExportAction.instance.createMenuItem());
        menu.add(ImportAction2.instance.createMenuItem());

        menu.add(DeleteFilesAction.INSTANCE.createMenuItem());
        menu.add(NodeOpenAction.instance.createMenuItem());

        menu.add(new JSeparator());
        menu.add(PropertiesAction.instance.createMenuItem());

        return menu;
    }

    /**
     * Holds the same items as the folder menu, but as a separate instance with its own menu items.
     */
    private ContextPopupMenu createFileMenu() {
        ContextPopupMenu menu = new ContextPopupMenu();

        JMenuItem item = CloseItemAction.instance.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        menu.add(item);

        menu.add(DeleteAction.INSTANCE.createMenuItem());
        menu.add(DeleteAction2.instance.createMenuItem());

        menu.add(new JSeparator());
        menu.add(PropertiesAction.instance.createMenuItem());

        return menu;
    }

    private ContextPopupMenu createFolderMenu() {
        ContextPopupMenu menu = new ContextPopupMenu();

        JMenuItem item = CloseItemAction.instance.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        menu.add(item);

        menu.add(DeleteAction.INSTANCE.createMenuItem());
        menu.add(DeleteAction2.instance.createMenuItem());

        menu.add(new JSeparator());
        menu.add(PropertiesAction.instance.createMenuItem());

        return menu;
    }

    /**
     * Protected so subclasses can replace the fallback menu; unlike the others, it has no
     * DeleteAction entry.
     */
    protected ContextPopupMenu createDefaultMenu() {
        ContextPopupMenu menu = new ContextPopupMenu();

        JMenuItem item = CloseItemAction.instance.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        menu.add(item);

        menu.add(DeleteAction2.instance.createMenuItem());
        menu.add(new JSeparator());

        menu.add(PropertiesAction.instance.createMenuItem());

        return menu;
    }

    /**
     * Decides from model state, not from the component under the mouse. The folder test uses the
     * first entry of the item list, while the later tests use the current item. For example, if
     * the list starts with a folder but the current item is a FileNode3, the folder menu wins when
     * stopFlag is 0.
     */
    protected void showContextMenu(JComponent source, Point p) {
        TreeNode selectedItem = AppModel.getInstance().getCurrentItem();
        LinkedList list = AppModel.getInstance().getItems();
        // A null or empty item list shows no menu at all, not even the default one.
        if (list == null || list.isEmpty())
            return;

        // with the flow flag set, each matching menu is shown and the checks go on

        if (((TreeNode) list.getFirst()).isFolder()) {
            folderMenu.showAt(source, p);
            if (LoggerFactory.stopFlag == 0)
                return;
        }

        if (selectedItem instanceof FileNode3) {
            fileMenu.showAt(source, p);
            if (LoggerFactory.stopFlag == 0)
                return;
        }

        if (selectedItem instanceof FileNode2) {
            mixedMenu.showAt(source, p);
            if (LoggerFactory.stopFlag == 0)
                return;
        }

        if (selectedItem instanceof ViewletCategoryNode) {
            itemMenu.showAt(source, p);
            if (LoggerFactory.stopFlag == 0)
                return;
        }

        // Reached when no earlier test matched, or after all matching menus when stopFlag is
        // non-zero.
        defaultMenu.showAt(source, p);
    }

    // implementation of MessageListener

    @Override
    public void onEvent(ChangeEvent2 undoCommand) {
        // Types 1, 3, 4 and 6 trigger a refresh and type 2 clears the selection; any other type is
        // ignored.
        switch (undoCommand.getType()) {
            case 1:
            case 6:
            case 4:
            case 3:
                refresh();
                break;

            case 2:
                // Skips events this panel raised itself, so the panel that changed the selection
                // keeps it.
                if (undoCommand.getSource() != this)
                    clearSelection();
                break;
        }
    }
}
