package com.lorrodor.shasta.dialogs.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialogs.ProjectManager;

import java.awt.event.ActionEvent;

/**
 * Adds a project file that the user picks to the project panel's list (ProjectManager.importProject).
 */
public final class ImportProjectAction extends BaseAction {

    public static final ImportProjectAction INSTANCE = new ImportProjectAction();

    private ImportProjectAction() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        ProjectManager.getInstance().importProject();
    }
}
