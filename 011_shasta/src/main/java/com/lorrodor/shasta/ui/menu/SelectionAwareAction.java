/*
 * Base for actions that work on the table shape of the active page. It finds that table and the
 * row that holds the currently selected element.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.util.ActiveViews;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.Row;
import com.lorrodor.shasta.document2.TableShape;
import com.lorrodor.shasta.action.BaseAction;

public abstract class SelectionAwareAction extends BaseAction {

    public SelectionAwareAction(String label, String descr) {
        super(label, descr);
    }

    /**
     * Asks the active page for a child of the table class, or returns null when no page is active.
     */
    public TableShape getModel() {
        Page page = ActiveViews.getActiveView();
        return page != null
            ? (TableShape) page.findChild(TableShape.class)
            : null;
    }

    /**
     * Returns null when there is no table or the selection is not an element; otherwise returns
     * whatever findRow gives for the selected element.
     */
    protected Row getSelectionView() {
        TableShape model = getModel();
        if (model == null) {
            return null;
        }
        Object value = ValueStore.getInstance().getValue();
        return value instanceof Element2
            ? model.findRow((Element2) value)
            : null;
    }

}
