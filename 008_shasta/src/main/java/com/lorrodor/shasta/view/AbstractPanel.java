/*
 * Gives panel widgets their shared Node behavior. Each new panel starts with a BasicTool behavior
 * and a fixed z-order. copyFrom takes over another panel's state. The editor is looked up through
 * the parent chain, and the selection model is picked from the parent's type. The default behavior
 * list and the controller are the same for every subclass, which only has to supply an icon and a
 * label.
 */
package com.lorrodor.shasta.view;

import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui.action.PropertyEditAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.view.ListRenderer;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.accessory.TableRenderer;
import com.lorrodor.shasta.accessory.TextRenderer;
import com.lorrodor.shasta.accessory.TreeRenderer;
import com.lorrodor.shasta.help.ToolBarPanel;

/**
 * <p/>
 * Abstract panel class - for panel-like widgets ...
 */
public abstract class AbstractPanel extends Node {

    /**
     * Method AbstractPanel.
     */
    public AbstractPanel() {
        super();
        // attach the default behavior ...
        setBehavior(new BasicTool());
        setZOrder(400);
    }

    public abstract Icon createIcon();

    public abstract String getLabel();

    /**
     * A null other throws NullPointerException at the first getter call, before any state has
     * changed.
     */
    public void copyFrom(AbstractPanel other) {
        setBounds(other.getBounds());
        set(other.getLocation());
        setSize(other.getSize());
        set(other.getParent());
        set(other.getOwner());
        apply(other.getBehavior());
        setTitle(other.getTitle());
        setForeground(other.getForeground());
        setBackground(other.getBackground());
        setZOrder(other.getZOrder());
        apply(other.getBorder());
    }

    /**
     * Method getDispatcher
     */
    @Override
    public ToolBarPanel getEditor() {
        // A panel without a parent has no editor. Otherwise the parent is asked, and it may
        // delegate further up.
        if (this.getParent() != null) {
            return this.getParent().getEditor();
        }
        return null;
    }

    /**
     * Method getAccessory
     */
    @Override
    public ContextPopupMenu getSelectionModel() {
        if (this.getParent() != null) {
            Node parent = this.getParent();
            // Types are tested in this order and the first match wins. A parent of any other type
            // yields null.
            if (parent instanceof GroupNode) {
                return TableRenderer.getInstance();
            } else if (parent instanceof ErrorDialogTask) {
                return TreeRenderer.getInstance();
            } else if (parent instanceof GridTable) {
                return ListRenderer.getInstance();
            } else if (parent instanceof InputBox) {
                return TextRenderer.getInstance();
            }
        }
        return null;
    }

    /**
     * Method getBehaviorList
     *
     * @return list with all available behaviors for a panel.
     */
    @Override
    public List<SpacingRule> getDefaultBehaviors() {
        // A new list is built on each call, so callers can change it without affecting other
        // panels.
        final List<SpacingRule> behaviors = new LinkedList<SpacingRule>();
        behaviors.add(new ValueOnlyAction());
        behaviors.add(new BasicTool());
        return behaviors;
    }

    /**
     * Method getDecorator
     */
    @Override
    public BaseAction getController() {
        return PropertyEditAction.instance;
    }

}
