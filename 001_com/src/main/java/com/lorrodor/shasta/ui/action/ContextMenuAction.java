/*
 * A single shared toolbar action that stands in for one of four other actions. It copies the
 * chosen action's name, icons and description onto itself and forwards clicks to it. The button
 * from createToolItem listens to this action's property changes and item events. A click on it
 * either runs the current action or opens a popup of four items. Picking an item makes that action
 * current, runs it at once and notifies item listeners, so the button follows the choice.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ButtonPropertySync;
import com.lorrodor.shasta.ui2.PopupArrowButton;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Toolbar action with a popup menu for choosing the active action
 */
public final class ContextMenuAction extends BaseAction implements
        ItemSelectable {

    /** Class instance */
    public static ContextMenuAction instance;

    static {
        // The singleton is built at class load, so DefaultAction.instance must already be usable,
        // because the constructor passes it to setAction.
        instance = new ContextMenuAction();
    }

    /** Context menu */
    private JPopupMenu popupMenu;

    /** Active menu action */
    private BaseAction action;

    /** Menu item 1 */
    private JMenuItem firstItem;

    /** Menu item 2 */
    private JMenuItem secondItem;

    /** Menu item 3 */
    private JMenuItem thirdItem;

    /** Menu item 4 */
    private JMenuItem fourthItem;

    /** Item listeners */
    private List<ItemListener> listeners = new LinkedList<ItemListener>();

    /**
     * Default constructor
     */
    protected ContextMenuAction() {
        super(null);

        // Starting with DefaultAction means the action field is non-null before any click is
        // forwarded.
        setAction(DefaultAction.instance);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        // popup menu displays menu or executes action,
        // depending on whether we click on button or arrow
        if (e.getSource() instanceof PopupArrowButton) {
            PopupArrowButton button = (PopupArrowButton) e.getSource();
            // The current action runs directly when it is LogToggleAction or when the button
            // reports the click lies outside the arrow; otherwise the popup is shown.
            if (action == LogToggleAction.instance || button.isOutsideArrow()) {
                action.actionPerformed(e);
            } else {
                // create popup on first use
                if (popupMenu == null) {
                    // The menu items are created together with the popup, so the item comparisons
                    // below can only match after the popup has been opened once.
                    popupMenu = createPopupMenu();
                }
                Dimension size = button.getSize();
                // The menu opens just under the button, at x 0 and y equal to the button's height.
                popupMenu.show(button, 0, size.height);
            }
        }

        // menu item
        if (e.getSource() == firstItem) {
            // Each branch makes its action current before running it, so the label and icon change
            // before the item event is fired.
            setAction(DefaultAction.instance);
            DefaultAction.instance.actionPerformed(e);
            fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, e.getSource(), ItemEvent.SELECTED));
        }
        if (e.getSource() == secondItem) {
            setAction(SelectAllAction.instance);
            SelectAllAction.instance.actionPerformed(e);
            fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, e.getSource(), ItemEvent.SELECTED));
        }
        if (e.getSource() == thirdItem) {
            setAction(OptionGroup.instance);
            OptionGroup.instance.actionPerformed(e);
            fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, e.getSource(), ItemEvent.SELECTED));
        }
        if (e.getSource() == fourthItem) {
            setAction(OpenLinkAction.instance);
            OpenLinkAction.instance.actionPerformed(e);
            fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, e.getSource(), ItemEvent.SELECTED));
        }
    }

    /**
     * Sets current action
     *
     * @param action
     *            Active context menu action
     */
    public void setAction(BaseAction action) {
        // These setters are what ButtonPropertySync listeners observe, so buttons and menu items
        // pick up the new label and icons; the field is assigned last.
        setName(action.getName4());
        setSmallIcon(action.getSmallIcon());
        setDisabledIcon(action.getDisabledIcon());
        setShortDescription(action.getShortDescription());

        this.action = action;
    }

    /**
     * Returns current Action
     *
     * @return Active action
     */
    public BaseAction getAction() {
        return action;
    }

    /**
     * Creates context menu Action element
     * 
     * @return Created popup menu
     */
    protected JPopupMenu createPopupMenu() {
        JPopupMenu popupMenu = new JPopupMenu();
        // The order of creation here matches the order of the source comparisons in
        // actionPerformed.
        firstItem = createMenuItem(DefaultAction.instance);
        secondItem = createMenuItem(SelectAllAction.instance);
        thirdItem = createMenuItem(OptionGroup.instance);
        fourthItem = createMenuItem(OpenLinkAction.instance);

        popupMenu.add(firstItem);
        popupMenu.add(secondItem);
        popupMenu.add(thirdItem);
        popupMenu.add(fourthItem);
        return popupMenu;
    }

    @Override
    public ToolbarButton createToolItem() {
        PopupArrowButton button = new PopupArrowButton(this);
        addPropertyChangeListener(new ButtonPropertySync(button));
        addItemListener(button);
        return button;
    }

    @Override
    public boolean isApplicable() {
        return getActiveDocument() != null;
    }

    public JMenuItem createMenuItem(BaseAction action) {
        // Each item sends its events to this action rather than to the wrapped action, which is
        // how actionPerformed tells the picked item by its source; the item also tracks this
        // action's property changes.
        CustomMenuItem item = new CustomMenuItem(this, action.getName4(), action.getSmallIcon());
        item.addActionListener(this);
        item.setAccelerator(action.getAccelerator());
        this.addPropertyChangeListener(new ButtonPropertySync(item));
        return item;
    }

    /**
     * Trigger event
     *
     * @param event Fired event
     */
    protected void fireItemEvent(ItemEvent event) {
        // Listeners are called in registration order on the calling thread; one added twice to the
        // LinkedList is notified twice.
        for (ItemListener listener : listeners) {
            listener.itemStateChanged(event);
        }
    }

    @Override
    public void addItemListener(ItemListener listener) {
        listeners.add(listener);
    }

    @Override
    public Object[] getSelectedObjects() {
        // Always one element: the current action.
        return new Object[] { action };
    }

    @Override
    public void removeItemListener(ItemListener l) {
        listeners.remove(l);
    }

}
