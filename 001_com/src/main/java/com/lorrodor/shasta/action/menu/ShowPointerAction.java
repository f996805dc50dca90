package com.lorrodor.shasta.action.menu;

import com.lorrodor.shasta.action8.BaseToggleAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.ConnectorTool;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * Shows the pointer arrows of the selected mouse path: the "show" item of the path menu
 * menu2.FullMenu, beside its "hide" item 002 action8.UnlockAction (which clears the same flag).
 */
public final class ShowPointerAction extends BaseToggleAction {

    public static final ShowPointerAction INSTANCE = new ShowPointerAction();

    private ShowPointerAction() {
        super(null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        ConnectorTool node = getSelectedGroup();
        if (node == null) {
            return;
        }
        beginEdit();
        node.setShowArrows(true);
        DocumentManager.getInstance().notifyUpdated(node);
        EventDispatcher.getInstance().notifyChanged(this);
        endEdit();
    }

    @Override
    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    @Override
    public boolean isSelectedByDefault() {
        ConnectorTool node = getSelectedGroup();
        return node != null && node.getShowArrows();
    }
}
