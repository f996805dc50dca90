package com.lorrodor.shasta.ui2;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Takes the color of its button's action when the action's color property
 * changes.
 */
class ActionPropertyListener implements PropertyChangeListener {
    final ColorButton owner;
    private static final String PROPERTY_NAME = "";

    ActionPropertyListener(ColorButton colorButton) {
        owner = colorButton;
    }

    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals(PROPERTY_NAME)) {
            owner.setFillColor((Color) event.getNewValue());
        }
    }
}
