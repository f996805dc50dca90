/*
 * Reads and writes opacity on the selected shape, giving the menu updater and property actions a
 * float view of it; any other selection counts as no target.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.ShapeViewlet;

public class FloatValueAccessor extends PropertyAction {

    public static FloatValueAccessor instance = new FloatValueAccessor();

    // PropertyAction overrides

    @Override
    public float getValue(Element2 element) {
        // Anything that is not a shape reads as 0.
        if (element != null &&
            element instanceof ShapeViewlet) {
            return ((ShapeViewlet) element).getOpacity();
        }
        return 0f;
    }

    @Override
    public void setValue(Element2 target, float value) {
        // Targets that are not shapes are ignored without error.
        if (target != null &&
            target instanceof ShapeViewlet) {
            ShapeViewlet shape = (ShapeViewlet) target;
            shape.setOpacity(value);
        }
    }

    @Override
    protected Element2 currentTarget() {
        // The target is taken from the shared value store's current value.
        Object value = ValueStore.getInstance().getValue();
        if (value != null &&
            value instanceof ShapeViewlet) {
            return (ShapeViewlet) value;
        }
        return null;
    }

}
