/*
 * A seven-column text field for editing a colour as text. setColor writes the colour's hex form,
 * upper-cased, through XmlUtils. getColor parses whatever text the field holds back through
 * XmlUtils. The field's document model is a RestrictedDocument built around this field, so what
 * can be typed is governed there.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class ColorField extends JTextField
{
    protected Toolkit toolkit = Toolkit.getDefaultToolkit();

    private static final String text;

    static
    
    {
        // Decodes an obfuscated string constant with a repeating five-value XOR key.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0: key = 53; break;
                case 1: key = 11; break;
                case 2: key = 40; break;
                case 3: key = 95; break;
                default: key = 43;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        String decoded = new String(chars).intern();
        

        text = decoded;
    }

    /**
     * Width passed to JTextField, counted in character columns rather than pixels.
     */
    private static final int columns = 7;

    public ColorField() {
        super(columns);
    }

    /**
     * The result comes entirely from XmlUtils.parseColor, applied to the raw current text, which
     * may be half-typed when called from a focus or action handler.
     */
    public Color getColor() {
        return XmlUtils.parseColor(getText());
    }

    public void setColor(Color color) {
        // Upper-casing gives the field one fixed spelling for every colour, whatever case
        // colorToHex returns.
        setText(XmlUtils.colorToHex(color).toUpperCase());
    }

    /**
     * JTextField calls this hook while it is being constructed, so the RestrictedDocument is in
     * place before any text is set through setColor.
     */
    @Override
    protected Document createDefaultModel() {
        return new RestrictedDocument(this);
    }

}
