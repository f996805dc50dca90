/*
 * Shows a fixed value in a non-editable text field with a one-pixel empty border and a foreground
 * color and font taken from UIManager. The preferred width is widened slightly, and the UIManager
 * keys come from strings decoded at class load.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Non-editable text field component for displaying values.
 * 
 */
class ReadOnlyField extends JTextField {

    /**
     * Array of decoded strings.
     */
    private static final String[] decodedStrings = new String[] {
            decode(decodeChars("")), //$NON-NLS-1$
            decode(decodeChars("")), //$NON-NLS-1$
    };

    /**
     * Convenience constructor that sets the value as soon as displaying.
     * 
     * @param value
     *            the value to be displayed
     */
    public ReadOnlyField(final String value) {
        setEditable(false);
        setBorder(new EmptyBorder(1, 1, 1, 1));
        // decodedStrings[1] is used as a UIManager color key and decodedStrings[0] as a font key.
        setForeground(UIManager.getColor(decodedStrings[1]));
        setFont(UIManager.getFont(decodedStrings[0]));
        setText(value);
        // Moving the caret to 0 keeps the start of a long value in view.
        setCaretPosition(0);
    }

    /**
     * Adds 4 pixels to the preferred width.
     */
    @Override
    public Dimension getPreferredSize() {
        final Dimension ret = super.getPreferredSize();
        // For example, a width of 120 from the superclass becomes 124; the height is unchanged.
        ret.width += 4;
        return ret;
    }

    /**
     * Unlike the single-character variants elsewhere, this helper passes every input through as
     * is.
     */
    private static char[] decodeChars(final String s) {
        return s.toCharArray();
    }

    /**
     * XORs each char in place with a five-value key that cycles on index mod 5, then interns the
     * result.
     */
    private static String decode(final char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            final char[] target = chars;
            final int index = i;
            final char c = target[index];
            char c1;
            switch (i % 5) {
            case 0:
                c1 = 8;
                break;
            case 1:
                c1 = 42;
                break;
            case 2:
                c1 = 38;
                break;
            case 3:
                c1 = 70;
                break;
            default:
                c1 = 11;
                break;
            }
            target[index] = (char) (c ^ c1);
        }

        return new String(chars).intern();
    }

}
