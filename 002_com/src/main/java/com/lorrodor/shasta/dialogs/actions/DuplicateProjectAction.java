package com.lorrodor.shasta.dialogs.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialogs.ProjectManager;

import java.awt.event.ActionEvent;

/**
 * Saves the current project of the project panel under a new name (ProjectManager.duplicateProject).
 */
public final class DuplicateProjectAction extends BaseAction {

    public static final DuplicateProjectAction INSTANCE = new DuplicateProjectAction();

    private DuplicateProjectAction() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        ProjectManager.getInstance().duplicateProject();
    }
}
