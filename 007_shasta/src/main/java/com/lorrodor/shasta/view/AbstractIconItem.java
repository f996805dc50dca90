/*
 * Abstract node that gets its toolbar editor from its parent and picks its selection menu from the
 * parent's concrete type, while subclasses supply the icon and the title. The constructor gives
 * every instance a BasicTool behavior and a z-order of 400. copyFrom lets one item take over
 * another's identity, host, parent, placement and style.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions2.PropertyEditAction;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.menu.BoldHeaderSearchMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.IconRenderer;
import com.lorrodor.shasta.menu.PanelRenderer;
import com.lorrodor.shasta.menu.TextRenderer;

import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

/**
 * Base class for items whose editor and renderer depend on the parent node.
 *
 */
abstract public class AbstractIconItem extends Node {

    abstract public Icon getIcon();
    abstract public String getItemTitle();

    public AbstractIconItem() {
        setBehavior(new BasicTool());
        setZOrder(400);
    }

    /**
     * Copies identity, host, parent, visibility, offset, span, position, z-order and style id from
     * the other item. The behavior is not copied, so this item keeps the BasicTool set by its
     * constructor.
     */
    public void copyFrom(AbstractIconItem that) {
        setNodeId(that.getNodeId());
        setName(that.getName());
        setHost(that.getHostPanel());
        setParent(that.getParent());
        setVisible(that.isVisible());
        setStartOffset(that.getStartOffset());
        setSpan(that.getSpan());
        setPosX(that.getPosX());
        setPosY(that.getPosY());
        setZOrder(that.getZOrder());
        setStyleId(that.getStyleId());
    }

    @Override
    public BaseToolBar getEditor() {
        // An item with no parent has no editor of its own and returns null.
        if (getParent() != null) return getParent().getEditor();
        return null;
    }

    @Override
    public ContextPopupMenu getSelectionModel() {
        // The type checks run in order, so a parent matching more than one type gets the first
        // match's menu. A parent of none of these types, or no parent at all, yields null.
        if (getParent() != null) {
            Node parent = getParent();
            if (parent instanceof SingleChildPanel) return TextRenderer.getInstance();
            if (parent instanceof RowGroup) return IconRenderer.getInstance();
            if (parent instanceof TableDiagram) return BoldHeaderSearchMenu.getInstance();
            if (parent instanceof HeadedPageView) return PanelRenderer.getInstance();
        }
        return null;
    }

    @Override
    public BaseAction getController() {
        return PropertyEditAction.instance;
    }

    @Override
    public List<SpacingRule> getDefaultBehaviors() {
        // A fresh list is built on each call, so a caller can change it without affecting other
        // items.
        List<SpacingRule> rules = new LinkedList<SpacingRule>();

        rules.add(new ValueOnlyAction());
        rules.add(new BasicTool());

        return rules;
    }
}
