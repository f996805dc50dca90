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
    private static final String PROPERTY_NAME;

    // the property name is stored XOR-encoded and decoded on class load
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 42; break;
                case 1: key = 127; break;
                case 2: key = 52; break;
                case 3: key = 102; break;
                default: key = 62; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        PROPERTY_NAME = new String(chars).intern();
    }

    ActionPropertyListener(ColorButton colorButton) {
        owner = colorButton;
    }

    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals(PROPERTY_NAME)) {
            owner.setFillColor((Color) event.getNewValue());
        }
    }
}
