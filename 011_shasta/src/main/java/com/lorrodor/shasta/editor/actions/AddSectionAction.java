package com.lorrodor.shasta.editor.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.editor.PageManager;

import java.awt.event.ActionEvent;

/**
 * NavigationPanel: creates a new page (view settings layout) from a name the user enters (PageManager.createPage; 010 actions2.browser.AddSectionAction is the ProfileManager twin).
 */
public final class AddSectionAction extends BaseAction {

    public static final AddSectionAction instance = new AddSectionAction();

    private AddSectionAction() {
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        PageManager.getInstance().createPage();
    }
}
