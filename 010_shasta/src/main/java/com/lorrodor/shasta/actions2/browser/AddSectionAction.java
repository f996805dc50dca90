package com.lorrodor.shasta.actions2.browser;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions2.ProfileManager;

import java.awt.event.ActionEvent;

/**
 * Creates a new profile of the profile browser from a name the user enters (ProfileManager.createNew).
 */
public final class AddSectionAction extends BaseAction {

    public static final AddSectionAction INSTANCE = new AddSectionAction();

    private AddSectionAction() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        ProfileManager.getInstance().createNew();
    }
}
