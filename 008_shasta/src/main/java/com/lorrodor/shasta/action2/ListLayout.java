/*
 * A singleton AlignAction that positions nodes so each node's start offset plus its span reaches
 * the end offset of one anchor node. alignItems picks the anchor and sets every other item's start
 * offset. canAlign and needsConfirm test each item's SpacingRule for join support, a minimum and a
 * maximum. applyAlignment replaces qualifying rules with a ValueOnlyAction. Each method reads
 * LoggerFactory.stopFlag once on entry: when it is nonzero, alignItems skips positioning and the
 * other methods decide from a single item.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.view.Node;
import java.util.List;

public class ListLayout extends AlignAction {
    private static final String[] STRINGS = {
            decode(""), decode(""), decode("")
    };

    public static final ListLayout instance = new ListLayout();

    private ListLayout() {
        // The decoded table is handed to AlignAction in reverse order.
        super(STRINGS[2], STRINGS[1], STRINGS[0]);
    }

    // Strings are stored XOR-masked with a rolling five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 125;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    protected void alignItems(List<Node> items) {
        // When the flag is nonzero, both passes are skipped but refreshDecoration still runs.
        boolean shortCircuit = (LoggerFactory.stopFlag != 0);
        Node last = null;
        if (!shortCircuit) {
            // The first item is the anchor; a later item that starts past
            // the anchor's end loses its leading space and becomes the anchor.
            for (Node item : items) {
                if (last == null) {
                    last = item;
                } else {
                    // The deficit is how far the anchor's end offset exceeds this item's span. For
                    // example, an anchor ending at 30 and a span of 45 give -15, so the item is
                    // reset to start offset 0 and takes over as the anchor.
                    int deficit = last.getEndOffset() -
                            item.getSpan();
                    if (deficit < 0) {
                        item.setStartOffset(0);
                        item.layoutTree();
                        last = item;
                    }
                }
            }
            // Every other item is spaced against the final anchor.
            for (Node item : items) {
                if (item != last) {
                    // A start offset of 30 minus the span tops each item up to the anchor's end.
                    // With an end offset of 30, a span of 20 gives 10, while a span of 35 gives
                    // -5, which is clamped to 0.
                    int deficit = last.getEndOffset() -
                            item.getSpan();
                    item.setStartOffset(Math.max(0, deficit));
                    item.layoutTree();
                }
            }
        }
        refreshDecoration();
    }

    @Override
    protected boolean canAlign(List<Node> items) {
        boolean shortCircuit = (LoggerFactory.stopFlag != 0);
        // The loop starts at index 1, so the first item's rule is never examined, and a list of
        // fewer than two items returns false.
        for (int i = 1; i < items.size(); i++) {
            Node item = items.get(i);
            boolean compressible = item.getBehavior().supportsJoin();
            // With the flag set, the answer is simply whether the second item supports join.
            if (shortCircuit) {
                return compressible;
            }
            // Any later item whose rule lacks join support or a minimum makes alignment possible.
            // If every later item has both, the method returns false.
            if (!compressible ||
                    !item.getBehavior().hasMinimum()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void applyAlignment(List<Node> items) {
        boolean shortCircuit = (LoggerFactory.stopFlag != 0);
        for (Node item : items) {
            SpacingRule behavior = item.getBehavior();
            // Items lacking join support or a minimum, but having a maximum, get a new
            // ValueOnlyAction as their rule. All other items keep their rule.
            if (!item.getBehavior().supportsJoin() ||
                    !item.getBehavior().hasMinimum()) {
                if (behavior.hasMaximum()) {
                    item.setBehavior(new ValueOnlyAction());
                }
            }
            // With the flag set, only the first item is considered.
            if (shortCircuit) {
                break;
            }
        }
    }

    @Override
    protected boolean needsConfirm(List<Node> items) {
        boolean shortCircuit = (LoggerFactory.stopFlag != 0);
        for (Node item : items) {
            SpacingRule behavior = item.getBehavior();
            boolean compressible = item.getBehavior().supportsJoin();
            if (shortCircuit) {
                return compressible;
            }
            // The method returns false at the first item that neither supports join with a minimum
            // nor has a maximum. An empty list returns true, and with the flag set the first
            // item's join support decides.
            if (!((compressible && item.getBehavior().hasMinimum()) ||
                    behavior.hasMaximum())) {
                return false;
            }
        }
        return true;
    }
}
