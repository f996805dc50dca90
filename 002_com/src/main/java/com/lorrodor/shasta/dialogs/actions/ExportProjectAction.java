package com.lorrodor.shasta.dialogs.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialogs.ProjectManager;

import java.awt.event.ActionEvent;

/**
 * Writes a copy of the current project of the project panel to a file that the user picks (ProjectManager.exportProject).
 */
public final class ExportProjectAction extends BaseAction {

    public static final ExportProjectAction INSTANCE = new ExportProjectAction();

    private ExportProjectAction() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        ProjectManager.getInstance().exportProject();
    }
}
