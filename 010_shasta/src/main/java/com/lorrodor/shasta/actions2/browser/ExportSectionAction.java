package com.lorrodor.shasta.actions2.browser;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions2.ProfileManager;

import java.awt.event.ActionEvent;

/**
 * Writes a copy of the current profile to a file that the user picks (ProfileManager.exportProfile).
 */
public final class ExportSectionAction extends BaseAction {

    public static final ExportSectionAction INSTANCE = new ExportSectionAction();

    private ExportSectionAction() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        ProfileManager.getInstance().exportProfile();
    }
}
