/*
 * A document element with no data of its own. When written, it only renames the XML element to
 * elementName; when read, it takes nothing from the element. Its title and summary are the same
 * resource string, and its icon is loaded once when the class loads. Each constant comes from a
 * literal passed through encodeChars and then decodeText.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public final class PlaceholderItem extends ElementType {
    public static final String elementName = decodeText(encodeChars(""));
    private static final String description = QResourceManager.getInstance().getString(decodeText(encodeChars("")));
    public static final Icon icon = QResourceManager.getInstance().getImage(decodeText(encodeChars("")));

    public PlaceholderItem() {
    }

    @Override
    public Object clone() {
        // The cast only narrows the return type, since the class has no instance fields.
        return (PlaceholderItem) super.clone();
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
    public void writeItem(DocumentItem context, Element element) {
        // Only the tag name is set; no attributes or content are written.
        element.setName(elementName);
    }

    @Override
    public void readItem(DocumentItem context, Element element) throws Exception {
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    private static char[] encodeChars(String text) {
        // Only a one-character text is changed, with its character XORed with 0x27; texts of other
        // lengths come back unchanged.
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decodeText(char[] chars) {
        // Rewrites the array in place, XORing each character with a key picked by its index mod 5,
        // then interns the result.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
