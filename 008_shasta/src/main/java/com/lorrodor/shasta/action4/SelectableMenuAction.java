/*
 * A toolbar entry standing for a selectable choice among DefaultAction, SelectAllAction,
 * OptionGroup and OpenLinkAction. setSelectedAction copies the chosen action's name, icons and
 * tooltip into this action. A click on the button runs the selected action or opens a popup of the
 * four. Picking a popup item makes it the selection, runs it, and sends an ItemEvent to registered
 * listeners, including the button created by createToolItem. createMenu builds a separate submenu
 * from the menu items of four other drawing actions.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.ButtonPropertySync;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.project.ToolTipFreeMenuItem;
import com.lorrodor.shasta.action3.PolygonTool;
import com.lorrodor.shasta.action3.RectangleTool;
import com.lorrodor.shasta.action8.DrawShapeAction;
import com.lorrodor.shasta.menu.RectangleToolMenuItem;
import com.lorrodor.shasta.ui.action.DefaultAction;
import com.lorrodor.shasta.ui.action.OpenLinkAction;
import com.lorrodor.shasta.ui.action.OptionGroup;
import com.lorrodor.shasta.ui.action.SelectAllAction;
import com.lorrodor.shasta.ui2.PopupArrowButton;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class SelectableMenuAction extends BaseAction implements ItemSelectable {

    /**
     * Initialized at declaration, so DefaultAction.instance must already be non-null when this
     * class loads, since the constructor reads its name and icons.
     */
    public static SelectableMenuAction instance = new SelectableMenuAction();

    private BaseAction selectedAction;
    /**
     * These four popup items stay null until createPopupMenu runs, and actionPerformed compares
     * them with the event source by identity.
     */
    private JMenuItem firstItem;
    private JMenuItem secondItem;
    private JMenuItem thirdItem;
    private JMenuItem fourthItem;
    private List<ItemListener> listeners = new LinkedList<>();
    private JPopupMenu popupMenu;


    protected SelectableMenuAction() {
        // No name is given here; setSelectedAction supplies it straight after.
        super(null);
        setSelectedAction(DefaultAction.instance);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int state = LoggerFactory.stopFlag;
        logExecution();

        // A click on the tool button either runs the selected action or shows the popup menu:
        if (e.getSource() instanceof PopupArrowButton) {
            PopupArrowButton bp = (PopupArrowButton) e.getSource();
            showMenu:
            {
                // When ToggleAction is the selection it is always run directly; otherwise a click
                // outside the arrow runs the selection and a click on the arrow opens the popup.
                // With stopFlag zero, running skips the popup; with any other value the popup is
                // shown as well.
                if (selectedAction == ToggleAction.instance || bp.isOutsideArrow()) {
                    selectedAction.actionPerformed(e);
                    if (state == 0)
                        break showMenu;
                }
                // Create the popup menu lazily
                if (popupMenu == null)
                    popupMenu = createPopupMenu();
                Dimension size = bp.getSize();
                // The popup opens just below the button, at x 0 and y equal to the button's
                // height.
                popupMenu.show(bp, 0, size.height);
            }
            if (state == 0)
                return;
        }

        // handle menu selections here:
        if (e.getSource() == firstItem) {
            setSelectedAction(DefaultAction.instance);
            DefaultAction.instance.actionPerformed(e);
            // Listeners are told only after the chosen action has run, with the clicked menu item
            // as the event's item.
            fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, e.getSource(), ItemEvent.SELECTED));
            if (state == 0)
                return;
        }
        if (e.getSource() == secondItem) {
            setSelectedAction(SelectAllAction.instance);
            SelectAllAction.instance.actionPerformed(e);
            fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, e.getSource(), ItemEvent.SELECTED));
            if (state == 0)
                return;
        }
        if (e.getSource() == thirdItem) {
            setSelectedAction(OptionGroup.instance);
            OptionGroup.instance.actionPerformed(e);
            fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, e.getSource(), ItemEvent.SELECTED));
            if (state == 0)
                return;
        }
        if (e.getSource() == fourthItem) {
            setSelectedAction(OpenLinkAction.instance);
            OpenLinkAction.instance.actionPerformed(e);
            fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, e.getSource(), ItemEvent.SELECTED));
        }

    }

    public void setSelectedAction(BaseAction action) {
        // The display values are copied before the selection is stored, and getSelectedObjects
        // returns the stored action.
        setName(action.getName4());
        setSmallIcon(action.getSmallIcon());
        setDisabledIcon(action.getDisabledIcon());
        setShortDescription(action.getShortDescription());
        this.selectedAction = action;
    }

    public BaseAction getSelectedAction() {
        return selectedAction;
    }

    /**
     * Builds the popup menu with one item per play action (all pages, from the current page, the current page, the preview).
     */
    protected JPopupMenu createPopupMenu() {
        // Calling this again would replace the four item fields, which is why actionPerformed
        // builds the popup only once.
        int state = LoggerFactory.stopFlag;
        JPopupMenu menu = new JPopupMenu();

        firstItem = createMenuItem(DefaultAction.instance);
        secondItem = createMenuItem(SelectAllAction.instance);
        thirdItem = createMenuItem(OptionGroup.instance);
        fourthItem = createMenuItem(OpenLinkAction.instance);

        // Add all items to the menu:
        menu.add(firstItem);
        menu.add(secondItem);
        menu.add(thirdItem);
        menu.add(fourthItem);

        // Advance the shared state counter when the widget flag is set
        if (LoggerFactory.stopFlag != 0) {
            // With stopFlag 3 at entry it becomes 4; a zero flag is left as it is.
            state++;
            LoggerFactory.stopFlag = state;
        }

        return menu;
    }

    /**
     * Builds a submenu with the menu items of the four tool actions (for context menus).
     */
    public JMenu createMenu() {
        // The submenu takes this action's name as it stands at build time, which is the name of
        // the current selection.
        JMenu menu = new JMenu(getName4());
        menu.add(RectangleTool.instance.createMenuItem());
        menu.add(RectangleToolMenuItem.instance.createMenuItem());
        menu.add(DrawShapeAction.instance.createMenuItem());
        menu.add(PolygonTool.instance.createMenuItem());
        return menu;
    }


    @Override
    public ToolbarButton createToolItem() {
        // The button follows property changes and also item events, so a popup selection reaches
        // it through fireItemEvent.
        PopupArrowButton bp = new PopupArrowButton(this);
        addPropertyChangeListener(new ButtonPropertySync(bp));
        addItemListener(bp);
        return bp;
    }

    @Override
    public boolean isApplicable() {
        return getActiveDocument() != null;
    }

    public JMenuItem createMenuItem(BaseAction info) {
        // The item's listener is this action, not info, so a click comes back through
        // actionPerformed; only info's name, icon and accelerator are shown.
        JMenuItem mi = new ToolTipFreeMenuItem(this, info.getName4(), info.getSmallIcon());
        mi.addActionListener(this);
        mi.setAccelerator(info.getAccelerator());
        // Every call adds one more property-change listener to this action.
        addPropertyChangeListener(new ButtonPropertySync(mi));
        return mi;
    }

    // ItemListener interface support:
    protected void fireItemEvent(ItemEvent e) {
        int state = LoggerFactory.stopFlag;
        // Listeners are called in registration order; with a non-zero stopFlag only the first is
        // called.
        for (ItemListener l : listeners) {
            l.itemStateChanged(e);
            if (state != 0) break;
        }
    }

    @Override
    public void addItemListener(ItemListener l) {
        listeners.add(l);
    }

    @Override
    public Object[] getSelectedObjects() {
        // A one-element array holding the current selection, as ItemSelectable requires.
        return new Object[]{selectedAction};
    }

    @Override
    public void removeItemListener(ItemListener l) {
        // LinkedList.remove drops only the first equal entry, so a listener added twice stays
        // registered once.
        listeners.remove(l);
    }
}
