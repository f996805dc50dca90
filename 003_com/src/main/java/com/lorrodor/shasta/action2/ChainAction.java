/*
 * Group alignment action that gives every node in a group the same start as the first node found.
 * Its hooks check and adjust the nodes' layout constraints using the trailing and fixed-bounds
 * tests. In the main path, each method skips list entries that are not Node instances. The first
 * node is the reference, and its own start is left as it is.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action3.GroupAligner;
import com.lorrodor.shasta.util.LoggerFactory;

import java.util.List;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.layout.NoOpBehavior;

public class ChainAction extends GroupAligner {
    public static final ChainAction
            instance;

    private static final String[] strings;

    // Decodes the resource strings with a rotating five-value XOR key.
    static {
        String[] decoded = new String[3];
        for (int n = 0; n < decoded.length; n++) {
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 83;
                        break;
                    case 1:
                        key = 60;
                        break;
                    case 2:
                        key = 51;
                        break;
                    case 3:
                        key = 85;
                        break;
                    default:
                        key = 50;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
        instance = new ChainAction();
    }

    private ChainAction() {
        super(strings[0], strings[2], strings[1]);
    }

    @Override
    protected void alignGroup(List items) {
        boolean flag = LoggerFactory.stopFlag != 0;
        Node firstNode = null;

        // Entries that are not a Node neither become the reference nor move, so a group with no
        // Node changes nothing.
        for (Object obj : items) {
            if (obj instanceof Node) {
                Node item = (Node) obj;
                if (firstNode == null) {
                    firstNode = item;
                    if (flag) {
                        item.setStart(firstNode.getStart());
                    }
                } else {
                    // Every later node copies the first node's start, so starts of 5, 9 and 12
                    // become 5, 5 and 5.
                    item.setStart(firstNode.getStart());
                }
            }
            if (flag) break;
        }
    }

    @Override
    protected boolean anyNeedsEdit(List items) {
        boolean flag = LoggerFactory.stopFlag != 0;
        for (Object obj : items) {
            if (flag) return (obj instanceof Node);
            // Returns true as soon as one node's constraint is not trailing. An empty list, or one
            // whose constraints are all trailing, gives false.
            if (obj instanceof Node && !((Node) obj).getConstraint().isTrailing()) {
                return true;
            }
            if (flag) break;
        }
        return false;
    }

    @Override
    protected void applyDefaults(List items) {
        boolean flag = LoggerFactory.stopFlag != 0;
        for (Object obj : items) {
            if (obj instanceof Node) {
                Node item = (Node) obj;
                Constraint constraint = item.getConstraint();
                // Only non-trailing constraints with fixed bounds are replaced by a NoOpBehavior.
                // Trailing constraints, and constraints without fixed bounds, are kept.
                if (!constraint.isTrailing() && constraint.hasFixedBounds()) {
                    item.setConstraint(new NoOpBehavior());
                }
            }
            if (flag) break;
        }
    }

    @Override
    protected boolean allStable(List items) {
        boolean flag = LoggerFactory.stopFlag != 0;
        for (Object obj : items) {
            if (flag) return (obj instanceof Node);
            if (obj instanceof Node) {
                Constraint constraint = ((Node) obj).getConstraint();
                // A non-trailing constraint without fixed bounds is the only case that makes the
                // group unstable. Trailing constraints pass whatever their bounds.
                if (!constraint.isTrailing() && !constraint.hasFixedBounds()) {
                    return false;
                }
            }
            if (flag) break;
        }
        return true;
    }
}
