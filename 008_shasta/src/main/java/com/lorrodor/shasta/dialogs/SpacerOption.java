/*
 * A document item with no data of its own: a fixed kind that is also the element name, one title
 * used as both name and caption, and an icon, each resolved once at class load. Because writeItem
 * only sets the element name and readItem reads nothing, every instance saves and loads
 * identically.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class SpacerOption extends Item {
    /**
     * Shared by getKind and writeItem, so the reported kind and the saved element name always
     * match.
     */
    public static final String tagName = decode(unmask(""));

    private static final String title = QResourceManager.getInstance()
            .getString(decode(unmask("")));

    public static final Icon icon = QResourceManager.getInstance().getImage(
            decode(unmask("")));

    @Override
    public Object clone() {
        return (SpacerOption) super.clone();
    }

    @Override
    public String getKind() {
        return tagName;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getCaption() {
        return title;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public void writeItem(DocumentItem node, Element element) {
        element.setName(tagName);
    }

    /**
     * Nothing to read, since writeItem stores no attributes.
     */
    @Override
    public void readItem(DocumentItem node, Element element)
            throws Exception {
    }

    // Single-character strings carry an extra mask on their only character.
    private static char[] unmask(String s) {
        // Only one-character arrays are changed here; arrays of any other length pass through
        // unchanged to decode.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    // Strings are stored XOR-masked with a five-value rolling key.
    private static String decode(char[] chars) {
        // Works in place and interns the result, so the argument array is overwritten and equal
        // results share one String instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
