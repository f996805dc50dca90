package com.lorrodor.shasta.editor.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.editor.PageManager;

import java.awt.event.ActionEvent;

/**
 * NavigationPanel: adds a page file that the user picks (PageManager.importPage; at the place of 010 actions2.browser.ImportSectionAction in the twin ProjectBrowserPanel).
 */
public final class MoveSectionUpAction extends BaseAction {

    public static final MoveSectionUpAction instance = new MoveSectionUpAction();

    private MoveSectionUpAction() {
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        PageManager.getInstance().importPage();
    }
}
