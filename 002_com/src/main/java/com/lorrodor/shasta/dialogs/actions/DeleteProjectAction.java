package com.lorrodor.shasta.dialogs.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialogs.ProjectManager;

import java.awt.event.ActionEvent;

/**
 * Deletes the current project of the project panel after asking (ProjectManager.deleteProject); the default project stays.
 */
public final class DeleteProjectAction extends BaseAction {

    public static final DeleteProjectAction INSTANCE = new DeleteProjectAction();

    private DeleteProjectAction() {
    }

    @Override
    public boolean isApplicable() {
        return ProjectManager.getInstance().isCurrentProjectEditable();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        ProjectManager.getInstance().deleteProject();
    }
}
