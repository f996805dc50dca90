package com.lorrodor.shasta.action.project;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.sound.SoundManager;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;

/**
 * Selects the next selectable page after the current one: the third of the
 * page navigation buttons (first: ui.action.SelectAction, previous:
 * ui.action.ComponentActivateAction, last: {@link RefreshAction}).
 */
public final class GroupAction extends BaseAction {

    public static final GroupAction instance = new GroupAction();

    private GroupAction() {
        super(null, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        beforeAction();
    }

    @Override
    public void beforeAction() {
        Page page = getActiveSession().nextSelectable(getCurrentSettings());
        if (page != null) {
            SelectionModel.getInstance().select(this, page);
        }
    }

    @Override
    public boolean isApplicable() {
        if (isEditingEnabled() && !SoundManager.getInstance().isSwitching()) {
            Page page = getCurrentSettings();
            return page != null && getActiveSession().nextSelectable(page) != null;
        }
        return false;
    }
}
