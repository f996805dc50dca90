package com.lorrodor.shasta.editor.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.editor.PageManager;

import java.awt.event.ActionEvent;

/**
 * NavigationPanel: edits the file name and description of the current page (PageManager.renamePage); the default page stays.
 */
public final class SectionPropertiesAction extends BaseAction {

    public static final SectionPropertiesAction instance = new SectionPropertiesAction();

    private SectionPropertiesAction() {
    }

    @Override
    public boolean isApplicable() {
        return PageManager.getInstance().isCurrentEditable();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        PageManager.getInstance().renamePage();
    }
}
