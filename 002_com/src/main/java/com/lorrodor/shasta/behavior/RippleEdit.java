/*
 * Keeps a page's span at least as large as the extent its children need, and ripples clips and gap
 * handles when children come and go. Each layout ends by recording an EditLink snapshot of the
 * page and its children. The next layout compares the current children with that snapshot and
 * sends add, remove or behavior-change messages to onItemChange. Added clips are placed after the
 * latest matching clip and tied to their neighbours with AlignManager rules. When a clip is
 * removed, the clips it sat between are joined. shiftAmount keeps any extra span the page had
 * beyond its computed extent from one layout to the next.
 */
package com.lorrodor.shasta.behavior;

import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.align.AlignManager;
import com.lorrodor.shasta.align.FollowAlign;
import com.lorrodor.shasta.align.LeadAlign;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Overlay;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.Window2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class RippleEdit extends Behavior {
    public static final String label;
    public static final String description;
    private static final Logger log;
    public static final int THRESHOLD_MS = 3000;
    /**
     * The snapshot from the last layout. It stays null until the first applyLayout or after reset,
     * and while it is null no add or remove messages are sent.
     */
    private ArrayList<EditLink> links = null;
    /**
     * Extra span kept on top of computeExtent. It is never negative once applyLayout has set it.
     */
    private int shiftAmount = 0;
    /**
     * Index 0 is the add message, 3 the remove message and 2 the behavior-change message, and
     * index 1 is used as a log prefix.
     */
    private static final String[] messages;

    static {
        label = decodeString(decodeChars(""));
        String[] decoded = new String[4];
        decoded[0] = decodeString(decodeChars(""));
        decoded[1] = decodeString(decodeChars(""));
        decoded[2] = decodeString(decodeChars(""));
        decoded[3] = decodeString(decodeChars(""));
        messages = decoded;
        description = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        log = LoggerFactory.getLogger(decodeString(decodeChars("")));
    }

    /**
     * Gives the clone its own list of cloned EditLinks, so layouts of the original and the clone
     * do not change each other's snapshot.
     */
    @Override
    public Object clone() {
        int guard = Behavior.guard;
        RippleEdit result = (RippleEdit) super.clone();
        if (links != null) {
            result.links = new ArrayList<>();
            Iterator<EditLink> iterator = links.iterator();
            while (iterator.hasNext()) {
                EditLink editLink = iterator.next();
                if (guard != 0) {
                    return result;
                }
                result.links.add((EditLink) editLink.clone());
            }
        }
        return result;
    }

    @Override
    public String getTypeName() {
        return label;
    }

    @Override
    public String getDisplayName() {
        return description;
    }

    @Override
    public boolean isRippleAllowed() {
        return false;
    }

    @Override
    public boolean isLinked() {
        return false;
    }

    /**
     * Dropping the snapshot makes the next layout treat the current children as the baseline,
     * without sending any change messages.
     */
    public void reset() {
        links = null;
    }

    @Override
    public void applyLayout() {
        if (!isEnabled()) {
            return;
        }
        Node view = getTarget();
        if (!(view instanceof Page)) {
            return;
        }
        Page page = (Page) view;
        // The diff must run before snapshotLinks, which would otherwise replace the snapshot it
        // compares against.
        relinkGroup(page);
        int previousRight = -1;
        EditLink link = findLink((Node) page);
        if (link != null) {
            // This is the page value recorded at the last layout. Comparing it with the current
            // span shows whether the page was resized since then.
            previousRight = link.getRightMargin();
        }
        // The span is only recomputed when some child's behavior is adjustable.
        if (hasLockedItem()) {
            int span = computeExtent();
            shift:
            {
                // If there is no earlier snapshot, the surplus is measured now. Example: extent
                // 500 with page span 700 gives a shift of 200, and the span stays at 700.
                if (previousRight == -1) {
                    shiftAmount = page.getSpan() - span;
                    if (shiftAmount >= 0) {
                        break shift;
                    }
                    shiftAmount = 0;
                    if (Behavior.guard == 0) {
                        break shift;
                    }
                }
                // If the page was resized, the surplus is measured again and clamped at 0. If it
                // was not resized, the old surplus is kept. So in the example, a later extent of
                // 600 with the span still at 700 keeps the shift at 200 and grows the span to 800.
                if (page.getSpan() != previousRight) {
                    shiftAmount = page.getSpan() - span;
                    if (shiftAmount < 0) {
                        shiftAmount = 0;
                    }
                }
            }
            page.setSpan(span + shiftAmount);
        }
        snapshotLinks(page);
    }

    /**
     * Works out added and removed children by comparing identities with the snapshot. Each list is
     * filled before any handler runs, so the handlers run only after the scan is finished.
     */
    private void relinkGroup(Page page) {
        int guard = Behavior.guard;
        if (links == null) {
            return;
        }
        List<Node> added = null;
        for (Node component : page.getChildren()) {
            if (findLink(component) == null) {
                if (added == null) {
                    added = new LinkedList<>();
                }
                added.add(component);
            }
            if (guard != 0) {
                break;
            }
        }
        if (added != null) {
            for (Node component : added) {
                onItemChange(component, messages[0], null, null);
                if (guard != 0) {
                    break;
                }
            }
        }
        List<Node> removed = null;
        for (EditLink editLink : links) {
            Node linked = editLink.getTarget();
            // The page has its own entry in the snapshot, so it is skipped here and never reported
            // as removed.
            if (linked != page && !page.getChildren().contains(editLink.getTarget())) {
                if (removed == null) {
                    removed = new LinkedList<>();
                }
                removed.add(editLink.getTarget());
            }
            if (guard != 0) {
                break;
            }
        }
        if (removed != null) {
            for (Node component : removed) {
                onItemChange(component, messages[3], null, null);
                if (guard != 0) {
                    break;
                }
            }
        }
        for (Node component : page.getChildren()) {
            EditLink editLink = findLink(component);
            if (editLink != null && editLink.getLayout().equals(component.getBehavior())) {
                // Sends the recorded behavior and the current behavior, so that onItemChange can
                // compare their classes.
                onItemChange(component, messages[2], editLink.getLayout(), component.getBehavior());
            }
            if (guard != 0) {
                break;
            }
        }
    }

    /**
     * message must not be null, because equals is called on it. Handling only happens while the
     * target is a Page.
     */
    public void onItemChange(Node child, String message, Object old, Object updated) {
        int guard = Behavior.guard;
        if (!(getTarget() instanceof Page)) {
            return;
        }
        Page page = (Page) getTarget();
        if (message.equals(messages[0])) {
            // A child that already has links is taken to be placed already, so it is not rippled
            // again.
            if (child.getLinks() != null && !child.getLinks().isEmpty()) {
                return;
            }
            if (child instanceof TextViewlet) {
                TextViewlet clip = (TextViewlet) child;
                ripple:
                {
                    // A clip that is both kind one and block kind gets only rippleClip, because
                    // the labelled block exits after it.
                    if (clip.isKindOne()) {
                        rippleClip(page, clip);
                        if (guard == 0) {
                            break ripple;
                        }
                    }
                    if (clip.isBlockKind()) {
                        rippleClipEnd(page, clip);
                    }
                }
                if (guard == 0) {
                    return;
                }
            }
            if (!(child instanceof ConnectorTool)) {
                return;
            }
            moveGap(page, (ConnectorTool) child);
            if (guard == 0) {
                return;
            }
        }
        // Only removed TextViewlets cause their neighbours to be joined.
        if (message.equals(messages[3])) {
            if (!(child instanceof TextViewlet)) {
                return;
            }
            joinClips(page, (TextViewlet) child);
            if (guard == 0) {
                return;
            }
        }
        if (message.equals(messages[2])) {
            log.debug(messages[1] + child.toString());
            Behavior oldLayout = (Behavior) old;
            Behavior newLayout = (Behavior) updated;
            // The surplus is cleared when a child moves from a non-removable behavior to a
            // removable behavior of another class, so the next layout measures the surplus again.
            if (oldLayout != null && newLayout != null && oldLayout.getClass() != newLayout.getClass()
                    && !oldLayout.isRemovable() && newLayout.isRemovable()) {
                shiftAmount = 0;
            }
        }
    }

    /**
     * Returns the largest child end, with the start offset added when the child's behavior is
     * shrinkable, and never less than the document's frame delay. Example: a shrinkable child with
     * start 100 and end 50 gives 150, a plain child with end 120 gives 120, and frame delay 90
     * gives a result of 150. Every child must have a behavior.
     */
    @Override
    public int computeExtent() {
        int guard = Behavior.guard;
        Node view = getTarget();
        int minLength = 0;
        if (view instanceof Page) {
            Page page = (Page) view;
            for (Node component : page.getChildren()) {
                int offset = component.getBehavior().isShrinkable() ? 1 : 0;
                if (guard != 0) {
                    return offset;
                }
                int length = offset != 0 ? component.getStartOffset() + component.getBehaviorOffsetEnd() : component.getBehaviorOffsetEnd();
                minLength = Math.max(minLength, length);
            }
            return Math.max(minLength, page.getHostPanel().getBounds().getFrameDelay());
        }
        return minLength;
    }

    /**
     * True as soon as any child's behavior reports that it is adjustable.
     */
    private boolean hasLockedItem() {
        int guard = Behavior.guard;
        Node view = getTarget();
        if (view != null) {
            for (Node component : view.getChildren()) {
                boolean result = component.getBehavior().isAdjustable();
                if (guard != 0) {
                    return result;
                }
                if (result) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks for the node by identity with a linear scan, and returns null when there is no
     * snapshot or no match.
     */
    private EditLink findLink(Node view) {
        int guard = Behavior.guard;
        if (links != null) {
            for (EditLink link : links) {
                if (link.getTarget() == view) {
                    return link;
                }
                if (guard != 0) {
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds the snapshot with the page's entry first, followed by one entry for each child in
     * order.
     */
    private void snapshotLinks(Page page) {
        int guard = Behavior.guard;
        if (links == null) {
            links = new ArrayList<>();
            if (guard != 0) {
                links.clear();
            }
        } else {
            links.clear();
        }
        links.add(new EditLink(page));
        for (Node component : page.getChildren()) {
            links.add(new EditLink(component));
            if (guard != 0) {
                break;
            }
        }
    }

    /**
     * Puts an added kind-one clip between the latest kind-one clip and the earliest block-kind
     * clip. Ripple applies when no Window2 child exists or an Overlay child does, and otherwise
     * the clip gets an OffsetClampTool behavior. The clip starts at the sections capacity, and
     * stays there if the sections are inactive.
     */
    private void rippleClip(Page page, TextViewlet clip) {
        Document2 project = page.getHostPanel();
        if (canRipple(page)) {
            clip.setStartOffset(project.getSections().getCapacity());
            if (!project.getSections().isActive()) {
                return;
            }
            TextViewlet clip2 = findPreviousClip(page, clip);
            TextViewlet clip3 = findNeighborAfter(page, clip2);
            CurvePoint block = findGapHandle(page);
            // The previous and following clips are tied to each other first, and those rules are
            // then followed by placing the new clip between them.
            if (clip2 != null && clip3 != null) {
                AlignManager.getInstance().applyBestRule(clip2, clip3);
            }
            boolean bl3 = false;
            // With no following clip, the gap handle takes the place of the following neighbour.
            if (block != null && clip3 == null) {
                bl3 = true;
                if (clip2 != null) {
                    AlignManager.getInstance().applyBestRule(clip2, block);
                }
            }
            if (clip2 != null) {
                clip.setStartOffset(clip2.getEndOffset());
                AlignManager.getInstance().applyRule(LeadAlign.class, clip2, clip);
            }
            if (clip3 != null) {
                AlignManager.getInstance().applyRule(LeadAlign.class, clip, clip3);
            }
            if (bl3) {
                AlignManager.getInstance().applyRule(LeadAlign.class, clip, block);
            }
            if (Behavior.guard == 0) {
                return;
            }
        }
        clip.setBehavior(new OffsetClampTool());
    }

    /**
     * Ripple is blocked only when the page has a Window2 child and no Overlay child.
     */
    private boolean canRipple(Page page) {
        return page.findChild(Window2.class) == null || page.findChild(Overlay.class) != null;
    }

    /**
     * Puts an added block-kind clip after the clip that ends last and before the gap handle. It
     * uses the same ripple and clamp fallback as rippleClip.
     */
    private void rippleClipEnd(Page page, TextViewlet clip) {
        Document2 project = page.getHostPanel();
        if (canRipple(page)) {
            clip.setStartOffset(project.getSections().getCapacity());
            if (!project.getSections().isActive()) {
                return;
            }
            TextViewlet clip2 = findNeighborBefore(page, clip);
            CurvePoint block = findGapHandle(page);
            if (clip2 != null) {
                if (block != null) {
                    AlignManager.getInstance().applyBestRule(clip2, block);
                }
                clip.setStartOffset(clip2.getEndOffset());
                AlignManager.getInstance().applyRule(LeadAlign.class, clip2, clip);
            }
            if (block != null) {
                AlignManager.getInstance().applyRule(LeadAlign.class, clip, block);
            }
            if (Behavior.guard == 0) {
                return;
            }
        }
        clip.setBehavior(new OffsetClampTool());
    }

    /**
     * After a clip is removed, this reads its links. A FollowAlign link to a TextViewlet gives the
     * leader. A LeadAlign link to a TextViewlet, or to a CurvePoint that is first in its group,
     * gives the follower. If both are found and no rule ties them yet, the follower is moved to
     * the leader's end and lead-aligned to it.
     */
    private void joinClips(Page page, TextViewlet clip) {
        int guard = Behavior.guard;
        Document2 project = page.getHostPanel();
        if (canRipple(page) && project.getSections().isActive()) {
            Node leader = null;
            Node follower = null;
            boolean aligned;
            search:
            {
                if (clip.getLinks() != null) {
                    Iterator iterator = clip.getLinks().iterator();
                    while (iterator.hasNext()) {
                        LayoutItem item = (LayoutItem) iterator.next();
                        aligned = item instanceof FollowAlign;
                        if (guard != 0) {
                            break search;
                        }
                        if (aligned) {
                            Node candidateClip = page.findNodeById(item.getIndex());
                            if (candidateClip instanceof TextViewlet) {
                                leader = candidateClip;
                            }
                            if (guard == 0) {
                                continue;
                            }
                        }
                        if (item instanceof LeadAlign) {
                            Node candidate = page.findNodeById(item.getIndex());
                            if (candidate instanceof CurvePoint) {
                                CurvePoint block = (CurvePoint) candidate;
                                if (block.getGroup().getFirstNode() == block) {
                                    follower = block;
                                }
                                if (guard == 0) {
                                    continue;
                                }
                            }
                            if (candidate instanceof TextViewlet) {
                                follower = candidate;
                            }
                        }
                    }
                }
                // Nothing is joined unless both neighbours are found, including when the clip has
                // no links at all.
                if (leader == null || follower == null) {
                    return;
                }
                aligned = AlignManager.getInstance().hasRule(leader, follower);
            }
            if (!aligned) {
                follower.setStartOffset(leader.getEndOffset());
                AlignManager.getInstance().applyRule(LeadAlign.class, leader, follower);
            }
        }
    }

    /**
     * Moves an added timeline to start after the latest ClipDuration clip, or at the sections
     * capacity when there is none. Every timeline child is shifted by that start. The last node
     * then gives up that amount of span, and if it is too short it collapses to 0 and the timeline
     * grows by the shortfall. Example: start 400 with a last span of 250 leaves 0 and adds 150 to
     * the timeline.
     */
    private void moveGap(Page page, ConnectorTool timeline) {
        int guard = Behavior.guard;
        Document2 project = page.getHostPanel();
        if (project.getSections().isActive() && canRipple(page)) {
            TextViewlet before = findNeighborBefore(page, null);
            int rippleStart;
            if (before == null) {
                rippleStart = project.getSections().getCapacity();
                if (guard != 0) {
                    rippleStart = before.getEndOffset();
                }
            } else {
                rippleStart = before.getEndOffset();
            }
            for (Node component : timeline.getChildren()) {
                component.setStartOffset(component.getStartOffset() + rippleStart);
                if (guard != 0) {
                    return;
                }
            }
            CurvePoint last = timeline.getLastNode();
            int endPos;
            if (last.getSpan() > rippleStart) {
                last.setSpan(last.getSpan() - rippleStart);
                if (guard != 0) {
                    endPos = rippleStart - last.getSpan();
                    last.setSpan(0);
                    timeline.setSpan(timeline.getSpan() + endPos);
                }
            } else {
                endPos = rippleStart - last.getSpan();
                last.setSpan(0);
                timeline.setSpan(timeline.getSpan() + endPos);
            }
            // Only a real preceding clip gets a lead rule to the timeline's first node.
            if (before != null) {
                CurvePoint block = timeline.getFirstNode();
                AlignManager.getInstance().applyRule(LeadAlign.class, before, block);
            }
        }
    }

    /**
     * Finds the kind-one ClipDuration clip that ends latest, other than the excluded clip. Because
     * the maximum starts at 0, clips ending at or before 0 are never chosen, and on a tie the
     * first one found is kept.
     */
    private TextViewlet findPreviousClip(Page page, TextViewlet exclude) {
        int guard = Behavior.guard;
        int maxMargin = 0;
        TextViewlet preceding = null;
        for (Node component : page.getChildren()) {
            if (component instanceof TextViewlet && component != exclude) {
                TextViewlet clip = (TextViewlet) component;
                if (clip.getEndOffset() > maxMargin && clip.getBehavior() instanceof ClipDuration && clip.isKindOne()) {
                    preceding = clip;
                    maxMargin = clip.getEndOffset();
                }
            }
            if (guard != 0) {
                break;
            }
        }
        return preceding;
    }

    /**
     * Like findPreviousClip, but any ClipDuration clip counts, whatever its kind.
     */
    private TextViewlet findNeighborBefore(Page page, TextViewlet exclude) {
        int guard = Behavior.guard;
        int maxMargin = 0;
        TextViewlet preceding = null;
        for (Node component : page.getChildren()) {
            if (component instanceof TextViewlet && component != exclude && component.getEndOffset() > maxMargin
                    && component.getBehavior() instanceof ClipDuration) {
                preceding = (TextViewlet) component;
                maxMargin = component.getEndOffset();
            }
            if (guard != 0) {
                break;
            }
        }
        return preceding;
    }

    /**
     * Finds the block-kind ClipDuration clip that starts earliest. The limit starts at the page
     * end plus 1, so clips starting after the page end are ignored, and on a tie the first one
     * found is kept.
     */
    private TextViewlet findNeighborAfter(Page page, TextViewlet previous) {
        int guard = Behavior.guard;
        int minLeftMargin = page.getEndOffset() + 1;
        TextViewlet following = null;
        for (Node component : page.getChildren()) {
            if (component instanceof TextViewlet) {
                TextViewlet view = (TextViewlet) component;
                if (view.getStartOffset() < minLeftMargin && view.getBehavior() instanceof ClipDuration && view.isBlockKind()) {
                    following = view;
                    minLeftMargin = view.getStartOffset();
                }
            }
            if (guard != 0) {
                break;
            }
        }
        return following;
    }

    /**
     * The gap handle is the first node of the page's toolbar, or null when the page has no
     * toolbar.
     */
    private CurvePoint findGapHandle(Page page) {
        ConnectorTool toolbar = page.getToolbar();
        if (toolbar != null) {
            return toolbar.getFirstNode();
        }
        return null;
    }

    /**
     * A one-character input gets one extra XOR with a fixed value before decodeString runs. Longer
     * inputs are returned unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    // Undoes the XOR masking of a string literal with a repeating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
