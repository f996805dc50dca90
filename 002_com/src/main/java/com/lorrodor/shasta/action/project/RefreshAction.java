package com.lorrodor.shasta.action.project;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;

/**
 * Selects the last selectable page after the current one: the last of the
 * page navigation buttons, the mirror of ui.action.SelectAction (first).
 */
public final class RefreshAction extends BaseAction {

    public static final RefreshAction instance = new RefreshAction();

    private RefreshAction() {
        super(null, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        ItemGroup group = getActiveSession();
        Page page = getCurrentSettings();
        if (page == null || group == null || group.getChildCount() <= 0) {
            return;
        }
        for (int i = group.getChildCount() - 1; i > group.indexOfChild((Node) page); i--) {
            Page c = group.childAt(i);
            if (c.isSelectable()) {
                SelectionModel.getInstance().select(this, c);
                return;
            }
        }
    }

    @Override
    public boolean isApplicable() {
        return GroupAction.instance.isApplicable();
    }
}
