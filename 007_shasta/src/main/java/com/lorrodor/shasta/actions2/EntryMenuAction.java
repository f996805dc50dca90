/*
 * Lets the user pick a resource entry and install it, wrapped in one of five prototype widgets, on
 * the diagram page of the current settings page. A toolbar click opens a popup, and a menu item,
 * keyed by a widget class name, opens a modal list dialog filled from ResourceCache. On OK, handle
 * sets the entry on a prototype and applyChange installs it by page kind inside one edit. The
 * prototypes, the popup and the last dialog position are fields shared by every call on the
 * instance.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ButtonPropertySync;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.ui3.ListSelectionDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.filechooser.Callback;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.util.WindowUtils;
import com.lorrodor.shasta.view.IconItemBase;
import com.lorrodor.shasta.view.IconNode;
import com.lorrodor.shasta.view.DiagramPage;
import com.lorrodor.shasta.view.IconTextCell;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.RowGroup;
import com.lorrodor.shasta.view.IconRow;
import com.lorrodor.shasta.view.SingleChildPanel;
import com.lorrodor.shasta.view.TableDiagram;
import com.lorrodor.shasta.view.TextListWidget;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class EntryMenuAction extends BaseAction implements Callback {
    private static final String[] labels = { "", "" };
    public EntryMenuAction() {
        super(labels[1]);
        setSmallIcon(TextListWidget.icon);
        setDisabledIcon(TextListWidget.icon);
        newEntryAction = new TextListWidget();
        fieldAction = new IconNode();
        linkAction = new ImageItem();
        groupAction = new IconTextCell();
        optionAction = new IconRow();
    }
    public void actionPerformed(ActionEvent e) {
        logExecution();
        DiagramPage view = getCurrentItem();
        if (view == null) {
            return;
        }
        // The popup is built on first use and then reused, and the visibility of all five items is
        // recomputed on every show. A TableDiagram shows only the IconNode and ImageItem items, a
        // SingleChildPanel shows the other three, and any other page shows all five. The popup
        // opens at the button's lower left corner.
        if ((e.getSource() instanceof ToolbarButton)) {
            ToolbarButton button = (ToolbarButton)e.getSource();
            if (popupMenu == null) {
                popupMenu = createPopupMenu();
            }
            addItem.setVisible(!(view instanceof TableDiagram));
            editItem.setVisible(!(view instanceof SingleChildPanel));
            deleteItem.setVisible(!(view instanceof SingleChildPanel));
            moveItem.setVisible(!(view instanceof TableDiagram));
            copyItem.setVisible(!(view instanceof TableDiagram));
            Dimension size = button.getSize();
            popupMenu.show(button, 0, size.height);
            return;
        }
        // The action command is a widget class name set in createPopupMenu or createMenu, and the
        // matching prototype decides which resource list the dialog shows; an unknown command does
        // nothing.
        if ((e.getSource() instanceof JMenuItem)) {
            if (TextListWidget.class.getName().equals(e.getActionCommand())) {
                openDialog(view, newEntryAction);
                return;
            }
            if (IconTextCell.class.getName().equals(e.getActionCommand())) {
                openDialog(view, groupAction);
                return;
            }
            if (ImageItem.class.getName().equals(e.getActionCommand())) {
                openDialog(view, linkAction);
                return;
            }
            if (IconNode.class.getName().equals(e.getActionCommand())) {
                openDialog(view, fieldAction);
                return;
            }
            if (IconRow.class.getName().equals(e.getActionCommand())) {
                openDialog(view, optionAction);
            }
        }
    }
    /**
     * A SingleChildPanel gets a clone, so later changes to the shared prototype do not reach it,
     * while RowGroup and TableDiagram receive the prototype itself. Every path notifies
     * DocumentManager, selects the parent Page and ends the edit it began; a page of another kind
     * is notified and selected unchanged. The parent must be a Page, or the cast fails before any
     * edit begins.
     */
    protected void applyChange(DiagramPage page, IconItemBase widget) {
        Page pageView = (Page) page.getParent();
        beginEdit();
        if ((page instanceof SingleChildPanel)) {
            ((SingleChildPanel)page).setChild((IconItemBase)widget.clone());
            DocumentManager.getInstance().notifyUpdated(page);
            SelectionManager.getInstance().select(this, pageView);
            endEdit();
            return;
        }
        if ((page instanceof RowGroup)) {
            ((RowGroup)page).applyTemplate(widget);
            DocumentManager.getInstance().notifyUpdated(page);
            SelectionManager.getInstance().select(this, pageView);
            endEdit();
            return;
        }
        if ((page instanceof TableDiagram)) {
            ((TableDiagram)page).applyCellStyle(widget);
        }
        DocumentManager.getInstance().notifyUpdated(page);
        SelectionManager.getInstance().select(this, pageView);
        endEdit();
    }
    /**
     * Each prototype type maps to one ResourceCache list: TextListWidget to sheets, ImageItem to
     * textures, IconNode to maps, IconTextCell to sprites, IconRow to scripts; any other widget
     * leaves the list null.
     */
    protected void openDialog(DiagramPage view, IconItemBase widget) {
        List list = null;
        if ((widget instanceof TextListWidget)) {
            list = ResourceCache.getInstance().getSheets();
        } else if ((widget instanceof ImageItem)) {
            list = ResourceCache.getInstance().getTextures();
        } else if ((widget instanceof IconNode)) {
            list = ResourceCache.getInstance().getMaps();
        } else if ((widget instanceof IconTextCell)) {
            list = ResourceCache.getInstance().getSprites();
        } else if ((widget instanceof IconRow)) {
            list = ResourceCache.getInstance().getScripts();
        }
        ListSelectionDialog dialog =
            new ListSelectionDialog(BaseApplication.getInstance().getFrame(),
                                    widget.getDefaultName(), list);
        // The dialog reopens where it was last closed; its bounds go through
        // WindowUtils.keepOnScreen and the dialog moves to that rectangle's location, so any
        // adjustment the call makes takes effect.
        if (lastLocation != null) {
            dialog.setLocation(lastLocation);
        }
        Rectangle half = dialog.getBounds();
        WindowUtils.keepOnScreen(half);
        dialog.setLocation(half.getLocation());

        // The listener is set only while the dialog is shown. The position is saved even on
        // cancel, and handle runs only when OK was pressed.
        dialog.setListener(this);
        boolean pressedOK = dialog.showModal();
        lastLocation = dialog.getLocation();
        dialog.dispose();
        dialog.setListener((Callback) null);
        if (!pressedOK) {
            return;
        }
        handle(dialog);
    }
    /**
     * Reads the current page again and returns if it is gone. The prototype is chosen by the
     * selected entry's type, not by the menu item that opened the dialog: ComponentStyle to
     * TextListWidget, ToolbarStyle to ImageItem, MenuStyle to IconNode, SkinDefinition to
     * IconTextCell, ImageTheme to IconRow. Any other entry, or null, changes nothing and begins no
     * edit.
     */
    public void handle(Object obj) {
        ListSelectionDialog dialog = (ListSelectionDialog)obj;
        DiagramPage view = getCurrentItem();
        if (view == null) {
            return;
        }
        DocumentItem node = dialog.getSelectedEntry();
        if ((node instanceof ComponentStyle)) {
            newEntryAction.setStyle((ComponentStyle)node);
            applyChange(view, newEntryAction);
            return;
        }
        if ((node instanceof ToolbarStyle)) {
            linkAction.setImage((ToolbarStyle)node);
            applyChange(view, linkAction);
            return;
        }
        if ((node instanceof MenuStyle)) {
            fieldAction.setModel((MenuStyle)node);
            applyChange(view, fieldAction);
            return;
        }
        if ((node instanceof SkinDefinition)) {
            groupAction.setStyle((SkinDefinition)node);
            applyChange(view, groupAction);
            return;
        }
        if ((node instanceof ImageTheme)) {
            optionAction.setModel((ImageTheme)node);
            applyChange(view, optionAction);
        }
    }
    @Override
    public boolean isApplicable() {
        return getCurrentItem() != null;
    }
    /**
     * The ButtonPropertySync listener keeps the returned button in step with later property
     * changes of this action, such as the icon set in updateState.
     */
    @Override
    public ToolbarButton createToolItem() {
        ToolbarButton button = new ToolbarButton(this);
        addPropertyChangeListener(new ButtonPropertySync(button));
        return button;
    }
    /**
     * The icon follows the widget installed on the page: a SingleChildPanel's child, a RowGroup's
     * template or a TableDiagram's default cell. With no page, another page kind or a null widget,
     * the previous icon stays.
     */
    @Override
    public void updateState() {
        super.updateState();
        DiagramPage view = getCurrentItem();
        if (view == null) {
            return;
        }
        IconItemBase widget = null;
        if ((view instanceof SingleChildPanel)) {
            widget = ((SingleChildPanel)view).getChild();
        } else if ((view instanceof RowGroup)) {
            widget = ((RowGroup)view).getTemplate();
        } else if ((view instanceof TableDiagram)) {
            widget = ((TableDiagram)view).getDefaultCell();
        }
        if (widget != null) {
            setSmallIcon(widget.getIcon());
        }
    }
    /**
     * Null when there is no settings page; otherwise whatever DiagramPage findChild returns from
     * it.
     */
    protected DiagramPage getCurrentItem() {
        Page page = getCurrentSettings();
        if (page != null) {
            return (DiagramPage)page.findChild(DiagramPage.class);
        }
        return null;
    }
    /**
     * Items are kept in fields so actionPerformed can toggle their visibility; each field's item
     * is named by its widget class, not its field name, so editItem holds the IconNode entry.
     */
    protected JPopupMenu createPopupMenu() {
        JPopupMenu menu  = new JPopupMenu();

        addItem = new JMenuItem(TextListWidget.displayName + labels[0],
          TextListWidget.icon);
        moveItem = new JMenuItem(IconTextCell.DESCRIPTION + labels[0],
          IconTextCell.ICON);
        editItem = new JMenuItem(IconNode.LABEL + labels[0],
          IconNode.ICON);
        deleteItem = new JMenuItem(ImageItem.DISPLAY_NAME + labels[0],
          ImageItem.ICON);
        copyItem = new JMenuItem(IconRow.LABEL + labels[0],
          IconRow.ICON);

        addItem.setActionCommand(TextListWidget.class.getName());
        moveItem.setActionCommand(IconTextCell.class.getName());
        editItem.setActionCommand(IconNode.class.getName());
        deleteItem.setActionCommand(ImageItem.class.getName());
        copyItem.setActionCommand(IconRow.class.getName());
        addItem.addActionListener(this);
        moveItem.addActionListener(this);
        editItem.addActionListener(this);
        deleteItem.addActionListener(this);
        copyItem.addActionListener(this);

        menu.add(addItem);
        menu.add(moveItem);
        menu.add(editItem);
        menu.add(deleteItem);
        menu.add(copyItem);

        return menu;
    }
    /**
     * Builds fresh items on each call, so visibility is fixed by the page current at creation, and
     * all five stay visible when there is no page.
     */
    public JMenu createMenu() {
        JMenu menu  = new JMenu(getName4());

        JMenuItem addItem = new JMenuItem(TextListWidget.displayName + labels[0],
          TextListWidget.icon);
        JMenuItem moveItem = new JMenuItem(IconTextCell.DESCRIPTION + labels[0],
          IconTextCell.ICON);
        JMenuItem editItem = new JMenuItem(IconNode.LABEL + labels[0],
          IconNode.ICON);
        JMenuItem deleteItem = new JMenuItem(ImageItem.DISPLAY_NAME + labels[0],
          ImageItem.ICON);
        JMenuItem copyItem = new JMenuItem(IconRow.LABEL + labels[0],
          IconRow.ICON);

        addItem.setActionCommand(TextListWidget.class.getName());
        moveItem.setActionCommand(IconTextCell.class.getName());
        editItem.setActionCommand(IconNode.class.getName());
        deleteItem.setActionCommand(ImageItem.class.getName());
        copyItem.setActionCommand(IconRow.class.getName());
        addItem.addActionListener(this);
        moveItem.addActionListener(this);
        editItem.addActionListener(this);
        deleteItem.addActionListener(this);
        copyItem.addActionListener(this);

        menu.add(addItem);
        menu.add(moveItem);
        menu.add(editItem);
        menu.add(deleteItem);
        menu.add(copyItem);

        DiagramPage view = getCurrentItem();
        if (view != null) {
            addItem.setVisible(!(view instanceof TableDiagram));
            editItem.setVisible(!(view instanceof SingleChildPanel));
            deleteItem.setVisible(!(view instanceof SingleChildPanel));
            moveItem.setVisible(!(view instanceof TableDiagram));
            copyItem.setVisible(!(view instanceof TableDiagram));
        }
        return menu;
    }
    public static EntryMenuAction instance = new EntryMenuAction();

    private JPopupMenu popupMenu;
    /**
     * Position of the list dialog when it was last closed; null until the first dialog closes.
     */
    private Point lastLocation;
    private JMenuItem addItem;
    private JMenuItem editItem;
    private JMenuItem deleteItem;
    private JMenuItem moveItem;
    private JMenuItem copyItem;
    /**
     * Prototypes created once in the constructor and reused: handle sets an entry on one and
     * applyChange installs it.
     */
    private TextListWidget newEntryAction;
    private IconNode fieldAction;
    private ImageItem linkAction;
    private IconTextCell groupAction;
    private IconRow optionAction;
}
