package com.lorrodor.shasta.action.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.view.ContentPane;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

/**
 * Keeps the look of the selected text box (background colour, balloon style and layout,
 * text format) as the default of its style, which new text boxes of that style load
 * (Node.unloadStyle: TextViewlet and its ContentPane write their look into the style);
 * the item after the text box's format and colour items in menu2.EditMenu, menu2.ToolbarMenu
 * and the 007 toolbar.ToolsToolBar.
 */
public final class ItemEffectsAction extends BaseAction {

    public static final ItemEffectsAction instance = new ItemEffectsAction();

    private ItemEffectsAction() {
        super("");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        Node target = getTarget();
        if (target == null) {
            return;
        }
        target.unloadStyle();
        DocumentManager.getInstance().notifyUpdated(target);
    }

    @Override
    public boolean isApplicable() {
        return isEditingEnabled() && getTarget() != null;
    }

    private Node getTarget() {
        Object selection = SelectionModel.getInstance().getSelection();
        if (selection instanceof TextViewlet || selection instanceof ContentPane) {
            return (Node) selection;
        }
        return null;
    }
}
