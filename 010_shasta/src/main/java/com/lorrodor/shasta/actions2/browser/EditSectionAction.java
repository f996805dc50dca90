package com.lorrodor.shasta.actions2.browser;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions2.ProfileManager;

import java.awt.event.ActionEvent;

/**
 * Edits the file name and title of the current profile of the profile browser (ProfileManager.rename); the default profile stays.
 */
public final class EditSectionAction extends BaseAction {

    public static final EditSectionAction INSTANCE = new EditSectionAction();

    private EditSectionAction() {
    }

    @Override
    public boolean isApplicable() {
        return ProfileManager.getInstance().isCurrentEditable();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        ProfileManager.getInstance().rename();
    }
}
