/*
 * Supplies a ToolItem whose title, description and icon are fixed once, when the class loads. The
 * static block turns literals into the title directly, and into keys that ResourceManager resolves
 * to the description text and the icon. The getters then return those shared static values, so
 * every instance reports the same ones.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.config.ToolItem;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Icon;

public class TitledIconItem extends ToolItem {

    public static final String title;

    private static final String description;
    private static final Icon icon;

    static {
        title = xorDecode(xorPrepare(""));
        description = ResourceManager.getInstance().getString(xorDecode(xorPrepare("")));
        icon = ResourceManager.getInstance().loadIcon(xorDecode(xorPrepare("")));
    }

    public TitledIconItem(PageDocument document) {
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

    /**
     * Flips the character with 0x36 only when the input has exactly one character; any other
     * length passes through unchanged before xorDecode runs.
     */
    private static char[] xorPrepare(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by its index modulo 5, so index 5 reuses the
     * key of index 0, and returns the interned string.
     */
    private static String xorDecode(char[] chars) {
        int arrayLength = chars.length;
        char xorConstant = 0;
        for (int i = 0; i < (arrayLength = arrayLength); ++i) {
            switch (i % 5) {
                case 0: {
                    xorConstant = 104;
                    break;
                }
                case 1: {
                    xorConstant = 83;
                    break;
                }
                case 2: {
                    xorConstant = 63;
                    break;
                }
                case 3: {
                    xorConstant = 49;
                    break;
                }
                default: {
                    xorConstant = 54;
                }
            }
            chars[i] = (char)(chars[i] ^ xorConstant);
        }
        return new String(chars).intern();
    }
}
