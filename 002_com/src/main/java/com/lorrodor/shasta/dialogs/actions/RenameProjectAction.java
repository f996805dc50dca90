package com.lorrodor.shasta.dialogs.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialogs.ProjectManager;

import java.awt.event.ActionEvent;

/**
 * Renames the current project of the project panel (ProjectManager.renameProject); the default project keeps its name.
 */
public final class RenameProjectAction extends BaseAction {

    public static final RenameProjectAction INSTANCE = new RenameProjectAction();

    private RenameProjectAction() {
    }

    @Override
    public boolean isApplicable() {
        return ProjectManager.getInstance().isCurrentProjectEditable();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        ProjectManager.getInstance().renameProject();
    }
}
