/*
 * Keeps a colored button's fill color in step with a property change carrying a new Color value.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ButtonPropertyListener implements PropertyChangeListener {

    ButtonPropertyListener(ColoredButton button) {
        owner = button;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only events whose name matches fillColorProperty are handled; all others are ignored.
        if (evt.getPropertyName().equals(fillColorProperty)) {
            // The new value must be a Color or null, or the cast fails.
            owner.setFillColor((Color) evt.getNewValue());
        }
    }

    final ColoredButton owner;

    private static final String fillColorProperty = "".intern();
}
