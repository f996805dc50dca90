package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.lorrodor.shasta.util.PlatformNames;

/**
 * An editable combo box for integer values, capped at a maximum value.
 */
public final class IntegerComboBox extends JComboBox {

    // Constants
    private static final int MAX_VALUE = 200;

    /**
     * Default constructor.
     */
    public IntegerComboBox() {
        super(PlatformNames.fontSizes);
        setPrototypeDisplayValue(new Integer(999));
        setEditable(true);

        // Set document
        Component comp = getEditor().getEditorComponent();
        if (comp instanceof JTextField) {
            ((JTextField) comp).setDocument(new DigitOnlyDocument(this));
        }
    }

    /**
     * Gets the selected item.
     * 
     * @return the selected value, or -1 if no integer is selected
     */
    public int getIntValue() {

        // Check item
        Object object = getSelectedItem();
        if ((object != null) && (object instanceof Integer)) {

            // Get object
            object = (Integer) getSelectedItem();
            if (object != null) {

                // Return value
                return ((Integer) object).intValue();
            }
        }
        return -1;
    }

    /**
     * Sets the selected item to the given value.
     * 
     * @param value the value to select
     */
    public void setIntValue(int value) {

        // Set item
        setSelectedItem(new Integer(value));
    }

    /**
     * Caps the value at the maximum before notifying listeners.
     */
    protected void fireItemStateChanged(ItemEvent e) {

        // Check value
        if (getIntValue() > MAX_VALUE) {

            // Update value
            setIntValue(MAX_VALUE);
            return;
        }

        // Call super
        super.fireItemStateChanged(e);
    }

}
