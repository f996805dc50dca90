/*
 * Implements a rule that sets the target node's length to the default duration held in its
 * PageDocument's sizing settings. apply reads that value through computeOffset and writes it
 * straight into setLength, with no check on the node's type. It answers false for isGrouping and
 * hasFixedBounds.
 */
package com.lorrodor.shasta.rules;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;

/***
 * Sets the lag to the document's default lag.
 *
 *
 */
public class OffsetRule extends LinkType {

    /*** 
     * Constructor.
     */
    public OffsetRule() {
        super();
    }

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

    /***
     * Changes the lag.
     * @param target associated attributes
     */
    public void apply(Node target) {
        // The node's current length plays no part: with a sizing duration of 500, a node of length
        // 80 and a node of length 900 both end up at 500.
        int lag = computeOffset(target);
        target.setLength(lag);
    }

    /***
     * Computes the offset
     * @param target associated attributes
     * @return computed lag
     */
    private int computeOffset(Node target) {
        // The cast assumes the node belongs to a PageDocument; a node from any other document type
        // makes this throw ClassCastException.
        return ((PageDocument) target.getDocument()).getSizing().getDuration();
    }

    // Turns the stored text into characters for decoding.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            // Only one-character inputs get this extra XOR before decode applies its per-position
            // keys.
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    // Decodes a string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static final String TYPE_KEY =
			decode(toChars(""));
    public static final String DISPLAY_NAME =
			QResourceManager.getInstance().getString(decode(toChars("")));
}
