/*
 * Selects the first page of the active root container through SelectionManager, naming itself as
 * the source. Its enabled state comes from PreviousItemAction.instance rather than being computed
 * here.
 */
package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.util.SelectionResolver;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;

import java.awt.event.ActionEvent;

/**
 * Go to the first slide.
 */
public class FirstSlideAction extends BaseAction {
    private static final String[] labels = new String[] {"", "", "", ""};
    public static FirstSlideAction INSTANCE = new FirstSlideAction();
    /**
     * Text and icons are read from labels by fixed indexes, so the array must keep four entries.
     */
    private FirstSlideAction() {
        super(labels[3], labels[0]);
        setSmallIconFromPath(labels[2]);
        setDisabledIconFromPath(labels[1]);
    }
    @Override
    public void actionPerformed(ActionEvent event) {
        Page page;
        ItemContainer view = SelectionResolver.getActiveRoot();
        // An absent root or one with no children leaves the selection unchanged; otherwise index 0
        // is picked.
        if (view != null && view.getChildCount() > 0) {
        	page = view.getItemAt(0);
            SelectionManager.getInstance().select(this, page);
        }
    }
    @Override
    public boolean isApplicable() {
        return PreviousItemAction.instance.isApplicable();
    }
}
