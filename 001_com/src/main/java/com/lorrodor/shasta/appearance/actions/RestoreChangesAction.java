package com.lorrodor.shasta.appearance.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.appearance.DocumentRegistry;

import java.awt.event.ActionEvent;

/**
 * Renames the current page setup document; the default document keeps its name (NavigatorPanel toolbar and menu; DocumentRegistry.renameCurrent).
 */
public final class RestoreChangesAction extends BaseAction {
    public static final RestoreChangesAction INSTANCE = new RestoreChangesAction();

    private RestoreChangesAction() {
    }

    @Override
    public boolean isApplicable() {
        return DocumentRegistry.getInstance().isCurrentEditable();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        DocumentRegistry.getInstance().renameCurrent();
    }
}
