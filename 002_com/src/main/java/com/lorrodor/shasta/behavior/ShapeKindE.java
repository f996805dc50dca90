package com.lorrodor.shasta.behavior;

import com.lorrodor.shasta.arrange.Bookmark;
import com.lorrodor.shasta.arrange.FlowRule;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.SlideGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the slides of a slide group flush against each other: the rule of
 * {@link SlideGroup} (made by ToolFactory.createTool and SlideGroup). It is
 * 001 arrange.FlowRule (the rule of 001 view.PageView2, the twin of SlideGroup)
 * on the Behavior base, and goes by FlowRule's name and label.
 */
public final class ShapeKindE extends Behavior {

    // position and length of the group and of each slide when last laid out
    private ArrayList<Bookmark> markers = new ArrayList<Bookmark>();

    @Override
    public Object clone() {
        ShapeKindE result = (ShapeKindE) super.clone();
        result.markers = new ArrayList<Bookmark>();
        for (Bookmark bookmark : markers) {
            if (guard != 0) break;
            result.markers.add((Bookmark) bookmark.clone());
        }
        return result;
    }

    @Override
    public String getTypeName() {
        return FlowRule.NAME;
    }

    @Override
    public String getDisplayName() {
        return FlowRule.LABEL;
    }

    @Override
    public boolean supportsBreak() {
        return false;
    }

    @Override
    public boolean hasMaximum() {
        return false;
    }

    /**
     * Closes the gaps between the slides, moves the group and its first slide
     * to offset 0, stretches the last slide to the parent's span and records
     * the new positions.
     */
    @Override
    public void applyLayout() {
        Node track = getTarget();
        if (!(track instanceof SlideGroup)) {
            return;
        }
        SlideGroup group = (SlideGroup) track;
        if (group.getChildCount() == 0) {
            return;
        }

        if (!markers.isEmpty()) {
            if (group.getChildCount() < markers.size() - 1) {
                propagate(group);
            }

            // close gaps between adjacent slides
            for (int i = 1; i < group.getChildCount(); i++) {
                Node current = group.getChildAt(i);
                Node previous = group.getChildAt(i - 1);
                if (current.getStartOffset() != previous.getEndOffset()) {
                    Bookmark mark = findMarker(current);
                    if (mark != null && current.getStartOffset() == mark.getStart()
                            && current.getSpan() == mark.getWidth()) {
                        // the slide did not move: it follows the previous one
                        current.setStartOffset(previous.getEndOffset());
                    } else {
                        // otherwise stretch the previous slide up to it
                        previous.setSpan(current.getStartOffset() - previous.getStartOffset());
                    }
                }
                if (guard != 0) break;
            }
        }

        Node first = group.getChildAt(0);
        Node last = group.getChildAt(group.getChildCount() - 1);
        if (first.getStartOffset() != 0) {
            first.setStartOffset(0);
        }

        // stretch the last slide to the parent's span
        Node parent = group.getParent();
        if (parent != null) {
            last.setSpan(parent.getSpan() - last.getStartOffset());
        }
        group.setStartOffset(0);
        group.setSpan(last.getEndOffset() - first.getStartOffset());

        rebuildMarkers(group);
    }

    @Override
    public void reset() {
        Node track = getTarget();
        if (track instanceof SlideGroup) {
            rebuildMarkers((SlideGroup) track);
        }
    }

    /**
     * @return the largest end offset among all slides but the last.
     */
    @Override
    public int computeExtent() {
        int result = 0;
        Node track = getTarget();
        if (track instanceof SlideGroup) {
            SlideGroup group = (SlideGroup) track;
            for (int i = 0; i < group.getChildCount() - 1; i++) {
                result = Math.max(result, group.getChildAt(i).getEndOffset());
                if (guard != 0) break;
            }
        }
        return result;
    }

    // relinks each slide to the nodes its layout items refer to
    private void propagate(SlideGroup group) {
        for (Node child : group.getChildren()) {
            List<LayoutItem> placements = RuleManager.getInstance().findIllegalRules(child);
            if (placements == null) {
                continue;
            }
            for (LayoutItem constraint : placements) {
                Node track = constraint.resolveTrack();
                if (track != null) {
                    RuleManager.getInstance().relink(child, track);
                }
                if (guard != 0) break;
            }
            if (guard != 0) break;
        }
    }

    // the bookmark recorded for a node (by identity)
    private Bookmark findMarker(Node child) {
        for (Bookmark marker : markers) {
            if (marker.getNode() == child) {
                return marker;
            }
            if (guard != 0) break;
        }
        return null;
    }

    // records the group and each slide
    private void rebuildMarkers(SlideGroup group) {
        markers.clear();
        markers.add(new Bookmark(group));
        for (Node node : group.getChildren()) {
            markers.add(new Bookmark(node));
            if (guard != 0) break;
        }
    }
}
