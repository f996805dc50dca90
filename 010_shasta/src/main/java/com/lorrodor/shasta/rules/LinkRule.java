/*
 * Implements the rule that copies a movie item's lag from its movie's duration. apply handles
 * MovieItem targets itself and hands any other node to LinkType.apply. The type key and
 * description constants are fixed at class initialization, with the description looked up through
 * QResourceManager.
 */
package com.lorrodor.shasta.rules;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Rule that syncs a movie item's lag to its source.
 *
 */
public class LinkRule extends LinkType {

    @Override
    public String getTypeName() {
        return TYPE_KEY;
    }

    @Override
    public String getDescription() {
        return DISPLAY_NAME;
    }

    @Override
    public boolean isGrouping() {
        return false;
    }

    @Override
    public boolean hasFixedBounds() {
        return false;
    }

    /**
     * Changes the lag.  Syncs it to the item's source.
     *
     * @param target associated attributes
     */
    @Override
    public void apply(Node target) {
        if (target instanceof MovieItem) {
            MovieItem link = (MovieItem) target;
            // Without a movie the length is left as it was rather than being cleared.
            if (link.getMovie() != null) {
                link.setLength(link.getMovie().getDuration());
            }
            // Whether a MovieItem also goes on to LinkType.apply depends on the inherited
            // cancelled flag: when it is false the method returns here, and when it is true it
            // falls through to super.apply.
            if (!cancelled) return;
        }
        super.apply(target);
    }

    // Turns the stored text into characters for decoding.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    // Decodes a string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 91;
                    break;
            }
            // Each character is XORed with one of five keys picked by its index modulo 5, so the
            // key cycle repeats every five characters.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static final String TYPE_KEY = decode(toChars(""));
    public static final String DISPLAY_NAME = QResourceManager.getInstance().getString(decode(toChars("")));
}
