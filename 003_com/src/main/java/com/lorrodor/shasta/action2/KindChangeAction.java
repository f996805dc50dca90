package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.util.EnvironmentUtils;

import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JMenuItem;

/**
 * A toggle action that sets the kind of the pages holding the selected nodes. Subclasses define the kind that will
 * be set using the acceptsKind method.
 */
public abstract class KindChangeAction extends com.lorrodor.shasta.action.BaseAction {

    /**
     * Creates a new Toggle action with the given name and description.
     */
    protected KindChangeAction(String name, String description) {
        super(name, description);
    }

    /**
     * Returns the value to set the kind property of the pages of all selected components.
     * 
     * @return boolean to set the kind property of selected components.
     */
    protected abstract boolean acceptsKind();

    /**
     * Sets the kind of the pages of all selected nodes and records the change for undo.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (!isApplicable())
            return;
        LinkedList pages = new LinkedList();
        LinkedList undoPages = new LinkedList();
        for (Iterator i = StateBroadcaster.getInstance().getValues().iterator(); i.hasNext();) {
            Object x = i.next();
            if ((x != null) && (x instanceof Node)) {
                Page parent = (Page) ((Node) x).findAncestor(Page.class);
                if (parent != null) {
                    pages.add(new PageState(parent));
                    parent.setKind(acceptsKind());
                    undoPages.add(new PageState(parent));
                    DocumentManager.getInstance().setDocument(parent);
                }
            }
        }
        ApplyAction.INSTANCE.update();
        ClearAction.INSTANCE.update();
        new KindChangeEdit(this, pages, undoPages).register();
    }

    /**
     * Returns true if all selected components have the kind property set to the value returned by acceptsKind.
     */
    @Override
    public boolean isSelectedByDefault() {
        for (Iterator i = StateBroadcaster.getInstance().getValues().iterator(); i.hasNext();) {
            Object x = i.next();
            if ((x instanceof Node) && (x != null) && (x instanceof Node)) {
                Page parent = (Page) ((Node) x).findAncestor(Page.class);
                if (parent != null) {
                    if (parent.isKind() != acceptsKind())
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true if there is a current page.
     */
    @Override
    public boolean isApplicable() {
        Object state = EnvironmentUtils.getCurrentPage();
        return state != null;
    }

    /**
     * Returns a check box menu item.
     */
    @Override
    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    /**
     * Returns a check box.
     */
    @Override
    public ToolbarButton createToolItem() {
        return createSelectableItem();
    }

}
