/*
 * Seven-column text field that holds a colour as text. setColor writes upper-case hex produced by
 * XmlUtils, and getColor parses whatever text is present back through XmlUtils. Its document model
 * is a CodeDocument bound to this field, which Swing creates while the field is being built.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.Document;

class ColorField extends JTextField {
    protected Toolkit toolkit;
    private static final String decodedString;
    private static final int columns = 7;

    static {
        decodedString = decode("");
    }

    public ColorField() {
        super(7);
        this.toolkit = Toolkit.getDefaultToolkit();
    }

    public Color getColor() {
        return XmlUtils.parseColor(getText());
    }

    public void setColor(Color color) {
        setText(XmlUtils.colorToHex(color).toUpperCase());
    }

    @Override
    protected Document createDefaultModel() {
        // The JTextField constructor calls this before this class's own assignments run, so the
        // CodeDocument receives a field whose toolkit is still null.
        return new CodeDocument(this);
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys, chosen by its position modulo 5, so
        // running the result through the routine again gives back the input.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 15; break;
                case 1: key = 23; break;
                case 2: key = 71; break;
                case 3: key = 17; break;
                default: key = 46;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return (new String(chars)).intern();
    }
}
