/*
 * Chains Nodes so that each starts where the previous Node ends. The constraint methods decide
 * whether that needs an edit and which constraints become a NoopRule. isLinkable marks Nodes whose
 * constraint is a ShiftLengthAction and whose parent is a Page, and those get special handling.
 * Items that are not Nodes are passed over. The private constructor leaves INSTANCE as the single
 * object.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.util.LoggerFactory;

import java.util.List;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;
import com.lorrodor.shasta.rules.ZeroPositionRule;

public class LinkAction extends GroupAligner {
    /**
     * The previous Node's end is read after that Node has been moved. For A, B and C, B starts at
     * A's end, then C starts at B's end as it stands after B's update.
     */
    protected void alignGroup(List items) {
        Node line0 = null;
        for (Object item : items) {
            if (item instanceof Node) {
                Node line = (Node) item;
                if (line0 != null) line.setStart(line0.getEnd());
                line0 = line;
            }
            if ((LoggerFactory.stopFlag != 0)) break;
        }
    }

    /**
     * Returns true once any Node follows a linkable Node, or once a Node after the first has a
     * constraint that is not trailing. The first Node's own constraint is not tested, so an empty
     * list or a single Node gives false.
     */
    protected boolean anyNeedsEdit(List items) {
        Node line0 = null;
        boolean hasLinkable = false;
        for (Object item : items) {
            if ((LoggerFactory.stopFlag != 0)) return item instanceof Node;
            if (item instanceof Node) {
                if (hasLinkable) return true;
                Node line = (Node) item;
                Constraint linkType = line.getConstraint();
                if (line0 != null && !linkType.isTrailing()) return true;
                line0 = line;
                if (isLinkable(line)) hasLinkable = true;
            }
            if ((LoggerFactory.stopFlag != 0)) break;
        }
        return false;
    }

    /**
     * good means the previous Node was the first linkable one and is still pending; done means
     * that pending Node has been settled. Tracing A (linkable, fixed bounds) then B: A sets good
     * and continues. At B, A becomes a NoopRule and done is set, so later linkable Nodes without
     * fixed bounds become NoopRules. A linkable last Node stays pending and is never changed.
     */
    protected void applyDefaults(List items) {
        boolean good = false;
        boolean done = false;
        Node line0 = null;
        for (Object item : items) {
            if (item instanceof Node) {
                // Settles the pending linkable predecessor, but only if its constraint has fixed
                // bounds; otherwise good stays set.
                if (good && line0.getConstraint().hasFixedBounds()) {
                    line0.setConstraint(new NoopRule());
                    good = false;
                    done = true;
                }
                Node line = (Node) item;
                Constraint linkType = line.getConstraint();
                // The null check exempts the first Node. Later Nodes that are non-trailing with
                // fixed bounds get a NoopRule.
                if (line0 != null && !linkType.isTrailing() && linkType.hasFixedBounds()) {
                    line.setConstraint(new NoopRule());
                }
                line0 = line;
                if (isLinkable(line)) {
                    if (!done) {
                        good = true;
                        // For the first linkable Node this skips the fixed-bounds check below.
                        if (!(LoggerFactory.stopFlag != 0)) continue;
                    }
                    if (!line.getConstraint().hasFixedBounds()) {
                        line.setConstraint(new NoopRule());
                    }
                }
            }
            if ((LoggerFactory.stopFlag != 0)) break;
        }
    }

    /**
     * Walks the list like applyDefaults but only tests constraints. Here done is never set, so
     * each linkable Node just sets good and moves on. The result is false when the Node after a
     * linkable one sees that linkable Node without fixed bounds, or when a Node after the first is
     * non-trailing without fixed bounds.
     */
    protected boolean allStable(List items) {
        boolean good = false;
        boolean done = false;
        Node line0 = null;
        for (Object item : items) {
            if ((LoggerFactory.stopFlag != 0)) return item instanceof Node;
            if (item instanceof Node) {
                if (good && !line0.getConstraint().hasFixedBounds()) return false;
                Node line = (Node) item;
                Constraint linkType = line.getConstraint();
                // A ZeroPositionRule on any Node, including the first, makes the group unstable.
                if (linkType instanceof ZeroPositionRule) return false;
                if (line0 != null && !linkType.isTrailing() && !linkType.hasFixedBounds()) return false;
                line0 = line;
                if (isLinkable(line)) {
                    if (!done) {
                        good = true;
                        if (!(LoggerFactory.stopFlag != 0)) continue;
                    }
                    if (!line.getConstraint().hasFixedBounds()) return false;
                }
            }
            if ((LoggerFactory.stopFlag != 0)) break;
        }
        return true;
    }

    private boolean isLinkable(Node line) {
        // Both conditions are needed: a ShiftLengthAction constraint alone does not count unless
        // the Node sits directly in a Page.
        return line.getConstraint() instanceof ShiftLengthAction && line.getParent() instanceof Page;
    }

    private static final String[] TEXTS = {decode(""), decode(""), decode("")};

    // Strings are stored XOR-encoded.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private LinkAction() {
        // TEXTS is declared above INSTANCE, so it is filled before this runs.
        super(TEXTS[1], TEXTS[2], TEXTS[0]);
    }

    public static final LinkAction INSTANCE = new LinkAction();
}
