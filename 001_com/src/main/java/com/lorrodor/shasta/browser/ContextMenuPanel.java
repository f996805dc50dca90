package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.browser.actions.CutItem;
import com.lorrodor.shasta.actions.DeleteAction;
import com.lorrodor.shasta.actions.DeleteAction2;
import com.lorrodor.shasta.browser.actions.DeleteItem;
import com.lorrodor.shasta.browser.actions.ExplorerActions;
import com.lorrodor.shasta.actions.ExportAction;
import com.lorrodor.shasta.browser.actions.ExtractItem;
import com.lorrodor.shasta.actions.ProcessAction;
import com.lorrodor.shasta.browser.actions.PropertiesItem;
import com.lorrodor.shasta.browser.actions.ZipItem;
import com.lorrodor.shasta.browser.model.ContentItem;
import com.lorrodor.shasta.browser.model.FileNode;
import com.lorrodor.shasta.browser.model.FileNode2;
import com.lorrodor.shasta.browser.model.StatsFolder;
import com.lorrodor.shasta.menu2.PopupMenu;

import java.awt.Font;
import java.awt.Point;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Panel that shows context menus for the selected items.
 */
public abstract class ContextMenuPanel extends JPanel implements ItemListener2 {

    /** Default menu (no other menu applies). */
    protected PopupMenu defaultMenu;
    /** Menu shown when the current item is a FileNode2. */
    protected PopupMenu fileMenu;
    /** Menu shown when the first selected item is a folder. */
    protected PopupMenu folderMenu;
    /** Menu shown when the current item is a FileNode. */
    protected PopupMenu multiMenu;
    /** Menu shown when the current item is a StatsFolder. */
    protected PopupMenu mixedMenu;
    /** True if an update is in progress. */
    protected boolean updating = false;

    /**
     * Constructor.
     */
    public ContextMenuPanel() {
        // call the subclass create method to populate the menu
        defaultMenu = createDefaultMenu();
        // create everything else
        fileMenu = createFileMenu();
        folderMenu = createFolderMenu();
        multiMenu = createMixedMenu();
        mixedMenu = createMultiMenu();

        // add an ancestor listener
        addAncestorListener(new Config(this));
    }

    /**
     * Refresh the contents of this panel.
     */
    protected abstract void refresh();

    /**
     * Clear the selection of this panel.
     */
    protected abstract void clearSelection();

    /**
     * Create the multi menu.
     * @return created menu
     */
    private PopupMenu createMultiMenu() {
        PopupMenu multiMenu_ = new PopupMenu();
        JMenuItem item = ExplorerActions.instance.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        multiMenu_.add(item);
        multiMenu_.add(DeleteAction.instance.createMenuItem());
        multiMenu_.add(CutItem.instance.createMenuItem());
        multiMenu_.add(new JSeparator());
        multiMenu_.add(DeleteItem.instance.createMenuItem());
        multiMenu_.add(new JSeparator());
        multiMenu_.add(PropertiesItem.instance.createMenuItem());

        return multiMenu_;
    }

    /**
     * Create the mixed menu.
     * @return created menu
     */
    private PopupMenu createMixedMenu() {
        PopupMenu mixedMenu_ = new PopupMenu();
        JMenuItem item = ExplorerActions.instance.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        mixedMenu_.add(item);
        mixedMenu_.add(DeleteAction.instance.createMenuItem());
        mixedMenu_.add(CutItem.instance.createMenuItem());
        mixedMenu_.add(new JSeparator());
        mixedMenu_.add(ProcessAction.instance.createMenuItem());
        mixedMenu_.add(DeleteAction2.instance.createMenuItem());
        mixedMenu_.add(ExportAction.instance.createMenuItem());
        mixedMenu_.add(ZipItem.instance.createMenuItem());
        mixedMenu_.add(ExtractItem.instance.createMenuItem());
        mixedMenu_.add(new JSeparator());
        mixedMenu_.add(PropertiesItem.instance.createMenuItem());

        return mixedMenu_;
    }

    /**
     * Create the file menu.
     * @return created menu
     */
    private PopupMenu createFileMenu() {
        PopupMenu fileMenu_ = new PopupMenu();
        JMenuItem item = ExplorerActions.instance.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        fileMenu_.add(item);
        fileMenu_.add(DeleteAction.instance.createMenuItem());
        fileMenu_.add(CutItem.instance.createMenuItem());
        fileMenu_.add(new JSeparator());
        fileMenu_.add(PropertiesItem.instance.createMenuItem());

        return fileMenu_;
    }

    /**
     * Create the folder menu.
     * @return created menu
     */
    private PopupMenu createFolderMenu() {
        PopupMenu folderMenu_ = new PopupMenu();
        JMenuItem item = ExplorerActions.instance.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        folderMenu_.add(item);
        folderMenu_.add(DeleteAction.instance.createMenuItem());
        folderMenu_.add(CutItem.instance.createMenuItem());
        folderMenu_.add(new JSeparator());
        folderMenu_.add(PropertiesItem.instance.createMenuItem());
        return folderMenu_;
    }

    /**
     * Create the default menu.
     * @return created menu
     */
    protected PopupMenu createDefaultMenu() {
        PopupMenu menu = new PopupMenu();
        JMenuItem item = ExplorerActions.instance.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        menu.add(item);
        menu.add(CutItem.instance.createMenuItem());
        menu.add(new JSeparator());
        menu.add(PropertiesItem.instance.createMenuItem());
        return menu;
    }

    /**
     * Show one of the context menus.
     * @param invoker the component to attach to.
     * @param location location of the menu (in parent's coordinates).
     */
    protected void showContextMenu(JComponent invoker, Point location) {
        // get private data
        ContentItem currentItem = Navigator.getInstance().getCurrent();
        LinkedList selectionSegment = Navigator.getInstance().getSelection();
        // bail if no items found
        if (selectionSegment == null || selectionSegment.isEmpty())
            return;
        // show the correct menu -- check first item to see if it is a folder
        ContentItem selectedItem = (ContentItem) selectionSegment.getFirst();
        if (selectedItem.isFolder()) {
            folderMenu.showAt(invoker, location);
            if (Navigator.suppressFlag == 0)
                return;
        }
        // now check for single file
        if (currentItem instanceof FileNode2) {
            fileMenu.showAt(invoker, location);
            if (Navigator.suppressFlag == 0)
                return;
        }

        if (currentItem instanceof FileNode) {
            multiMenu.showAt(invoker, location);
            if (Navigator.suppressFlag == 0)
                return;
        }

        if (currentItem instanceof StatsFolder) {
            mixedMenu.showAt(invoker, location);
            if (Navigator.suppressFlag == 0)
                return;
        }

        defaultMenu.showAt(invoker, location);
    }

    /**
     * @see com.lorrodor.shasta.browser.ItemListener2#onEvent(com.lorrodor.shasta.browser.ItemEvent2)
     */
    public void onEvent(ItemEvent2 e) {
        if ((e.getType() == 1)
                || (e.getType() == 6)
                || (e.getType() == 4)
                || (e.getType() == 3)) {
            refresh();
            if (Navigator.suppressFlag == 0)
                return;
        }

        // check for clear selection request where the source is not this panel
        if (e.getType() == 2) {
            if (e.getSource() != this) {
                clearSelection();
            }
        }
    }

}
