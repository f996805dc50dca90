package com.lorrodor.shasta.editor.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.editor.PageManager;

import java.awt.event.ActionEvent;

/**
 * NavigationPanel: deletes the current page after asking (PageManager.deletePage); the default page stays.
 */
public final class RemoveSectionAction extends BaseAction {

    public static final RemoveSectionAction instance = new RemoveSectionAction();

    private RemoveSectionAction() {
    }

    @Override
    public boolean isApplicable() {
        return PageManager.getInstance().isCurrentEditable();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        PageManager.getInstance().deletePage();
    }
}
