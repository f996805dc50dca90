/*
 * Property that accepts only the two background-draw constants, compared by reference, so an equal
 * but distinct object is rejected.
 */
package com.lorrodor.shasta.view;

class BackgroundDrawProperty extends BaseProperty {
    BackgroundDrawProperty(int tmpId2) { super(tmpId2, null); }

    @Override
    public boolean isCompatibleValue(Object value) {
        return((value==BackgroundDrawValues.VALUE_BACKGROUND_DRAW_FIRST_FRAME)||(value==BackgroundDrawValues.VALUE_BACKGROUND_DRAW_SELECTED_FRAME));
    }
}
