/*
 * Marks a separator in the document and carries no data. writeItem only sets the element's tag to
 * elementName, and readItem reads nothing back. getTitle and getSummary both return one resource
 * string, and the icon is a single shared image loaded when the class loads. Each constant is
 * produced by encodeChars followed by decodeText on a literal.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public final class SeparatorItem extends ElementType {
    public static final String elementName = decodeText(encodeChars(""));
    private static final String description = QResourceManager.getInstance().getString(decodeText(encodeChars("")));
    public static final Icon icon = QResourceManager.getInstance().getImage(decodeText(encodeChars("")));

    public SeparatorItem() {
    }

    @Override
    public Object clone() {
        // No instance fields exist, so the cast to SeparatorItem is all this adds to the inherited
        // clone.
        return (SeparatorItem) super.clone();
    }

    @Override
    public String getName() {
        return elementName;
    }

    @Override
    public String getTitle() {
        return description;
    }

    @Override
    public String getSummary() {
        return description;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public void writeItem(DocumentItem context, Element element) {
        // Writes no attributes or children; the tag name alone identifies the element.
        element.setName(elementName);
    }

    @Override
    public void readItem(DocumentItem context, Element element) throws Exception {
    }

    private static char[] encodeChars(String text) {
        // Alters only a single-character text, with its character XORed with 0x39; any other
        // length passes through unchanged.
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decodeText(char[] chars) {
        // The key cycles with the index mod 5, so index 4 and index 9 use the default key; each
        // char is rewritten in place and the string is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
