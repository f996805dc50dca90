package com.lorrodor.shasta.appearance.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.appearance.DocumentRegistry;

import java.awt.event.ActionEvent;

/**
 * Resets the current page setup document to its defaults (NavigatorPanel toolbar and menu; DocumentRegistry.closeCurrent).
 */
public final class WeightChangerAction extends BaseAction {
    public static final WeightChangerAction INSTANCE = new WeightChangerAction();

    private WeightChangerAction() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        DocumentRegistry.getInstance().closeCurrent();
    }
}
