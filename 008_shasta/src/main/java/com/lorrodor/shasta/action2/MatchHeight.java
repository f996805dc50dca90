/*
 * Extends each selected node so that its end offset reaches the largest end offset in the
 * selection, within AlignAction's flow. canAlign is true when some node other than the tallest
 * does not support a break. needsConfirm then rejects the selection if a shorter node can neither
 * break nor has a maximum. Otherwise applyAlignment gives shorter non-breaking nodes that have a
 * maximum a new ValueOnlyAction before alignItems sets the spans.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.view.Node;

import java.util.Iterator;
import java.util.List;

/**
 * Matches the selected widgets to the tallest one.
 */

public class MatchHeight extends AlignAction {

    public static final MatchHeight INSTANCE;

    static {
        labels= new String[] { decode(""), decode(""), decode("") };
        INSTANCE = new MatchHeight();
    }

    private MatchHeight() {
        super( labels[2], labels[1], labels[0] );
    }

    // false if a shorter widget can neither stretch nor be given a fixed size
    @Override
    protected boolean needsConfirm(List<Node> objectsToDo) {
        // maxH is the largest end offset: for offsets 30, 50 and 50 it is 50, and only the node
        // ending at 30 is checked below.
        int maxH= 0;

        Iterator it= objectsToDo.iterator();
        while(it.hasNext()) {
            Node u= (Node) it.next();
            maxH= Math.max(u.getEndOffset(), maxH);
        }

        it= objectsToDo.iterator();
        while(it.hasNext()) {
            Node u= (Node) it.next();
            SpacingRule bhv= u.getBehavior();
            int h= u.getEndOffset();
            // Nodes that already reach maxH never cause false, whatever their behavior.
            if(h < maxH) {
                if (!bhv.supportsBreak() && !bhv.hasMaximum()) {
                    return false;

                }
            }
        }
        return true;
    }

    @Override
    protected boolean canAlign(List<Node> objectsToDo) {
        // An empty list gives a null tallest and so returns false.
        Node tallest= findTallest(objectsToDo);
        if(tallest != null) {
            Iterator it= objectsToDo.iterator();
            while(it.hasNext()) {
                Node u= (Node) it.next();
                if(u != tallest && !u.getBehavior().supportsBreak())
                    return true;
            }

        }
        return false;
    }

    @Override
    protected void alignItems(List<Node> objectsToDo) {
        Node tallest= findTallest(objectsToDo);
        if(tallest == null)
            return;
        // Each other node's span becomes maxH minus its start offset, so that its end meets the
        // tallest one: a start of 10 with maxH 50 gives a span of 40. A node starting at or after
        // maxH gets len ≤ 0 and is skipped.
        int maxH= tallest.getEndOffset();
        Iterator it= objectsToDo.iterator();
        while(it.hasNext()) {
            Node u= (Node) it.next();
            if(u == tallest)
                continue;
            int uh= u.getStartOffset();
            int len= maxH- uh;
            if(len > 0) {
                u.setSpan(len);
                // Layout is redone after each span change, while refreshDecoration runs once after
                // the loop.
                u.layoutTree();
            }
        }

        refreshDecoration();
    }

    @Override
    protected void applyAlignment(List<Node> objectsToDo) {
        // This holds the largest end offset, the same value that needsConfirm computes.
        int minH= 0;

        Iterator it= objectsToDo.iterator();
        while(it.hasNext()) {
            Node u= (Node) it.next();
            minH= Math.max(u.getEndOffset(), minH);
        }

        it= objectsToDo.iterator();
        while(it.hasNext()) {
            Node u= (Node) it.next();
            SpacingRule bhv= u.getBehavior();
            int h= u.getEndOffset();
            if(h< minH) {
                // Covers the case that needsConfirm accepts, a node that cannot break but has a
                // maximum; this runs before alignItems in AlignAction's flow.
                if (!bhv.supportsBreak() && bhv.hasMaximum()) {
                    u.setBehavior(new ValueOnlyAction());

                }
            }
        }
    }

    /**
     * Only a strictly larger end offset replaces the current pick, so ties go to the earliest
     * node; an empty list returns null.
     */
    protected Node findTallest(List<Node> objectsToDo) {
        Node tallest= null;
        Iterator it= objectsToDo.iterator();
        while(it.hasNext()) {
            Node u= (Node) it.next();
            if(tallest == null)
                tallest= u;
            if(u.getEndOffset() > tallest.getEndOffset())
                tallest= u;
        }
        return tallest;
    }

    private static final String[] labels;

    // XOR-decodes a string stored in scrambled form
    private static String decode(String scrambled) {
        char[] chars= scrambled.toCharArray();
        for (int i= 0; i < chars.length; ++i) {
            char key;
            switch (i % 5) {
            case 0:
                key= 63;
                break;
            case 1:
                key= 9;
                break;
            case 2:
                key= 103;
                break;
            case 3:
                key= 34;
                break;
            default:
                key= 20;
            }
            // Keys cycle every five characters, so decoding twice yields the input.
            chars[i]= (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
