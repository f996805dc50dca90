package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.constraints.AbstractItem;
import com.lorrodor.shasta.constraints.ConstraintManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.PageSequence;
import com.lorrodor.shasta.view.Target;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class Stack2 extends Constraint {

    // logging constants
    private static final Logger log = LoggerFactory.getLogger(unmask(toChars("")));

    // constants
    public static final String nameKey = unmask(toChars(""));
    public static final String descKey = QResourceManager.getInstance().getString(unmask(toChars("")));

    private ArrayList<Placement2> placements = new ArrayList<Placement2>(); // collection of placements

    public Object clone() {

        Stack2 p = (Stack2)super.clone();

        // create collection of placements
        p.placements = new ArrayList<Placement2>();

        // fill collection with placement objects
        for (Placement2 item: placements)
            p.placements.add((Placement2)item.clone());

        return p;
    }

    public String getName() {
        return nameKey;
    }

    public String getDescription() {
        return descKey;
    }

    public boolean isStretchable() {
        return false;
    }

    public boolean isFixedSize() {
        return false;
    }

    public void apply() {

        int depth = 0; // minimum depth

        // get reference to page sequence that is being adjusted
        Target node = getNode();
        if (!(node instanceof PageSequence))
            return;

        PageSequence ps = (PageSequence)node;

        // test arrangement of pages for errors
        if (ps.getChildCount() == 0)
            return;

        // test placement objects
        if (!placements.isEmpty()) {

            // adjust edges when necessary
            if (ps.getChildCount() > placements.size() - 1)
                adjustEdges(ps);
            // update links when necessary
            if (ps.getChildCount() < placements.size() - 1)
                updateLinks(ps);

            if (ps.getChildCount() > 1) {

                // adjust depth of all linked nodes
                for (int k = 1; k < ps.getChildCount(); k++) {

                    Target firstChild = ps.getChildAt(k);
                    Target secondChild = ps.getChildAt(k - 1);

                    if (firstChild.getLeadingSpace() != secondChild.getTotalSpace()) {

                        Placement2 placement = findPlacement(firstChild);
                        if ((firstChild.getLeadingSpace() == placement.getStart()) &&
                            (firstChild.getTrailingSpace() == placement.getExtent())) {

                            // adjust depth of a preferred node
                            firstChild.setLeadingSpace(secondChild.getTotalSpace());

                        } else {
                            // adjust depth of other node
                            secondChild.setTrailingSpace(firstChild.getLeadingSpace() - secondChild.getLeadingSpace());
                        }
                    }
                }
            }
        }

        // set depth to minimum level (should be removed?)
        ps.setLeadingSpace(depth);

        // get top and last children
        Target top = ps.getChildAt(0);
        Target last = ps.getChildAt(ps.getChildCount() - 1);

        // adjust top edge
        if (top.getLeadingSpace() != 0)
            top.setLeadingSpace(0);

        // get reference to parent widget
        Target parent = ps.getParent();

        // get last child
        Target child = ps.getChildAt(ps.getChildCount() - 1);

        // update span of child
        child.setTrailingSpace(parent.getTrailingSpace() - child.getLeadingSpace());

        // adjust edges of page sequence
        ps.setLeadingSpace(0);
        ps.setTrailingSpace(last.getTotalSpace() - top.getLeadingSpace());

        // rebuild internal collection of placements
        rebuildPlacements(ps);
    }

    public void reset() {

        // get reference to page sequence
        Target node = getNode();
        if (!(node instanceof PageSequence))
            return;

        // rebuild internal collection of placements
        rebuildPlacements((PageSequence)node);
    }

    // largest end of all pages except the last one
    public int getSpan() {

        int span = 0; // default span length

        // get reference to the node being adjusted
        Target node = getNode();
        if (node != null && node instanceof PageSequence) {

            // get reference to the page sequence
            PageSequence parent = (PageSequence)node;

            // walk all pages but the last one
            for (int index = 0; index < parent.getChildCount() - 1; index++) {

                // keep the largest end
                span = Math.max(span, parent.getChildAt(index).getTotalSpace());
            }
        }

        return span;
    }

    private void adjustEdges(PageSequence ps) {

        // tbi
    }

    private void updateLinks(PageSequence ps) {

        if (ps.getChildCount() == 0)
            return; // return silently

        // test links of each child
        for (Target me: ps.getChildren()) {

            // test any illegal links
            List<AbstractItem> illegalRules = ConstraintManager.getInstance().findIllegalRules(me);
            if (illegalRules == null)
                continue; // test other children

            // fix its span
            for (AbstractItem item: illegalRules) {

                // get another endpoint of this spacing item
                Target other = item.findTarget();
                if (other == null)
                    continue; // skip items without a target

                // apply spacing between both nodes
                ConstraintManager.getInstance().applyBetween(me, other);
            }
        }
    }

    private Placement2 findPlacement(Target node) {

        for (Placement2 item: placements) {
            if (item.getNode() == node)
                return item;
        }

        return null;
    }

    private void rebuildPlacements(PageSequence ps) {

        // discard stored placements
        placements.clear();

        // add parental placement
        placements.add(new Placement2(ps));

        // add all children placements
        for (Target item: ps.getChildren())
            placements.add(new Placement2(item));
    }

    // prepare masked string for unmasking
    private static char[] toChars(String s) {

        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x5f;

        return chars;
    }

    // unmask non-externalized string
    private static String unmask(char[] chars) {

        for (int i = 0; i < chars.length; i++) {

            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 95;
                    break;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
