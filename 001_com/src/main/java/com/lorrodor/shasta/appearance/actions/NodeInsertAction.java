package com.lorrodor.shasta.appearance.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.appearance.DocumentRegistry;

import java.awt.event.ActionEvent;

/**
 * Exports a copy of the current page setup document to a file (NavigatorPanel toolbar and menu; DocumentRegistry.exportCurrent).
 */
public final class NodeInsertAction extends BaseAction {
    public static final NodeInsertAction INSTANCE = new NodeInsertAction();

    private NodeInsertAction() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        DocumentRegistry.getInstance().exportCurrent();
    }
}
