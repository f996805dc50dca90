/*
 * When its component loses focus, takes the colour parsed from the colour field of a
 * ColorChooserDialog2 and passes it to that dialog's setColor, so typed values apply on leaving
 * the field.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusLostHandler extends FocusAdapter {
    final ColorChooserDialog2 owner;

    FocusLostHandler(ColorChooserDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent event) {
        owner.setColor(ColorChooserDialog2.getColorField(owner).getColor());
    }
}
