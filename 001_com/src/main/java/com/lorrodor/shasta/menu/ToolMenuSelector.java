/*
 * Toolbar control that pairs a split arrow button with a lazily built popup of four drawing tools,
 * and keeps the last picked tool as its target. A body click runs the target and an arrow click
 * opens the popup. Each popup item comes back through actionPerformed to become the new target,
 * run, and be announced to item listeners. Whether the control is usable depends on the current
 * selection resolving to a single caption node through findSelectedTarget.
 */
package com.lorrodor.shasta.menu;

import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.lorrodor.shasta.action.project.ToolTipFreeMenuItem;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ButtonPropertySync;
import com.lorrodor.shasta.ui.action.LogToggleAction;
import com.lorrodor.shasta.view.CaptionNode;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.PreviewMode;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.ui2.PopupArrowButton;
import com.lorrodor.shasta.ui2.ToolbarButton;

/**
 * ToolMenuSelector
 */
public class ToolMenuSelector extends BaseAction implements ItemSelectable {

    /**
     * Shared instance; RectangleTool is the starting target.
     */
    public static ToolMenuSelector instance = new ToolMenuSelector();

    /**
     * Construct ToolMenuSelector.
     */
    protected ToolMenuSelector() {
        super(null);

        // set target
        this.setTarget(RectangleTool.instance);
    }

    /**
     * Implementation of ActionListener.actionPerformed().
     *
     * @param e the action event
     */
    @SuppressWarnings({"WeakerAccess", "deprecation", "SuspiciousMethodCalls"})
    public void actionPerformed(ActionEvent e) {
        PopupArrowButton button;
        Dimension d;

        this.logExecution();

        if (e.getSource() instanceof PopupArrowButton) {
            button = (PopupArrowButton) e.getSource();

            // When LogToggleAction is the target, even an arrow click runs it and the popup never
            // opens; otherwise only a click outside the arrow runs the target.
            if (this.target == LogToggleAction.instance || button.isOutsideArrow()) {
                this.target.actionPerformed(e);
            } else {
                // Built once, on the first arrow click; before that the item fields are null and
                // the identity tests below cannot match.
                if (this.popupMenu == null) {
                    this.popupMenu = this.createPopupMenu();
                }

                d = button.getSize();

                // Shown at (0, button height), directly under the button.
                this.popupMenu.show(button, 0, d.height);
            }
        }

        // Items use this selector as their listener, so the source identifies which tool was
        // chosen. The target is switched before the tool runs, so the button already shows it when
        // listeners hear the selection.
        if (e.getSource() == this.firstItem) {
            this.setTarget(RectangleTool.instance);
            RectangleTool.instance.actionPerformed(e);

            this.fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, e.getSource(), ItemEvent.SELECTED));
        }

        if (e.getSource() == this.secondItem) {
            this.setTarget(RectangleToolMenuItem.instance);
            RectangleToolMenuItem.instance.actionPerformed(e);

            this.fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, e.getSource(), ItemEvent.SELECTED));
        }

        if (e.getSource() == this.thirdItem) {
            this.setTarget(RectTool.instance);
            RectTool.instance.actionPerformed(e);

            this.fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, e.getSource(), ItemEvent.SELECTED));
        }

        if (e.getSource() == this.fourthItem) {
            this.setTarget(PolygonTool.instance);
            PolygonTool.instance.actionPerformed(e);

            this.fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, e.getSource(), ItemEvent.SELECTED));
        }
    }

    /**
     * Set the target.
     *
     * @param t target
     */
    public void setTarget(BaseAction t) {
        // Copies the tool's name, icons and tooltip text onto this action, so the control looks
        // like the tool last chosen; t must not be null.
        this.setName(t.getName4());
        this.setSmallIcon(t.getSmallIcon());
        this.setDisabledIcon(t.getDisabledIcon());
        this.setShortDescription(t.getShortDescription());

        this.target = t;
    }

    /**
     * Get the target.
     *
     * @return the target
     */
    public BaseAction getTarget() {
        return this.target;
    }

    /**
     * Create popup menu.
     *
     * @return JPopupMenu the popup menu
     */
    protected JPopupMenu createPopupMenu() {
        JPopupMenu m = new JPopupMenu();

        this.firstItem = this.createMenuItem(RectangleTool.instance);
        this.secondItem = this.createMenuItem(RectangleToolMenuItem.instance);
        this.thirdItem = this.createMenuItem(RectTool.instance);
        this.fourthItem = this.createMenuItem(PolygonTool.instance);

        m.add(this.firstItem);
        m.add(this.secondItem);
        m.add(this.thirdItem);
        m.add(this.fourthItem);

        return m;
    }

    /**
     * Create tool item.
     *
     * @return the tool item
     */
    @Override
    @SuppressWarnings({"WeakerAccess"})
    public ToolbarButton createToolItem() {
        PopupArrowButton a = new PopupArrowButton(this);

        this.addPropertyChangeListener(new ButtonPropertySync(a));
        this.addItemListener(a);

        return a;
    }

    /**
     * Create menu item.
     */
    public JMenuItem createMenuItem(BaseAction action) {
        JMenuItem m;

        // Built as a ToolTipFreeMenuItem with the tool's name, icon and accelerator, but its
        // listener is this selector; each call adds another property listener.
        m = new ToolTipFreeMenuItem(this, action.getName4(), action.getSmallIcon());
        m.addActionListener(this);
        m.setAccelerator(action.getAccelerator());

        this.addPropertyChangeListener(new ButtonPropertySync(m));

        return m;
    }

    /**
     * Fire item event.
     */
    protected void fireItemEvent(ItemEvent event) {
        for (ItemListener l : this.listeners) {
            l.itemStateChanged(event);
        }
    }

    /**
     * Implementation of ItemSelectable.
     */
    public Object[] getSelectedObjects() {
        // Always a one-element array holding the current target.
        return new Object[]{this.target};
    }

    /**
     * Implementation of ItemSelectable.
     */
    @SuppressWarnings({"WeakerAccess"})
    public void addItemListener(ItemListener listener) {
        // Duplicates are kept, so a listener added twice is called twice per event.
        this.listeners.add(listener);
    }

    /**
     * Implementation of ItemSelectable.
     */
    public void removeItemListener(ItemListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Can the action be executed.
     *
     * @return true if the action can be executed
     */
    @Override
    @SuppressWarnings({"WeakerAccess"})
    public boolean isApplicable() {
        // The control is usable only when the selection leads to exactly one caption node.
        if (this.findSelectedTarget() != null) {
            return true;
        }
        return false;
    }

    /**
     * Find the selected list item.
     */
    @SuppressWarnings({"unchecked"})
    public CaptionNode findSelectedTarget() {

        Object selection;

        selection = SelectionModel.getInstance().getSelection();

        // A selected caption node is its own answer.
        if (selection instanceof CaptionNode)
            return (CaptionNode) selection;

        // In preview mode the answer is the mode's placeholder, whatever getPlaceholder returns.
        if (selection instanceof PreviewMode)
            return ((PreviewMode) selection).getPlaceholder();

        // For a page, the method looks inside its PageLayout child and returns the caption node
        // only when there is exactly one. Zero or several, for example a layout holding two
        // captions, give null, as does a page without a layout.
        if (selection instanceof Page) {
            Page page = (Page) selection;
            PageLayout pl = (PageLayout) page.findChild(PageLayout.class);

            if (pl != null) {
                List list = pl.findChildren(CaptionNode.class);

                if (list.size() == 1)
                    return (CaptionNode) list.get(0);
            }
        }
        // Any other selection, including null, yields null.
        return null;
    }

    private JPopupMenu popupMenu;
    private BaseAction target;
    private JMenuItem firstItem;
    private JMenuItem secondItem;
    private JMenuItem thirdItem;
    private JMenuItem fourthItem;
    private List<ItemListener> listeners = new LinkedList<ItemListener>();
}
