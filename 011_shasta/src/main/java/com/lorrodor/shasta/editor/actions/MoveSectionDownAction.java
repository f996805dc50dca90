package com.lorrodor.shasta.editor.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.editor.PageManager;

import java.awt.event.ActionEvent;

/**
 * NavigationPanel: writes a copy of the current page to a file that the user picks (PageManager.exportPage; at the place of 010 actions2.browser.ExportSectionAction).
 */
public final class MoveSectionDownAction extends BaseAction {

    public static final MoveSectionDownAction instance = new MoveSectionDownAction();

    private MoveSectionDownAction() {
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        PageManager.getInstance().exportPage();
    }
}
