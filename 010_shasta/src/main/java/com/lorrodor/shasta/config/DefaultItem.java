/*
 * Fallback tool item that ToolItem.create returns for any type string it does not match. It adds
 * no behaviour of its own beyond a class-wide title, description and icon, set once when the class
 * is initialised and shared by every instance.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class DefaultItem extends ToolItem {

    // Decodes the class's string constants and loads its resources
    static {
        // The title is decoded directly, while the description and icon keys are decoded first and
        // then looked up through the shared QResourceManager instance.
        title = xorDecode(xorChars(""));
        QResourceManager qresource = QResourceManager.getInstance();
        description = qresource.getString(xorDecode(xorChars("")));
        qresource = QResourceManager.getInstance();
        icon = qresource.getImage(xorDecode(xorChars("")));
    }

    public DefaultItem(PageDocument document) {
        super(document);
    }

    @Override
    public Object clone() {
        return super.clone();
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    // Single-character strings get an extra XOR step
    private static char[] xorChars(String currentString) {
        char[] chars = currentString.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int char_count = chars.length;
        for (int i=0; i < char_count; i++) {
            // The key cycles every five characters by index, so index 7 takes the key for 7 % 5 ==
            // 2, which is 0x09. Interning lets equal results share one pooled String.
            chars[i] ^= i % 5 == 0 ? 0x1a : i % 5 == 1 ? 's' : i % 5 == 2 ? 0x09 : i % 5 == 3 ? 0x1f : 0x17;
        }
        return new String(chars).intern();
    }

    public static final String title;

    private static final String description;

    private static final Icon icon;

}
