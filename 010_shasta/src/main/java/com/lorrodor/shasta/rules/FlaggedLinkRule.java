/*
 * Defines a LinkRule subtype that inherits its lag syncing from LinkRule.apply but reports its own
 * type key and description, and answers true for hasFixedBounds where LinkRule answers false. Its
 * two constants are built once at class initialization, the description through the
 * QResourceManager singleton.
 */
package com.lorrodor.shasta.rules;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Variant of {@link LinkRule} whose lag is editable.
 *
 */
public class FlaggedLinkRule extends LinkRule {

    @Override
    public String getTypeName() {
        return KIND_KEY;
    }

    @Override
    public String getDescription() {
        return KIND_NAME;
    }

    @Override
    public boolean hasFixedBounds() {
        // Returning true here is the only behavioural difference from LinkRule shown in this
        // class.
        return true;
    }

    // Turns the stored text into characters for decoding.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    // Decodes a string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static final String KIND_KEY = decode(toChars(""));
    /**
     * Resolved when the class initializes, so the resource manager must already be usable the
     * first time this class is touched.
     */
    public static final String KIND_NAME = QResourceManager.getInstance().getString(decode(toChars("")));
}
