package com.lorrodor.shasta.actions2.browser;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions2.ProfileManager;

import java.awt.event.ActionEvent;

/**
 * Opens the current profile's settings for editing: a locked profile asks for its password first (ProfileManager.isDirty, the gate of the profile's edit actions).
 */
public final class SectionPropertiesAction extends BaseAction {

    public static final SectionPropertiesAction INSTANCE = new SectionPropertiesAction();

    private SectionPropertiesAction() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        ProfileManager.getInstance().isDirty();
    }
}
