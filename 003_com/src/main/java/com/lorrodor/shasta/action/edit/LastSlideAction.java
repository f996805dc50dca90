/*
 * Selects the last page of the active root container through SelectionManager, and is enabled
 * exactly when NextSlideAction.INSTANCE is, that is, when the current page is not already the
 * last.
 */
package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.util.SelectionResolver;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;

import java.awt.event.ActionEvent;

/**
 * Go to the last slide.
 */
public class LastSlideAction extends BaseAction {
    private static final String[] labels = new String[] {"", "", "", ""};
    public static LastSlideAction INSTANCE = new LastSlideAction();
    private LastSlideAction() {
        super(labels[2], labels[1]);
        setSmallIconFromPath(labels[3]);
        setDisabledIconFromPath(labels[0]);
    }
    @Override
    public void actionPerformed(ActionEvent event) {
        Page page;
        ItemContainer view = SelectionResolver.getActiveRoot();
        if (view != null && view.getChildCount() > 0) {
        	// With five children this picks index 4; the size check above keeps an empty container
        	// from being asked for index -1.
        	page = view.getItemAt(view.getChildCount() - 1);
        	SelectionManager.getInstance().select(this, page);
        }
    }
    @Override
    public boolean isApplicable() {
        return NextSlideAction.INSTANCE.isApplicable();
    }
}
