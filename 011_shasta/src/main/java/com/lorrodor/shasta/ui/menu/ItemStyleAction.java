/*
 * Points the shared sound-attribute editor at the selected checkable item, reading and writing
 * that item's attribute. With any other selection, reads give null and writes do nothing.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document2.Attribute2;
import com.lorrodor.shasta.document2.CheckableItem;

public class ItemStyleAction extends EditorAction {

    public static ItemStyleAction instance = new ItemStyleAction();

    // EditorAction overrides

    @Override
    protected Attribute2 currentValue() {
        // The target is read again from the value store on each call, so it follows the selection
        // at that moment.
        CheckableItem item = getTarget();
        return item != null
            ? item.getAttribute()
            : null;
    }
    
    @Override
    protected void applyValue(Attribute2 a) {
        CheckableItem item = getTarget();
        if (item == null) {
            return;
        }
        // Null clears the attribute rather than storing null.
        if (a == null) {
            item.clearAttribute();
            if (SelectionAction.busy == 0) {
                return;
            }
        }
        item.setAttribute(a);
    }

    /**
     * The instanceof test also rejects null, so a non-checkable or empty selection yields null.
     */
    protected CheckableItem getTarget() {
        Object value = ValueStore.getInstance().getValue();
        return value != null &&
            value instanceof CheckableItem
            ? (CheckableItem) value
            : null;
    }

}
