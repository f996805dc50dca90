/*
 * Implements a rule that sets a node's length to the PageDocument's default sizing duration. When
 * the node has a predecessor, it also moves the node's start back from the predecessor's end by
 * that same length. It answers false for isGrouping, isTrailing, isFixed and hasFixedBounds, and
 * its type key and description are fixed at class initialization.
 */
package com.lorrodor.shasta.rules;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;

/***
 * Sets the lag to the document's default lag and places the start
 * relative to the predecessor's end.
 *
 *
 */
public class ShiftRule extends LinkType {

    /*** 
     * Constructor.
     */
    public ShiftRule() {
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
    public boolean isTrailing() {
        return false;
    }

    @Override
    public boolean isFixed() {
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
        int lag = computeOffset(target);
        // The length is set before the start is moved, and the start calculation uses the local
        // lag rather than re-reading the node's length.
        target.setLength(lag);
        Node predecessor = target.getPredecessor();
        // A node with no predecessor keeps its current start and only has its length changed.
        if (predecessor != null) {
            // For example, a predecessor end of 500 and a lag of 120 give a start of 380. A lag
            // larger than the predecessor's end yields a negative start, which this code passes on
            // as is.
            target.setStart(predecessor.getEnd() - lag);
        }
    }

    /***
     * Computes the offset
     * @param target associated attributes
     * @return computed lag
     */
    private int computeOffset(Node target) {
        // Same calculation as OffsetRule: the node's document must be a PageDocument, or the cast
        // throws ClassCastException.
        return ((PageDocument) target.getDocument()).getSizing().getDuration();
    }

    // Turns the stored text into characters for decoding.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    // Decodes a string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static final String TYPE_KEY = decode(toChars(""));
    public static final String DISPLAY_NAME = QResourceManager.getInstance().getString(decode(toChars("")));
}
