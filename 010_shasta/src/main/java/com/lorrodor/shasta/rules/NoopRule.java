/*
 * Provides a rule whose apply leaves the target untouched, overriding LinkType.apply without
 * calling it, so no inherited behaviour runs either. It reports its own type key and description,
 * and answers false for hasFixedBounds.
 */
package com.lorrodor.shasta.rules;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;

/***
 * Null rule. Does nothing.
 *
 *
 */
public class NoopRule extends LinkType {

    /***
     * Constructor.
     */
    public NoopRule() {
        super();
    }

    /**
     * The type key and display name are the class constants below, fixed once when the class
     * initializes.
     */
    public String getTypeName() { return TYPE_KEY; }
    public String getDescription() { return DISPLAY_NAME; }
    @Override
    public boolean hasFixedBounds() { return false; }

    /***
     * Does nothing.
     * @param target associated attributes
     */
    public void apply(Node target)  {}

    // Turns the stored text into characters for decoding.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    // Decodes a string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical shared String, so equal decoded constants are the same
        // instance.
        return new String(chars).intern();
    }

    public static final String TYPE_KEY =
			decode(toChars(""));
    /**
     * The display text comes from the QResourceManager singleton at class initialization, keyed by
     * a decoded constant.
     */
    public static final String DISPLAY_NAME =
			QResourceManager.getInstance().getString(decode(toChars("")));
}
