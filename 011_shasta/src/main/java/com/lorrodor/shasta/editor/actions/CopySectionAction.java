package com.lorrodor.shasta.editor.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.editor.PageManager;

import java.awt.event.ActionEvent;

/**
 * NavigationPanel: copies the current page under a name the user enters (PageManager.copyPage).
 */
public final class CopySectionAction extends BaseAction {

    public static final CopySectionAction instance = new CopySectionAction();

    private CopySectionAction() {
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        PageManager.getInstance().copyPage();
    }
}
