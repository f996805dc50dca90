/*
 * Moves the selection to the first selectable page that comes before the current page in the
 * active session group, scanning from index 0. It is applicable exactly when
 * ComponentActivateAction is, and its single instance is built when the class loads.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;

public final class SelectAction extends BaseAction
{
    public static SelectAction instance;

    private SelectAction()
    {
        super(strings[3], strings[1]);
        setSmallIconFromPath(strings[0]);
        setDisabledIconFromPath(strings[2]);
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        logExecution();
        final ItemGroup group = getActiveSession();
        final Page page = getCurrentSettings();
        // Nothing happens without a current page, a session group, or at least one child.
        if (page == null || group == null || group.getChildCount() <= 0) {
            return;
        }
        // selects the first selectable page in front of the current one
        for (int i = 0; i < group.indexOfChild((Node) page); i++) {
            // Example: with A not selectable, B selectable and the current page C at index 2, B is
            // selected; if the current page is at index 0, the loop never runs.
            final Page c = group.childAt(i);
            if (c.isSelectable()) {
            	SelectionModel.getInstance().select(this, c);
            	return;
            }
        }
    }

    @Override
    public boolean isApplicable()
    {
        return ComponentActivateAction.INSTANCE.isApplicable();
    }

    /**
     * Declared before the static block because static fields initialise in text order, and the
     * constructor reads all four entries.
     */
    private static final String[] strings = {
            "",
            "",
            "",
            "",
    };

    static {
        instance = new SelectAction();
    }
}
