/*
 * Moves the selection to the page after the current one in the active root container.
 * actionPerformed delegates to beforeAction, which finds the current page's index, steps one
 * forward and clamps at the end. isApplicable is also used by LastSlideAction, so it decides the
 * enabled state of both actions.
 */
package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.util.EnvironmentUtils;
import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;

import java.awt.event.ActionEvent;

/**
 * Go to the next slide in a presentation.
 */
public class NextSlideAction extends BaseAction {
    private static final String[] labels = new String[] {"", "", "", ""};
    public static NextSlideAction INSTANCE = new NextSlideAction();
    private NextSlideAction() {
        super(labels[3], labels[0]);
        setSmallIconFromPath(labels[2]);
        setDisabledIconFromPath(labels[1]);
    }
    @Override
    public void actionPerformed(ActionEvent event) {
        beforeAction();
    }
    @Override
    public void beforeAction() {
        ItemContainer view = SelectionResolver.getActiveRoot();
        if (view != null && view.getChildCount() > 0) {
            int cursor = view.indexOf(EnvironmentUtils.getCurrentPage());
            cursor++;
            // Clamping keeps the index in range: with four children and the current page at index
            // 3, the cursor becomes 4 and is pulled back to 3, reselecting the last page.
            if (cursor >= view.getChildCount()) {
                cursor = view.getChildCount() - 1;
            }
            Page page = view.getItemAt(cursor);
            if (page != null) {
                SelectionManager.getInstance().select(this, page);
            }
        }
    }
    @Override
    public boolean isApplicable() {
        if (isEditingEnabled()) {
            Page snapshot = EnvironmentUtils.getCurrentPage();
            if (snapshot != null) {
                ItemContainer view = SelectionResolver.getActiveRoot();
                // False when the current page is already the last child, so the action is disabled
                // at the end.
                if (view.getChildCount() > 0 && view.getItemAt(view.getChildCount() - 1) != snapshot) {
                    return true;
                }
            }
        }
        return false;
    }
}
