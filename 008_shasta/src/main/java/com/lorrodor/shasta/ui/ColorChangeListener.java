package com.lorrodor.shasta.ui;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Updates the fill color of the owner button when the watched color
 * property changes.
 */
class ColorChangeListener implements PropertyChangeListener {
    private static final String PROPERTY_NAME = "";

    final ColorButton owner;

    ColorChangeListener(ColorButton owner) {
        this.owner = owner;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(PROPERTY_NAME)) {
            owner.setColor((Color) evt.getNewValue());
        }
    }
}
