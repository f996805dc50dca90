/*
 * Base for viewlet nodes that gives each subclass a title and icon, a default tool behavior and a
 * fixed starting z-order. The editor, the context menu and the controller come from outside the
 * node. The editor and the menu are looked up through the parent node, so a viewlet only gets them
 * once it is attached. copyFrom lets one viewlet take over another's identity, placement and
 * style.
 */
package com.lorrodor.shasta.view;

import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.menu.PropertyDialogAction;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.menu.BoldItemMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.ActionMenu;
import com.lorrodor.shasta.menu2.ListMenu;
import com.lorrodor.shasta.menu2.PropertiesMenu;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.ValueOnlyAction;

public abstract class AbstractViewlet extends Node {
    public abstract String getTitle();

    public abstract Icon getIcon();

    /**
     * Every new viewlet starts with a BasicTool behavior and z-order 400; copyFrom later replaces
     * the z-order with the source's value.
     */
    public AbstractViewlet() {
        setBehavior(new BasicTool());
        setZOrder(400);
    }

    /**
     * Copies identity, host panel, parent, visibility, offset and span, position, z-order and
     * style from src; the behavior is not copied and stays the one set by the constructor.
     */
    public void copyFrom(AbstractViewlet src) {
        setNodeId(src.getNodeId());
        setName(src.getName());
        setHostPanel(src.getHostPanel());
        setParent(src.getParent());
        setVisible(src.isVisible());
        setStartOffset(src.getStartOffset());
        setSpan(src.getSpan());
        setPosX(src.getPosX());
        setPosY(src.getPosY());
        setZOrder(src.getZOrder());
        setStyleId(src.getStyleId());
    }

    @Override
    public ToolBarPanel getEditor() {
        // Delegates to the parent, so a viewlet with no parent has no editor.
        if (getParent() != null) {
            return getParent().getEditor();
        }
        return null;
    }

    @Override
    public ContextPopupMenu getSelectionModel() {
        // The menu depends on the parent's type and the first instanceof match wins; the
        // PropertiesMenu and ListMenu instances are shared, and their item is made visible again
        // on each call.
        if (getParent() != null) {
            Node parent = getParent();
            if (parent instanceof SectionBlock) {
                return ActionMenu.getInstance();
            }
            if (parent instanceof KeyValueGroup) {
                PropertiesMenu m = PropertiesMenu.getInstance();
                m.setItemVisible(true);
                return m;
            }
            if (parent instanceof Document3) {
                ListMenu m2 = ListMenu.getInstance();
                m2.setItemVisible(true);
                return m2;
            }
            if (parent instanceof InputFieldItem) {
                return BoldItemMenu.getInstance();
            }
            return null;
        }
        return null;
    }

    @Override
    public BaseAction getController() {
        return PropertyDialogAction.instance;
    }

    @Override
    public List<SpacingRule> getDefaultBehaviors() {
        // A new list is built on each call, ValueOnlyAction first and BasicTool second, so callers
        // may change it freely.
        List<SpacingRule> toolbox = new LinkedList<>();
        toolbox.add(new ValueOnlyAction());
        toolbox.add(new BasicTool());
        return toolbox;
    }
}
