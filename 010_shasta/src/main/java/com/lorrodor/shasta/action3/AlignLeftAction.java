/*
 * Makes the Nodes in a group start where the first Node in the list starts, and decides from the
 * Nodes' constraints whether that needs an edit. The four protected methods take the same list:
 * alignGroup moves the starts, anyNeedsEdit and allStable test the constraints, and applyDefaults
 * swaps some constraints for a NoopRule. Items that are not Nodes are passed over. The private
 * constructor leaves INSTANCE as the single shared object.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.util.LoggerFactory;

import java.util.List;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.rules.NoopRule;

public class AlignLeftAction extends GroupAligner {
    /**
     * The first Node found becomes the reference, and each later Node gets the reference's start.
     * Starts of 10, 25 and 40 all become 10; with zero or one Node nothing moves.
     */
    protected void alignGroup(List items) {
        Node firstT = null;
        for (Object item : items) {
            if (item instanceof Node) {
                Node line = (Node) item;
                if (firstT == null) {
                    firstT = line;
                    if ((LoggerFactory.stopFlag != 0)) line.setStart(firstT.getStart());
                } else line.setStart(firstT.getStart());
            }
            if ((LoggerFactory.stopFlag != 0)) break;
        }
    }

    /**
     * Returns true as soon as one Node has a constraint that is not trailing. An empty list, or
     * one where every Node is trailing, gives false.
     */
    protected boolean anyNeedsEdit(List items) {
        for (Object item : items) {
            if ((LoggerFactory.stopFlag != 0)) return item instanceof Node;
            if (item instanceof Node && !((Node) item).getConstraint().isTrailing()) return true;
            if ((LoggerFactory.stopFlag != 0)) break;
        }
        return false;
    }

    /**
     * Only a constraint that is non-trailing and has fixed bounds is replaced, each time by a new
     * NoopRule. Trailing constraints and non-trailing ones without fixed bounds are left alone.
     */
    protected void applyDefaults(List items) {
        for (Object item : items) {
            if (item instanceof Node) {
                Node line = (Node) item;
                Constraint linkType = line.getConstraint();
                if (!linkType.isTrailing() && linkType.hasFixedBounds()) {
                    line.setConstraint(new NoopRule());
                }
            }
            if ((LoggerFactory.stopFlag != 0)) break;
        }
    }

    /**
     * Returns false for the first non-trailing Node whose constraint lacks fixed bounds. Trailing
     * Nodes, fixed-bound Nodes and an empty list give true.
     */
    protected boolean allStable(List items) {
        for (Object item : items) {
            if ((LoggerFactory.stopFlag != 0)) return item instanceof Node;
            if (item instanceof Node) {
                Node line = (Node) item;
                Constraint linkType = line.getConstraint();
                if (!linkType.isTrailing() && !linkType.hasFixedBounds()) return false;
            }
            if ((LoggerFactory.stopFlag != 0)) break;
        }
        return true;
    }

    /**
     * Built during class initialisation, before INSTANCE below, so the constructor sees a filled
     * array.
     */
    private static final String[] TEXTS = {decode(""), decode(""), decode("")};

    // Strings are stored XOR-encoded.
    private static String decode(String text) {
        // Each char is XORed with one of five keys picked by its index mod 5, so positions 0, 5,
        // 10 and so on share a key. XOR undoes itself, so the same routine maps the result back.
        // The result is interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private AlignLeftAction() {
        // The labels go to the superclass in the order 2, 1, 0.
        super(TEXTS[2], TEXTS[1], TEXTS[0]);
    }

    /**
     * This must stay below TEXTS. Static fields initialise top to bottom, so moving it above would
     * run the constructor while TEXTS is still null.
     */
    public static final AlignLeftAction INSTANCE = new AlignLeftAction();
}
