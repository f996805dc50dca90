package com.lorrodor.shasta.actions2.browser;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions2.ProfileManager;

import java.awt.event.ActionEvent;

/**
 * Deletes the current profile of the profile browser after asking (ProfileManager.delete); the default profile stays.
 */
public final class RemoveSectionAction extends BaseAction {

    public static final RemoveSectionAction INSTANCE = new RemoveSectionAction();

    private RemoveSectionAction() {
    }

    @Override
    public boolean isApplicable() {
        return ProfileManager.getInstance().isCurrentEditable();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        ProfileManager.getInstance().delete();
    }
}
