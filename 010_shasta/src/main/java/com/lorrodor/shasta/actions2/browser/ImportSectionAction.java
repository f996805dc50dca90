package com.lorrodor.shasta.actions2.browser;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions2.ProfileManager;

import java.awt.event.ActionEvent;

/**
 * Adds a profile file that the user picks to the profile browser (ProfileManager.importProfile).
 */
public final class ImportSectionAction extends BaseAction {

    public static final ImportSectionAction INSTANCE = new ImportSectionAction();

    private ImportSectionAction() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        ProfileManager.getInstance().importProfile();
    }
}
