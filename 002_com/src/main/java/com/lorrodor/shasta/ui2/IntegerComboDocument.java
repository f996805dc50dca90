/*
 * Document for a combo box editor that keeps only the digits of inserted text and beeps once for
 * each character it drops.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Filters all characters that are not digits (from a combo's editor).
 */
public class IntegerComboDocument extends PlainDocument {

    protected IntegerComboDocument(IntegerComboBox owner) {
        this.owner = owner;
    }

    @Override
    public void insertString(int offset, String string, AttributeSet attributes)
    throws BadLocationException {
        char[] source = string.toCharArray();
        char[] result = new char[source.length];
        int j = 0;
        // Digits are packed to the front of result; j counts them. Character.isDigit also accepts
        // non-ASCII Unicode digits.
        for (int i = 0; i < result.length; i++) {
            if (Character.isDigit(source[i])) {
                result[j++] = source[i];
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        }
        // Only the first j characters are inserted; for example, "a1b2" inserts "12" after two
        // beeps, and an empty string inserts nothing.
        super.insertString(offset, new String(result, 0, j), attributes);
    }

    final IntegerComboBox owner;

}
