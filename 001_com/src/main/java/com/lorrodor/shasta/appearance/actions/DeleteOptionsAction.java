package com.lorrodor.shasta.appearance.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.appearance.DocumentRegistry;

import java.awt.event.ActionEvent;

/**
 * Deletes the current page setup document; the default document stays (NavigatorPanel toolbar and menu; DocumentRegistry.deleteCurrent).
 */
public final class DeleteOptionsAction extends BaseAction {
    public static final DeleteOptionsAction INSTANCE = new DeleteOptionsAction();

    private DeleteOptionsAction() {
    }

    @Override
    public boolean isApplicable() {
        return DocumentRegistry.getInstance().isCurrentEditable();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        DocumentRegistry.getInstance().deleteCurrent();
    }
}
