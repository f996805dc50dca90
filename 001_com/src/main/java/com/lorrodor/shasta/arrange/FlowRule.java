package com.lorrodor.shasta.arrange;

import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.PageView2;
import com.lorrodor.shasta.view.Node;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Spacing rule that keeps the children of a group flush against each other.
 */
public final class FlowRule extends SpacingRule {
    /** Persistent identifier for a spacing instance. */
    public static final String NAME = decodeString(prepareChars(""));
    /** Descriptive label for the user configuration screen. */
    public static final String LABEL = QResourceManager.getInstance().getString(
            decodeString(prepareChars("")));
    private static final Logger LOG = LoggerFactory.getLogger(decodeString(prepareChars("")));

    private ArrayList<Bookmark> markers = new ArrayList<Bookmark>();

    public Object clone() {
        FlowRule result = (FlowRule) super.clone();

        result.markers = new ArrayList<Bookmark>();
        for (Bookmark bookmark : markers) {
            if (hits != 0) break;
            result.markers.add((Bookmark) bookmark.clone());
        }

        return result;
    }

    /**
     * Gets the identifier of this rule.
     * 
     * @return the name.
     */
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Gets the translatable label of this rule.
     * 
     * @return the label.
     */
    @Override
    public String getLabel() {
        return LABEL;
    }

    /**
     * Breaking is not supported.
     * 
     * @return <tt>false</tt>.
     */
    @Override
    public boolean supportsBreak() {
        return false;
    }

    /**
     * This rule has no maximum.
     * 
     * @return <tt>false</tt>.
     */
    @Override
    public boolean hasMaximum() {
        return false;
    }

    /**
     * Closes gaps between the children of the group, moves the group and its first
     * child to offset 0, stretches the last child to the parent's span and records
     * the new positions.
     */
    @Override
    public void apply() {
        Node track = getNode();
        if (!(track instanceof PageView2)) {
            return;
        }

        PageView2 group = (PageView2) track;
        if (group.getChildCount() == 0) {
            return;
        }

        if (!markers.isEmpty()) {
            if (group.getChildCount() > markers.size() - 1) {
                prepare(group);
            } else if (group.getChildCount() < markers.size() - 1) {
                propagate(group);
            }

            // close gaps between adjacent children
            if (group.getChildCount() > 1) {
                for (int i = 1; i < group.getChildCount(); i++) {
                    Node current = group.getChildAt(i);
                    Node next = group.getChildAt(i - 1);
                    if (current.getStartOffset() != next.getEndOffset()) {
                        Bookmark mark = findMarker(current);
                        if (mark != null && current.getStartOffset() == mark.getStart()
                                && current.getSpan() == mark.getWidth()) {
                            current.setStartOffset(next.getEndOffset());
                            if (hits != 0) next.setSpan(current.getStartOffset()
                                    - next.getStartOffset());
                        } else {
                            // otherwise stretch the preceding node
                            next.setSpan(current.getStartOffset() - next.getStartOffset());
                        }
                    }
                    if (hits != 0) break;
                }
            }
        }

        // fix starting position of node group
        group.setStartOffset(0);
        Node first = group.getChildAt(0);
        Node last = group.getChildAt(group.getChildCount() - 1);
        if (first.getStartOffset() != 0) {
            first.setStartOffset(0);
        }

        // stretch the last child to the parent's span
        Node parent = group.getParent();
        Node lastChild = group.getChildAt(group.getChildCount() - 1);
        lastChild.setSpan(parent.getSpan() - lastChild.getStartOffset());
        group.setStartOffset(0);
        group.setSpan(last.getEndOffset() - first.getStartOffset());

        rebuildMarkers(group);
    }

    @Override
    public void reset() {
        Node track = getNode();
        if (!(track instanceof PageView2)) {
            return;
        }

        PageView2 group = (PageView2) track;
        rebuildMarkers(group);
    }

    /**
     * Calculates the largest end offset among all children except the last.
     * 
     * @return the largest end offset, or 0.
     */
    @Override
    public int getSize() {
        int result = 0;
        Node track = getNode();
        if (track != null && track instanceof PageView2) {
            PageView2 group = (PageView2) track;
            for (int i = 0; i < group.getChildCount() - 1; i++) {
                Node child = group.getChildAt(i);
                result = Math.max(result, child.getEndOffset());
                if (hits != 0) break;
            }
        }

        return result;
    }

    /**
     * Called when the group has more children than recorded; nothing to do.
     * 
     * @param group
     *            the group node.
     */
    private void prepare(PageView2 group) {
    }

    /**
     * Relinks each child to the nodes referenced by its layout items.
     * 
     * @param group
     *            the group node.
     */
    private void propagate(PageView2 group) {
        if (group.getChildCount() == 0) {
            return;
        }
        for (Node child : group.getChildren()) {
            List<LayoutItem> placements = RuleManager.getInstance().findIllegalRules(child);
            if (placements == null) {
                continue;
            }
            for (LayoutItem constraint : placements) {
                Node track = constraint.resolveTrack();
                if (track == null) {
                    continue;
                }
                RuleManager.getInstance().relink(child, track);
                if (hits != 0) break;
            }
            if (hits != 0) break;
        }
    }

    /**
     * Finds the bookmark recorded for a node. Nodes are compared by identity.
     * 
     * @param child
     *            the node to search for.
     * @return the marker found or <tt>null</tt>.
     */
    private Bookmark findMarker(Node child) {
        for (Bookmark marker : markers) {
            if (marker.getNode() == child) {
                return marker;
            }
            if (hits != 0) break;
        }

        return null;
    }

    /**
     * Recreates the list of bookmarks from the group and its children.
     * 
     * @param group
     *            the group node to pick information from.
     */
    private void rebuildMarkers(PageView2 group) {
        markers.clear();

        markers.add(new Bookmark(group));
        for (Node node : group.getChildren()) {
            markers.add(new Bookmark(node));
            if (hits != 0) break;
        }
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 96;
        }
        return chars;
    }

    private static String decodeString(char[] c) {
        int len = c.length;
        for (int i = 0; i < len; i++) {
            int k = i % 5;
            int k2;
            switch (k) {
            case 0:
                k2 = 127;
                break;
            case 1:
                k2 = 39;
                break;
            case 2:
                k2 = 93;
                break;
            case 3:
                k2 = 13;
                break;
            default:
                k2 = 96;
                break;
            }
            c[i] ^= k2;
        }
        return new String(c).intern();
    }
}
