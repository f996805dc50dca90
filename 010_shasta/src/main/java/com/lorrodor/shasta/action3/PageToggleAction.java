package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JMenuItem;

/**
 * The <code>PageToggleAction</code> is the base action for switching a state
 * on the pages of the selected items.
 */
public abstract class PageToggleAction extends BaseAction {
    protected PageToggleAction(String code, String label) {
        super(code, label);
    }

    protected abstract boolean getToggleState();

    /**
     * Applies the toggle state to the page of every selected item.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        logExecution();

        // Make sure the action applies.
        if (isApplicable() == false) {
            return;
        }

        LinkedList oldPageList = new LinkedList();
        LinkedList newPageList = new LinkedList();

        SelectionManager selManager = SelectionManager.getInstance();
        LinkedList selectedItems = selManager.getItems();
        Iterator iterator = selectedItems.iterator();

        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj == null || !(obj instanceof Node)) {
                continue;
            }
            Node selection = (Node) obj;

            Page page = (Page) selection.findAncestor(Page.class);
            if (page == null) {
                continue;
            }

            // Store the changes in undo lists.
            oldPageList.add(new PageSnapshot(page));
            page.setToggled(getToggleState());
            newPageList.add(new PageSnapshot(page));

            // Notify all listeners of the changed page.
            DocumentController docController = DocumentController.getInstance();
            docController.notifyChangedWith(page);
        }

        // Refresh the undo and redo actions.
        UndoAction undoAction = UndoAction.instance;
        undoAction.updateState();

        RedoAction redoAction = RedoAction.instance;
        redoAction.updateState();

        PageToggleEdit edit = new PageToggleEdit(this, oldPageList, newPageList);
        edit.register();
    }


    /**
     * Tells whether the pages of all selected items already have the toggle state.
     */
    @Override
    public boolean isSelectedByDefault() {

        Iterator iterator = SelectionManager.getInstance().getItems().iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj == null || !(obj instanceof Node))
                continue;
            Page page = (Page) ((Node) obj).findAncestor(Page.class);
            if (page != null && page.isToggled() != getToggleState())
                return false;
        }
        return true;
    }

    @Override
    public boolean isApplicable() {
        return (getSelectedPage() != null);
    }

    @Override
    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    @Override
    public ToolbarButton createToolItem() {
        return createSelectableItem();
    }
}
