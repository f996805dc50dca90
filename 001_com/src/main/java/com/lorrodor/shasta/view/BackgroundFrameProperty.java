/*
 * A viewlet property, built with a null second argument, that accepts only the two background-draw
 * frame values, compared by identity.
 */
package com.lorrodor.shasta.view;

final class BackgroundFrameProperty extends ViewletProperty {

    BackgroundFrameProperty(int key) {
        super(key, null);
    }

    @Override // com.lorrodor.shasta.view.ViewletProperty
    public boolean isCompatibleValue(Object v) {
        return v == BackgroundDraw.VALUE_BACKGROUND_DRAW_FIRST_FRAME || v == BackgroundDraw.VALUE_BACKGROUND_DRAW_SELECTED_FRAME;
    }
}
