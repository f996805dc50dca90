package com.lorrodor.shasta.appearance.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.appearance.DocumentRegistry;

import java.awt.event.ActionEvent;

/**
 * Creates a new page setup document (NavigatorPanel toolbar and menu; DocumentRegistry.createDocument).
 */
public final class RestoreHistoryAction extends BaseAction {
    public static final RestoreHistoryAction INSTANCE = new RestoreHistoryAction();

    private RestoreHistoryAction() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        DocumentRegistry.getInstance().createDocument();
    }
}
