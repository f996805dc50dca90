/*
 * Seven-column text field that holds a color as text. getColor parses the current text with
 * XmlHelper, and setColor writes the color's hex form back in upper case. createDefaultModel gives
 * the field a RestrictedDocument bound to this field, so every edit goes through that document.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.Document;

import com.lorrodor.shasta.util.XmlHelper;

class ColorField extends JTextField {
    protected Toolkit toolkit;
    private static final String fieldTag;
    /**
     * Column count only sets the field's preferred width in JTextField; it does not cap how many
     * characters can be typed.
     */
    private static final int columnCount = 7;

    public ColorField() {
        super(columnCount);

        // get the toolkit
        this.toolkit = Toolkit.getDefaultToolkit();
    }

    /**
     * Whatever XmlHelper.parseColor returns for empty or malformed text is returned unchanged.
     */
    public Color getColor() {
        return (XmlHelper.parseColor(this.getText()));
    }

    /**
     * Upper-casing keeps the hex digits in one case no matter what colorToHex produces.
     */
    public void setColor(Color color) {
        this.setText(XmlHelper.colorToHex(color).toUpperCase());
    }

    /**
     * JTextField calls this from its own constructor, so the RestrictedDocument receives this
     * field before the toolkit field has been set.
     */
    @Override
    protected Document createDefaultModel()
    {
       return (new RestrictedDocument(this));
    }

    // decodes an obfuscated string constant
    private static String decryptString(char[] data) {
        int length = data.length;
        char[] chars = data;
        // Each character is XORed in place with a key that repeats every five positions, so the
        // caller's array is changed before it is interned as a String.
        for (int index = 0; length > index; ++index) {
            int value = chars[index];
            int key = 0;
            switch (index % 5) {
                case 0: {
                    key = 102;
                    break;
                }
                case 1: {
                    key = 15;
                    break;
                }
                case 2: {
                    key = 91;
                    break;
                }
                case 3: {
                    key = 125;
                    break;
                }
                default: {
                    key = 7;
                }
            }
            chars[index] = (char)(value ^ key);
        }
        
        return new String(chars).intern();
    }

    static 
    {
        fieldTag = ColorField.decryptString("".toCharArray());
    }

}
