package com.lorrodor.shasta.dialog4;

import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * A read-only text field that shows a value of the about dialog, so that it
 * can be selected and copied (as 006 ui3.ValueLabel, which is package-private
 * there).
 */
class ValueLabel extends JTextField {

    ValueLabel(String value) {
        setEditable(false);
        setBorder(new EmptyBorder(1, 1, 1, 1));
        setText(value);
        setCaretPosition(0);

        // Widen the preferred size by 4 pixels.
        Dimension size = getPreferredSize();
        size.width += 4;
        setPreferredSize(size);
    }
}
