/*
 * Points the sound-attribute editor at the active page's own attribute and allows recording in the
 * dialog. The action is enabled only when the value store does not hold several values.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.util.ActiveViews;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document2.Attribute2;
import com.lorrodor.shasta.document2.Page;

public class PageAction extends EditorAction {

    public static PageAction instance = new PageAction();

    // EditorAction overrides

    @Override
    protected Attribute2 currentValue() {
        // Uses the active view rather than the value-store selection.
        Page page = ActiveViews.getActiveView();
        return page != null
            ? page.getAttribute2()
            : null;
    }
    
    @Override
    protected void applyValue(Attribute2 a) {
        Page page = ActiveViews.getActiveView();
        if (page == null) {
            return;
        }
        // Null clears the page's attribute.
        if (a == null) {
            page.clearAttribute2();
            if (SelectionAction.busy == 0) {
                return;
            }
        }
        page.setAttribute2(a);
    }

	@Override
	protected boolean isRecordable() {
        // Passed to the editor dialog as its recordable flag.
        return true;
    }

    @Override
    public boolean isEnabled() {
        ValueStore store = ValueStore.getInstance();
        return !store.hasMultiple();
    }
 
}
