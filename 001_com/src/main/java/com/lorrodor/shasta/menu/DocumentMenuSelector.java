/*
 * Toolbar control that pairs a split arrow button with a lazily built popup of three edit actions,
 * and keeps the last one picked as its target. A click on the button body runs the current target.
 * A click on the arrow opens the popup, whose items report back to actionPerformed; that method
 * switches the target, runs the chosen action and tells item listeners. While the page's node
 * group is locked, the pair action is hidden from the popup and dropped as target.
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

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ButtonPropertySync;
import com.lorrodor.shasta.view.NodeGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.ui2.PopupArrowButton;
import com.lorrodor.shasta.ui2.ToolbarButton;

/**
 * DocumentMenuSelector
 */
public final class DocumentMenuSelector extends BaseAction implements ItemSelectable {

    /**
     * Shared instance; the constructor makes EditPairAction the starting target.
     */
    public static DocumentMenuSelector instance = new DocumentMenuSelector();

    /**
     * Construct DocumentMenuSelector.
     */
    protected DocumentMenuSelector() {
        super(null);

        // set target
        this.setTarget(EditPairAction.instance);
    }

    /**
     * Find the node group of the current page.
     */
    public NodeGroup findDocument() {
        Page page;
        NodeGroup group = null;

        // Null when there is no current page or the page has no NodeGroup child; isApplicable and
        // updateState both depend on this.
        if ((page = this.getCurrentSettings()) != null) {
            group = (NodeGroup) page.findChild(NodeGroup.class);
        }

        return group;
    }

    /**
     * Implementation of ActionListener.actionPerformed().
     *
     * @param e the action event
     */
    @SuppressWarnings({"WeakerAccess", "deprecation", "SuspiciousMethodCalls"})
    public void actionPerformed(ActionEvent e) {
        PopupArrowButton button;
        NodeGroup document;
        Dimension d;

        // The guard runs first, so document below is non-null for the lock check on the popup
        // path.
        if (!this.isApplicable()) {
            return;
        }

        this.logExecution();

        document = this.findDocument();

        if (e.getSource() instanceof PopupArrowButton) {
            button = (PopupArrowButton) e.getSource();

            if (button.isOutsideArrow()) {
                this.target.actionPerformed(e);
            } else {
                // The popup and its three items are built on the first arrow click only; the items
                // stay null until then, so the visibility call must follow this.
                if (this.popupMenu == null) {
                    this.popupMenu = this.createPopupMenu();
                }

                // This is recomputed on every opening, so locking the document hides the pair item
                // the next time the popup shows.
                this.thirdItem.setVisible(!document.isLocked());

                d = button.getSize();

                // The offset (0, button height) drops the popup just below the button; for
                // example, a 24-pixel-high button puts it at y = 24.
                this.popupMenu.show(button, 0, d.height);
            }
        }

        // Menu items send their clicks here with the item itself as source, so identity with the
        // stored item picks the action. The choice becomes the new target before it runs, and
        // listeners hear it as a selection.
        if (e.getSource() == this.firstItem) {
            this.setTarget(EditTargetAction.instance);
            EditTargetAction.instance.actionPerformed(e);

            this.fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, e.getSource(), ItemEvent.SELECTED));
        }

        if (e.getSource() == this.secondItem) {
            this.setTarget(EditActionHandler.instance);
            EditActionHandler.instance.actionPerformed(e);

            this.fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, e.getSource(), ItemEvent.SELECTED));
        }

        if (e.getSource() == this.thirdItem) {
            this.setTarget(EditPairAction.instance);
            EditPairAction.instance.actionPerformed(e);

            this.fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, e.getSource(), ItemEvent.SELECTED));
        }
    }

    /**
     * Set the target.
     *
     * @param t target
     */
    public void setTarget(BaseAction t) {
        // Takes the name, icons and tooltip text from t, so the control shows the last chosen
        // action; t must not be null.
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

        this.firstItem = this.createMenuItem(EditTargetAction.instance);
        this.secondItem = this.createMenuItem(EditActionHandler.instance);
        this.thirdItem = this.createMenuItem(EditPairAction.instance);

        m.add(this.firstItem);
        m.add(this.secondItem);
        m.add(this.thirdItem);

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

        // Each item sends its events to this selector rather than to action, so a choice passes
        // through actionPerformed and updates the target; each call adds one more property
        // listener.
        m = new DocumentMenuItem(this, action.getName4(), action.getSmallIcon());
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
        // There is no duplicate check; a listener added twice hears each event twice, and each
        // remove call drops one copy.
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
        if (this.findDocument() != null) {
            return true;
        }
        return false;
    }

    /**
     * Update state of the action.
     */
    @Override
    public void updateState() {
        super.updateState();

        NodeGroup document = this.findDocument();

        // Keeps the target consistent with the hidden pair item: a locked document swaps
        // EditPairAction for EditTargetAction, and other targets are left alone.
        if (document != null && document.isLocked()) {
            if (this.getTarget() == EditPairAction.instance) {
                this.setTarget(EditTargetAction.instance);
            }
        }
    }

    private JPopupMenu popupMenu;
    private BaseAction target;
    private JMenuItem firstItem;
    private JMenuItem secondItem;
    private JMenuItem thirdItem;
    private List<ItemListener> listeners = new LinkedList<ItemListener>();
}
