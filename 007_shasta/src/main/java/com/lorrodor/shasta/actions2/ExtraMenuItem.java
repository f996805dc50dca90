package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.RowGroup;

import java.awt.event.ActionEvent;

/**
 * Adds a row, a copy of the first one, to the row group of the current page
 * (menu.EditionMenu; as 001 action.menu.ManageListAction does for view.KeyValueGroup).
 */
public class ExtraMenuItem extends BaseAction {

    public static final ExtraMenuItem instance = new ExtraMenuItem();

    public void actionPerformed(ActionEvent event) {
        logExecution();
        RowGroup group = getGroup();
        if (group == null) {
            return;
        }
        beginEdit();
        group.createRow(true);
        endEdit();
        DocumentManager.getInstance().notifyUpdated(group);
    }

    public RowGroup getGroup() {
        Page page = getCurrentSettings();
        return page != null ? (RowGroup) page.findChild(RowGroup.class) : null;
    }

    @Override
    public boolean isApplicable() {
        return getGroup() != null;
    }
}
