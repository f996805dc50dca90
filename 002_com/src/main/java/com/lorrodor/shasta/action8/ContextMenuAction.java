/*
 * Lets the user pick a style resource for the group selected on the current page and applies it to
 * that group. A toolbar click opens a popup that is built on first use, with five kinds of style.
 * A menu item's action command routes to showFilterDialog, which fills a modal selection dialog
 * from the matching ResourceCache list. On OK, onDialogResult sets the chosen item on the matching
 * reusable filter object, and applyFilter stores that filter on the group and publishes the
 * change. The five filter objects live as long as the action and are reused for every choice.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ButtonPropertySync;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.DropDownButton;
import com.lorrodor.shasta.ui3.SkinSelectionDialog;
import com.lorrodor.shasta.util.ComponentUtils;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.IconItemBase;
import com.lorrodor.shasta.view.IconNode;
import com.lorrodor.shasta.view.IconRow;
import com.lorrodor.shasta.view.IconTextCell;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ErrorDialogTask;
import com.lorrodor.shasta.view.Section2;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.view.GridTable;
import com.lorrodor.shasta.view.ToolGroup;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ContextMenuAction extends BaseAction
    implements ActionTarget {
    private static final String[] strings =
        {"",
         ""};

    public static ContextMenuAction instance = new
    ContextMenuAction();
    /**
     * Built on the first toolbar click and reused afterwards; createPopupMenu assigns the five
     * menu item fields below, so they stay null until then.
     */
    private JPopupMenu popupMenu;
    /**
     * Last position of the selection dialog, restored the next time so it reopens where it was;
     * null before the first dialog is shown.
     */
    private Point dialogLocation;
    /**
     * One reusable filter object per menu entry: onDialogResult sets the chosen style on one of
     * them, and applyFilter hands that object to the group.
     */
    private TextListWidget tagsFilter;
    private IconNode notesFilter;
    private ImageItem dateFilter;
    private IconTextCell typeFilter;
    private IconRow ratingFilter;
    private JMenuItem firstMenuItem;
    private JMenuItem secondMenuItem;
    private JMenuItem thirdMenuItem;
    private JMenuItem fourthMenuItem;
    private JMenuItem fifthMenuItem;

    public ContextMenuAction() {
        super(strings[1]);
        setSmallIcon(TextListWidget.icon);
        setDisabledIcon(TextListWidget.icon);
        tagsFilter = new TextListWidget();
        notesFilter = new IconNode();
        dateFilter = new ImageItem();
        typeFilter = new IconTextCell();
        ratingFilter = new IconRow();
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // refreshPending is read once on entry. When it is false, each handled case returns at
        // once, so at most one step runs. When it is true, control falls through to the checks
        // that follow.
        boolean visible = BaseTargetAction.refreshPending;
        logExecution();
        ToolGroup selected = getSelectedItem();
        if (selected == null) return;
        if (evt.getSource() instanceof ToolbarButton) {
            ToolbarButton button =
                (ToolbarButton)evt.getSource();
            if (popupMenu == null) {
                popupMenu = createPopupMenu();
            }
                
            // Visibility is recomputed on every click because the selection can change: a
            // GridTable hides the first, fourth and fifth entries, and a Section2 hides the second
            // and third.
            firstMenuItem.setVisible
                (! (selected instanceof GridTable));
            secondMenuItem.setVisible
                (! (selected instanceof Section2));
            thirdMenuItem.setVisible
                (! (selected instanceof Section2));
            fourthMenuItem.setVisible
                (! (selected instanceof GridTable));
            fifthMenuItem.setVisible
                (! (selected instanceof GridTable));
            Dimension size = button.getSize();
            // Opens the popup just below the button, at x 0 and y equal to the button height in
            // the button's own coordinates.
            popupMenu.show(button, 0, size.height);
            if (! visible) return;
        }
        if (evt.getSource() instanceof JMenuItem) {
            // Each menu item carries its filter's class name as its action command, set when the
            // menu is built, and that name picks which filter object goes to the dialog.
            if (TextListWidget.class.getName().equals(evt.getActionCommand())) {
                showFilterDialog(selected, tagsFilter);
                if (! visible) return;
            }
            if (IconTextCell.class.getName().equals(evt.getActionCommand())) {
                showFilterDialog(selected, typeFilter);
                if (! visible) return;
            }
            if (ImageItem.class.getName().equals(evt.getActionCommand())) {
                showFilterDialog(selected, dateFilter);
                if (! visible) return;
            }
            if (IconNode.class.getName().equals(evt.getActionCommand())) {
                showFilterDialog(selected, notesFilter);
                if (! visible) return;
            }
            if (IconRow.class.getName().equals(evt.getActionCommand()))
                showFilterDialog(selected, ratingFilter);
        }
    }

    /**
     * Stores the style on the group according to the group's concrete type, then notifies the
     * document manager and the event dispatcher inside one edit bracket. The group's parent is
     * cast to Page, so selected must sit directly under a page. A Section2 gets a clone, so later
     * changes to the shared filter do not reach it. ErrorDialogTask and GridTable are passed the
     * shared filter object itself.
     */
    protected void applyFilter(ToolGroup selected,
        IconItemBase style) {
        boolean visible = BaseTargetAction.refreshPending;
        Page ultimo = (Page)selected.getParent();
        beginEdit();
        if (selected instanceof Section2) {
            ((Section2)selected).setContent((IconItemBase)style.clone());
            // When refreshPending is false, a matching branch publishes, closes the edit and
            // returns by itself. The final publish block then runs only for other group types, or
            // when the flag is true.
            if (! visible) {
                DocumentManager.getInstance().notifyUpdated(selected);
                EventDispatcher.getInstance().setValue(this, ultimo);
                endEdit();
                return;
            }
        }
        if (selected instanceof ErrorDialogTask) {
            ((ErrorDialogTask)selected).applyTemplate(style);
            if (! visible) {
                DocumentManager.getInstance().notifyUpdated(selected);
                EventDispatcher.getInstance().setValue(this, ultimo);
                endEdit();
                return;
            }
        }
        if (selected instanceof GridTable)
            ((GridTable)selected).setTemplate(style);
        DocumentManager.getInstance().notifyUpdated(selected);
        EventDispatcher.getInstance().setValue(this, ultimo);
        endEdit();
    }

    /**
     * Picks the ResourceCache list that matches the filter's type. For any other type, items stays
     * null and null goes to the dialog. The dialog is placed at its saved position, clamped to the
     * screen and shown modally. On OK its result goes to onDialogResult, the same handler as the
     * ActionTarget callback.
     */
    protected void
    showFilterDialog(ToolGroup selected,
        IconItemBase filter) {
        List items = null;
        if (filter instanceof TextListWidget)
            items = ResourceCache.getInstance().getSheets();
        else if (filter instanceof ImageItem)
            items = ResourceCache.getInstance().getTextures();
        else if (filter instanceof IconNode)
            items = ResourceCache.getInstance().getMaps();
        else if (filter instanceof IconTextCell)
            items = ResourceCache.getInstance().getSprites();
        else if (filter instanceof IconRow)
            items = ResourceCache.getInstance().getScripts();

        SkinSelectionDialog dialog      =
            new SkinSelectionDialog(Application.getInstance().getFrame(),
                filter.getDefaultName(), items);
        if (dialogLocation != null)
            dialog.setLocation(dialogLocation);
        // The position applied next is read back from the bounds after keepOnScreen has been given
        // them; this also runs on the first showing, when no position is saved.
        Rectangle bounds = dialog.getBounds();
        ComponentUtils.keepOnScreen(bounds);
        dialog.setLocation(bounds.getLocation());
        dialog.setListener(this);
        boolean okPressed = dialog.showModal();
        // The location is saved before dispose, including when the user cancels, so the next
        // dialog opens at the same place.
        dialogLocation = dialog.getLocation();
        dialog.dispose();
        // Clearing the listener after disposal removes the dialog's link back to this action.
        dialog.setListener((ActionTarget) null);
        if (! okPressed) return;
        onDialogResult(dialog);
    }

    /**
     * Matches the chosen item's type to a filter: ComponentStyle to tagsFilter, ToolbarStyle to
     * dateFilter, MenuStyle to notesFilter, SkinDefinition to typeFilter and ImageTheme to
     * ratingFilter. The item is set on the filter before applyFilter, so the group receives the
     * new value. The group is looked up again here. Nothing happens if the page no longer has one,
     * or if the item matches none of these types.
     */
    @Override
    public void onDialogResult(Object e) {
        boolean visible = BaseTargetAction.refreshPending;
        SkinSelectionDialog dialog = (SkinSelectionDialog)e;
        ToolGroup selGroup = getSelectedItem();
        if (selGroup == null) return;
        DocumentItem style     = dialog.getSelectedItem();
        if (style instanceof ComponentStyle) {
            tagsFilter.setStyle((ComponentStyle)style);
            applyFilter(selGroup, tagsFilter);
            if (! visible) return;
        }
        if (style instanceof ToolbarStyle) {
            dateFilter.setImage((ToolbarStyle)style);
            applyFilter(selGroup, dateFilter);
            if (! visible) return;
        }
        if (style instanceof MenuStyle) {
            notesFilter.setModel((MenuStyle)style);
            applyFilter(selGroup, notesFilter);
            if (! visible) return;
        }
        if (style instanceof SkinDefinition) {
            typeFilter.setStyle((SkinDefinition)style);
            applyFilter(selGroup, typeFilter);
            if (! visible) return;
        }
        if (style instanceof ImageTheme) {
            ratingFilter.setModel((ImageTheme)style);
            applyFilter(selGroup, ratingFilter);
        }
    }

    @Override
    public boolean isApplicable() {
        ToolGroup selected = getSelectedItem();
        return selected != null;
    }

    /**
     * Each created drop-down button gets its own ButtonPropertySync, built around it and
     * registered as a property change listener of this action.
     */
    @Override
    public ToolbarButton createToolItem() {
        DropDownButton component =
            new DropDownButton(this);
        addPropertyChangeListener
            (new ButtonPropertySync
            (component));
        return component;
    }

    /**
     * Shows the group's current style as the toolbar icon: the icon of the Section2 content, the
     * ErrorDialogTask template or the GridTable template replaces the small icon. With no group or
     * no style, the icon is left unchanged.
     */
    @Override
    public void updateState() {
        super.updateState();
        ToolGroup selected = getSelectedItem();
        if (selected == null) return;        
        IconItemBase filter = null;
        if (selected instanceof Section2)
            filter =
                ((Section2)selected).getContent();
        else if (selected instanceof ErrorDialogTask)
            filter =
                ((ErrorDialogTask)selected).getTemplate();
        else if (selected instanceof GridTable)
            filter =
                ((GridTable)selected).
                getTemplate();
        if (filter != null) setSmallIcon(filter.getIcon());
    }

    /**
     * Returns whatever findChild yields for ToolGroup on the current page, cast to ToolGroup, or
     * null when there is no current page.
     */
    protected ToolGroup getSelectedItem() {
        Page appContext = getCurrentSettings();
        return appContext != null ? (ToolGroup)
            appContext.findChild(ToolGroup.class)
            : null;
    }

    /**
     * Builds the popup and fills the five menu item fields that actionPerformed shows and hides.
     * Each item sends its filter class name back to this action as its action command. The menu
     * order is first, fourth, second, third, fifth, so the field names do not follow screen order.
     */
    protected JPopupMenu createPopupMenu() {
        boolean visible = BaseTargetAction.refreshPending;
        JPopupMenu menu = new JPopupMenu();
        firstMenuItem = new JMenuItem
            (TextListWidget.displayName + strings[0],
            TextListWidget.icon);
        fourthMenuItem = new JMenuItem
            (IconTextCell.DESCRIPTION + strings[0],
            IconTextCell.ICON);
        secondMenuItem = new JMenuItem
            (IconNode.LABEL + strings[0],
            IconNode.ICON);
        thirdMenuItem = new JMenuItem
            (ImageItem.DISPLAY_NAME + strings[0],
            ImageItem.ICON);
        fifthMenuItem = new JMenuItem
            (IconRow.LABEL + strings[0],
            IconRow.ICON);
        firstMenuItem.setActionCommand(TextListWidget.class.getName());
        fourthMenuItem.setActionCommand(IconTextCell.class.getName());
        secondMenuItem.setActionCommand(IconNode.class.getName());
        thirdMenuItem.setActionCommand(ImageItem.class.getName());
        fifthMenuItem.setActionCommand(IconRow.class.getName());
        firstMenuItem.addActionListener(this);
        fourthMenuItem.addActionListener(this);
        secondMenuItem.addActionListener(this);
        thirdMenuItem.addActionListener(this);
        fifthMenuItem.addActionListener(this);        
        menu.add(firstMenuItem);
        menu.add(fourthMenuItem);
        menu.add(secondMenuItem);
        menu.add(thirdMenuItem);
        menu.add(fifthMenuItem);        
        if (Node.globalCounter != 0)
            BaseTargetAction.refreshPending = ! visible;
        return menu;
    }

    /**
     * Builds a separate menu version of the same five entries. Its items are local variables that
     * hide the fields, so actionPerformed never changes their visibility. Visibility is set once,
     * from the group selected when the menu is built, and every entry stays visible when there is
     * no group.
     */
    public JMenu createMenu() {
        boolean visible = BaseTargetAction.refreshPending;
        JMenu menu = new JMenu(getName4());
        JMenuItem firstMenuItem = new JMenuItem
            (TextListWidget.displayName + strings[0],
            TextListWidget.icon);
        JMenuItem fourthMenuItem = new JMenuItem
            (IconTextCell.DESCRIPTION + strings[0],
            IconTextCell.ICON);
        JMenuItem secondMenuItem = new JMenuItem
            (IconNode.LABEL + strings[0],
            IconNode.ICON);
        JMenuItem thirdMenuItem = new JMenuItem
            (ImageItem.DISPLAY_NAME +  strings[0],
            ImageItem.ICON);
        JMenuItem fifthMenuItem = new JMenuItem
            (IconRow.LABEL + strings[0],
            IconRow.ICON);
        firstMenuItem.setActionCommand(TextListWidget.class.getName());
        fourthMenuItem.setActionCommand(IconTextCell.class.getName());
        secondMenuItem.setActionCommand(IconNode.class.getName());
        thirdMenuItem.setActionCommand(ImageItem.class.getName());
        fifthMenuItem.setActionCommand(IconRow.class.getName());
        firstMenuItem.addActionListener(this);
        fourthMenuItem.addActionListener(this);
        secondMenuItem.addActionListener(this);
        thirdMenuItem.addActionListener(this);
        fifthMenuItem.addActionListener(this);
                
        menu.add(firstMenuItem);
        menu.add(fourthMenuItem);
        menu.add(secondMenuItem);
        menu.add(thirdMenuItem);
        menu.add(fifthMenuItem);        
        ToolGroup selected = getSelectedItem();
        if (selected != null) {
            firstMenuItem.setVisible
                (! (selected instanceof GridTable));
            secondMenuItem.setVisible
                (! (selected instanceof Section2));
            thirdMenuItem.setVisible
                (! (selected instanceof Section2));
            fourthMenuItem.setVisible
                (! (selected instanceof GridTable));
            fifthMenuItem.setVisible
                (! (selected instanceof GridTable));
        }
        if (visible) Node.globalCounter++;
        return menu;
    }
};
