/*
 * Drives a split toolbar button that offers four actions through a popup menu and remembers the
 * last one chosen in selectedAction. A click on the button body runs that action, and a click on
 * the arrow shows a popup built on first use. Picking an item copies that action's name, icons and
 * description onto this one, runs it, and sends an ItemEvent to listeners such as the toolbar
 * button.
 */
package com.lorrodor.shasta.action.menu;

import com.lorrodor.shasta.util.LoggerFactory;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MenuButtonAction extends com.lorrodor.shasta.action.BaseAction implements java.awt.ItemSelectable {
    @Override
    public void actionPerformed(final java.awt.event.ActionEvent event) {
        // Read once per call: when zero, each handled branch returns; when nonzero, control falls
        // through to the later source checks.
        final int fixCode = LoggerFactory.stopFlag;

        logExecution();

        if (event.getSource() instanceof com.lorrodor.shasta.ui2.DropdownArrowButton) {
            final com.lorrodor.shasta.ui2.DropdownArrowButton source = (com.lorrodor.shasta.ui2.DropdownArrowButton) event.getSource();

            // A body click reruns the current selection without opening the menu.
            if (source.isOutsideArrow()) {
                selectedAction.actionPerformed(event);

                if (fixCode == 0) {
                    return;
                }
            }

            // Until the first arrow click builds the popup, the item fields are null, and since an
            // event source is never null the item checks below cannot match.
            if (popupMenu == null) {
                popupMenu = createPopupMenu();
            }

            final java.awt.Dimension size = source.getSize();

            // Coordinates are relative to the button, so on a 24-pixel-high button the menu's
            // top-left corner lands at its bottom-left corner, y = 24.
            popupMenu.show(source, 0, size.height);

            if (fixCode == 0) {
                return;
            }
        }

        // Each item branch applies the action first, so the button and later body clicks use it,
        // then runs it and reports the item as SELECTED.
        if (event.getSource() == firstItem) {
            applyAction(ActivePanelTracker.instance);
            ActivePanelTracker.instance.actionPerformed(event);

            fireItemEvent(new java.awt.event.ItemEvent(
                this,
                java.awt.event.ItemEvent.ITEM_FIRST,
                event.getSource(),
                java.awt.event.ItemEvent.SELECTED
            ));

            if (fixCode == 0) {
                return;
            }
        }

        if (event.getSource() == secondItem) {
            applyAction(SecondChoiceAction.instance);
            SecondChoiceAction.instance.actionPerformed(event);

            fireItemEvent(new java.awt.event.ItemEvent(
                this,
                java.awt.event.ItemEvent.ITEM_FIRST,
                event.getSource(),
                java.awt.event.ItemEvent.SELECTED
            ));

            if (fixCode == 0) {
                return;
            }
        }

        if (event.getSource() == thirdItem) {
            applyAction(ThirdChoiceAction.instance);
            ThirdChoiceAction.instance.actionPerformed(event);

            fireItemEvent(new java.awt.event.ItemEvent(
                this,
                java.awt.event.ItemEvent.ITEM_FIRST,
                event.getSource(),
                java.awt.event.ItemEvent.SELECTED
            ));

            if (fixCode == 0) {
                return;
            }
        }

        if (event.getSource() == fourthItem) {
            applyAction(OpenUrlAction.instance);
            OpenUrlAction.instance.actionPerformed(event);

            fireItemEvent(new java.awt.event.ItemEvent(
                this,
                java.awt.event.ItemEvent.ITEM_FIRST,
                event.getSource(),
                java.awt.event.ItemEvent.SELECTED
            ));
        }
    }

    /**
     * The action's disabled icon becomes this action's rollover icon; the recorded action is what
     * body clicks run and what getSelectedObjects returns.
     */
    protected void applyAction(final com.lorrodor.shasta.action.BaseAction action) {
        setName(action.getName4());
        setSmallIcon(action.getSmallIcon());
        setRolloverIcon(action.getDisabledIcon());
        setShortDescription(action.getShortDescription());

        this.selectedAction = action;
    }

    /**
     * Each createMenuItem call adds another property listener to this action; the popupMenu cache
     * keeps this to a single call.
     */
    protected JPopupMenu createPopupMenu() {
        final JPopupMenu menu = new JPopupMenu();

        firstItem = createMenuItem(ActivePanelTracker.instance);
        secondItem = createMenuItem(SecondChoiceAction.instance);
        thirdItem = createMenuItem(ThirdChoiceAction.instance);
        fourthItem = createMenuItem(OpenUrlAction.instance);

        menu.add(firstItem);
        menu.add(secondItem);
        menu.add(thirdItem);
        menu.add(fourthItem);

        return menu;
    }

    @Override
    public com.lorrodor.shasta.ui2.ToolbarButton createToolItem() {
        final com.lorrodor.shasta.ui2.DropdownArrowButton button = new com.lorrodor.shasta.ui2.DropdownArrowButton(this);

        addPropertyChangeListener(new com.lorrodor.shasta.action.ButtonPropertySync(button));
        addItemListener(button);

        return button;
    }

    /**
     * The item only displays the action; its clicks return to this class's actionPerformed, which
     * tells items apart by identity.
     */
    public JMenuItem createMenuItem(final com.lorrodor.shasta.action.BaseAction action) {
        final JMenuItem item = new ActionMenuItem(this, action.getName4(), action.getSmallIcon());

        item.addActionListener(this);
        addPropertyChangeListener(new com.lorrodor.shasta.action.ButtonPropertySync(item));

        return item;
    }

    /**
     * The LinkedList keeps duplicates, so a listener is notified once per registration; removal
     * drops only the first match.
     */
    @Override
    public void addItemListener(final java.awt.event.ItemListener listener) {
        itemListeners.add(listener);
    }

    @Override
    public java.lang.Object[] getSelectedObjects() {
        return new Object[] { this.selectedAction };
    }

    @Override
    public void removeItemListener(final java.awt.event.ItemListener listener) {
        itemListeners.remove(listener);
    }

    /**
     * When the flag is nonzero only the first listener hears the event; when zero all hear it in
     * registration order.
     */
    protected void fireItemEvent(final java.awt.event.ItemEvent event) {
        int fixCode = LoggerFactory.stopFlag;

        for (final java.awt.event.ItemListener listener : itemListeners) {
            listener.itemStateChanged(event);

            if (fixCode != 0) {
                break;
            }
        }
    }

    /**
     * Built at class load, when the constructor's applyAction needs ActivePanelTracker.instance to
     * be set already.
     */
    public static MenuButtonAction instance = new MenuButtonAction();

    protected MenuButtonAction() {
        applyAction(ActivePanelTracker.instance);
    }

    @Override
    public boolean isApplicable() {
        return getActiveDocument() != null;
    }

    private javax.swing.JPopupMenu popupMenu;

    private com.lorrodor.shasta.action.BaseAction selectedAction;
    private javax.swing.JMenuItem firstItem;
    private javax.swing.JMenuItem secondItem;
    private javax.swing.JMenuItem thirdItem;
    private javax.swing.JMenuItem fourthItem;

    private List<java.awt.event.ItemListener> itemListeners = new java.util.LinkedList<>();
}
