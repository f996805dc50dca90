/*
 * Points the sound-attribute editor at the connection attribute of the selected shape. Reads and
 * writes look up the shape in the value store on each call, so a selection that is not a shape
 * reads as null and ignores writes.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document2.Attribute2;
import com.lorrodor.shasta.document2.ShapeViewlet;

public class LineStyleAction extends EditorAction {

    public static LineStyleAction instance = new LineStyleAction();

    // EditorAction overrides

    @Override
    protected Attribute2 currentValue() {
        // Null when no shape is selected, so the dialog opens empty.
        ShapeViewlet view = getTarget();
        return view != null
            ? view.getConnection()
            : null;
    }

    @Override
    protected void applyValue(Attribute2 a) {
        ShapeViewlet view = getTarget();
        if (view == null) {
            return;
        }
        // Null removes the connection through clearConnection rather than storing null.
        if (a == null) {
            view.clearConnection();
            if (SelectionAction.busy == 0) {
                return;
            }
        }
        view.setConnection(a);
    }

    /**
     * The selection is cast only after the instanceof check passes.
     */
    protected ShapeViewlet getTarget() {
        Object value = ValueStore.getInstance().getValue();
        return value != null &&
            value instanceof ShapeViewlet
            ? (ShapeViewlet) value
            : null;
    }

}
