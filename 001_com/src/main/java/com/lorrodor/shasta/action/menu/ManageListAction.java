package com.lorrodor.shasta.action.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.KeyValueGroup;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;

/**
 * Adds a row, a copy of the first one, to the key/value group of the current page
 * (as 008 ui.action.ActivateAction does for view.ErrorDialogTask).
 */
public final class ManageListAction extends BaseAction {

    public static final ManageListAction INSTANCE = new ManageListAction();

    public void actionPerformed(ActionEvent event) {
        logExecution();
        KeyValueGroup group = getGroup();
        if (group == null || getCurrentSettings() == null) {
            return;
        }
        beginEdit();
        group.createRow(true);
        endEdit();
        DocumentManager.getInstance().notifyUpdated(group);
    }

    public KeyValueGroup getGroup() {
        Page page = getCurrentSettings();
        return page != null ? (KeyValueGroup) page.findChild(KeyValueGroup.class) : null;
    }

    @Override
    public boolean isApplicable() {
        return getGroup() != null;
    }
}
