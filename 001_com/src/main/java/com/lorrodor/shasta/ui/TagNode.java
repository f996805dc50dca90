/*
 * Leaf element type with no children and no instance state of its own. It reports a fixed tag
 * name, a resource string that serves as both title and summary, and an icon. Saving only renames
 * the target element and loading reads nothing, so a save-and-load round trip keeps just the tag.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;

/**
 * Tag element node.
 */
public final class TagNode extends ElementType {

    public static final String TAG_NAME = decode(toChars(""));

    private static final String description =
            QResourceManager.getInstance().getString(
                    decode(toChars("")));

    public static final Icon icon =
            QResourceManager.getInstance().getImage(
                    decode(toChars("")));

    /**
     * Construct a new Tag node.
     */
    public TagNode() {
        super();
    }

    @Override
    public Object clone() {
        // The class declares no instance fields, so the inherited clone is the whole copy.
        TagNode node = (TagNode) super.clone();
        return node;
    }

    @Override
    public String getName() {
        return TAG_NAME;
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
        // No attributes or content are written, which is why readItem has nothing to read back.
        element.setName(TAG_NAME);
    }

    @Override
    public void readItem(DocumentItem context, Element element)
            throws Exception {
    }

    // Strings are stored masked; these two methods restore them.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    /**
     * Five keys, 14, 104, 48, 61 and 118, cycle by index modulo 5; toChars first XORs
     * one-character inputs with 0x76.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
