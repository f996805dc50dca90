/*
 * Base Swing panel for the browser views, which builds its context menus once and picks one per
 * right-click from the current and selected nodes. The constructor creates five popup menus from
 * static command instances and registers a DockAncestorListener on the panel. Subclasses call
 * showPopup from their mouse handlers and implement refresh and clearSelection, which onEvent
 * triggers by event type. The inherited selectionSuppressed flag lets subclasses clear or rebuild
 * their views without their own selection listeners reporting those changes as user selections.
 */
package com.lorrodor.shasta.browser;


import com.lorrodor.shasta.ui.ItemEventListener;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.filetree.TreeNode;

import com.lorrodor.shasta.actions.CheckOutAction;
import com.lorrodor.shasta.actions.CloseDocumentAction;
import com.lorrodor.shasta.actions.DeleteAction;
import com.lorrodor.shasta.actions.DeleteCommand;
import com.lorrodor.shasta.actions.EditCommand;
import com.lorrodor.shasta.actions.ExportAction;
import com.lorrodor.shasta.actions.ImportCommand;
import com.lorrodor.shasta.actions.MoveFilesAction;
import com.lorrodor.shasta.actions.OpenItemAction;
import com.lorrodor.shasta.actions.PropertiesCommand;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.LocalFileNode;
import com.lorrodor.shasta.filetree.ViewletGroupNode;
import com.lorrodor.shasta.menu.ContextPopupMenu;

import java.awt.Font;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public abstract class AbstractFilePanel extends JPanel implements ItemEventListener
{
    /**
     * Fallback menu with Edit, Close and Properties only; showPopup ends with it when no other
     * menu returned first.
     */
    protected ContextPopupMenu defaultMenu;

    /**
     * Chosen when the current node is a LocalFileNode.
     */
    protected ContextPopupMenu fileMenu;

    /**
     * Chosen when the first selected node reports isFolder; this is checked before any test on the
     * current node.
     */
    protected ContextPopupMenu folderMenu;

    /**
     * Chosen when the current node is a FileItemNode; it is the only menu with the import, export,
     * move, delete and check-out group.
     */
    protected ContextPopupMenu selectionMenu;

    /**
     * Chosen when the current node is a ViewletGroupNode.
     */
    protected ContextPopupMenu listMenu;

    /**
     * Suppress the entry list selection handler while clearing the table during a refresh.
     */

    protected boolean selectionSuppressed = false;

    /**
     * Every menu is built once here and reused for each popup, so changing a menu's items means
     * changing its builder.
     */
    public AbstractFilePanel()
    {
        super();
        // buildDefaultMenu is protected and called from this constructor, so an override runs
        // before the subclass's own fields are initialised.
        defaultMenu = buildDefaultMenu();
        fileMenu = buildFileMenu();
        folderMenu = buildFolderMenu();
        selectionMenu = buildSelectionMenu();
        listMenu = buildListMenu();
        addAncestorListener(new DockAncestorListener(this));
    }

    /**
     * Handles the refresh event depending on the type of this panel.
     */
    abstract protected void refresh();

    abstract protected void clearSelection();

    /**
     * Each builder asks for its own menu items; a Swing component has only one parent, so adding
     * one item to two menus would take it out of the first.
     */
    private ContextPopupMenu buildListMenu()
    {
        ContextPopupMenu popupMenu = new ContextPopupMenu();
        JMenuItem menuItem;
        // Edit
        menuItem = EditCommand.INSTANCE.createMenuItem();
        // Deriving from the item's own font keeps its family and size and only makes the Edit
        // entry bold.
        menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD));
        popupMenu.add(menuItem);
        // Delete
        menuItem = DeleteCommand.INSTANCE.createMenuItem();
        popupMenu.add(menuItem);
        // Close selection
        menuItem = CloseDocumentAction.instance.createMenuItem();
        popupMenu.add(menuItem);
        popupMenu.add(new JSeparator());
        // Open file/document
        menuItem = OpenItemAction.INSTANCE.createMenuItem();
        popupMenu.add(menuItem);
        popupMenu.add(new JSeparator());
        // Properties
        menuItem = PropertiesCommand.INSTANCE.createMenuItem();
        popupMenu.add(menuItem);
        return popupMenu;
    }

    private ContextPopupMenu buildSelectionMenu()
    {
        ContextPopupMenu popupMenu = new ContextPopupMenu();
        JMenuItem menuItem;
        // Edit
        menuItem = EditCommand.INSTANCE.createMenuItem();
        menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD));
        popupMenu.add(menuItem);
        // Delete
        menuItem = DeleteCommand.INSTANCE.createMenuItem();
        popupMenu.add(menuItem);
        // Close selection
        menuItem = CloseDocumentAction.instance.createMenuItem();
        popupMenu.add(menuItem);
        popupMenu.add(new JSeparator());
        menuItem = ImportCommand.INSTANCE.createMenuItem();
        popupMenu.add(menuItem);
        menuItem = ExportAction.instance.createMenuItem();
        popupMenu.add(menuItem);
        menuItem = MoveFilesAction.instance.createMenuItem();
        popupMenu.add(menuItem);
        menuItem = DeleteAction.INSTANCE.createMenuItem();
        popupMenu.add(menuItem);
        menuItem = CheckOutAction.INSTANCE.createMenuItem();
        popupMenu.add(menuItem);
        popupMenu.add(new JSeparator());
        // Properties
        menuItem = PropertiesCommand.INSTANCE.createMenuItem();
        popupMenu.add(menuItem);
        return popupMenu;
    }

    private ContextPopupMenu buildFileMenu()
    {
        ContextPopupMenu popupMenu = new ContextPopupMenu();
        JMenuItem menuItem;
        // Edit
        menuItem = EditCommand.INSTANCE.createMenuItem();
        menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD));
        popupMenu.add(menuItem);
        // Delete
        menuItem = DeleteCommand.INSTANCE.createMenuItem();
        popupMenu.add(menuItem);
        // Close file
        menuItem = CloseDocumentAction.instance.createMenuItem();
        popupMenu.add(menuItem);
        popupMenu.add(new JSeparator());
        // Properties
        menuItem = PropertiesCommand.INSTANCE.createMenuItem();
        popupMenu.add(menuItem);
        return popupMenu;
    }

    private ContextPopupMenu buildFolderMenu()
    {
        ContextPopupMenu popupMenu = new ContextPopupMenu();
        JMenuItem menuItem;
        // Edit
        menuItem = EditCommand.INSTANCE.createMenuItem();
        menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD));
        popupMenu.add(menuItem);
        // Delete
        menuItem = DeleteCommand.INSTANCE.createMenuItem();
        popupMenu.add(menuItem);
        // Close file
        menuItem = CloseDocumentAction.instance.createMenuItem();
        popupMenu.add(menuItem);
        popupMenu.add(new JSeparator());
        // Properties
        menuItem = PropertiesCommand.INSTANCE.createMenuItem();
        popupMenu.add(menuItem);
        return popupMenu;
    }

    protected ContextPopupMenu buildDefaultMenu()
    {
        ContextPopupMenu popupMenu = new ContextPopupMenu();
        JMenuItem menuItem;
        // Edit
        menuItem = EditCommand.INSTANCE.createMenuItem();
        menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD));
        popupMenu.add(menuItem);
        // Close
        menuItem = CloseDocumentAction.instance.createMenuItem();
        popupMenu.add(menuItem);
        popupMenu.add(new JSeparator());
        // Properties
        menuItem = PropertiesCommand.INSTANCE.createMenuItem();
        popupMenu.add(menuItem);
        return popupMenu;
    }

    /**
     * Tests run in a fixed order: folder selection, LocalFileNode, FileItemNode, ViewletGroupNode,
     * then the default menu. With Config.guard at zero, the first match shows its menu and
     * returns; otherwise the later tests still run and the default menu is shown too.
     */
    protected void showPopup(final JComponent invoker, final Point point)
    {
        TreeNode current = Config.getInstance().getCurrent();
        // The folder test reads the first selected node rather than the current one, so it expects
        // at least one selected node.
        if (((TreeNode) Config.getInstance().getSelected().getFirst()).isFolder())
        {
            folderMenu.showAt(invoker, point);
            if (Config.guard == 0)
                return;
        }
        if (current instanceof LocalFileNode)
        {
            fileMenu.showAt(invoker, point);
            if (Config.guard == 0)
                return;
        }
        if (current instanceof FileItemNode)
        {
            selectionMenu.showAt(invoker, point);
            if (Config.guard == 0)
                return;
        }
        if (current instanceof ViewletGroupNode)
        {
            listMenu.showAt(invoker, point);
            if (Config.guard == 0)
                return;
        }

        defaultMenu.showAt(invoker, point);
    }

    /**
     * Event types 1, 3, 4 and 6 rebuild the view. A type-2 event only clears the selection when
     * another object raised it, so a panel that reports its own selection does not wipe it again.
     */
    @Override
    public void onEvent(final ChangeEvent2 event)
    {
        if (event.getType() == 1 || event.getType() == 6 || event.getType() == 4 || event.getType() == 3)
        {
            refresh();
            if (Config.guard == 0)
                return;
        }
        if (event.getType() == 2 && event.getSource() != this)
        {
            clearSelection();
        }
    }
}
