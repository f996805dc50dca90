package com.lorrodor.shasta.appearance.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.appearance.DocumentRegistry;

import java.awt.event.ActionEvent;

/**
 * Imports a page setup document file into the documents folder (NavigatorPanel toolbar and menu; DocumentRegistry.importDocument).
 */
public final class TopNodeInsertAction extends BaseAction {
    public static final TopNodeInsertAction INSTANCE = new TopNodeInsertAction();

    private TopNodeInsertAction() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        DocumentRegistry.getInstance().importDocument();
    }
}
