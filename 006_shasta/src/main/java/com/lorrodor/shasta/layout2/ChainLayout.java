/*
 * Re-lays out the children of a ConnectorTool as a chain and keeps a list of Extent records, one
 * per child, taken at the end of each run. The next apply compares the children with those
 * records. Children that are new, lengthened or shortened push the later ones along so recorded
 * gaps are kept. A child moved by hand drags the later children with it. Finally the last child is
 * stretched to the parent's end offset and the path's own span is set to cover the whole chain.
 */
package com.lorrodor.shasta.layout2;

import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Flags;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ChainLayout extends Behavior {
    private static final Logger LOGGER;
    public static final String TITLE;
    public static final String DESCRIPTION;
    /**
     * One Extent per child, matched to its node by identity through getTarget; comparing getStart
     * and getLength with the live node shows what changed since the last apply.
     */
    private ArrayList<Extent> entries;
    /**
     * When false, apply stops refreshing entries, so later runs keep comparing against the last
     * list that was built.
     */
    private boolean enabled2;
    
    public ChainLayout() {
        this.enabled2 = true;
        this.entries = new ArrayList<Extent>();
    }
    
    @Override
    public Object clone() {
        // The entries list is replaced and each Extent cloned, so the copy and the original never
        // share or change each other's list.
        final ChainLayout o = (ChainLayout)super.clone();
        o.entries = new ArrayList<Extent>();
        for (final Extent ex : this.entries) {
            // If skipRemaining is set, the copy is returned with only the entries cloned so far.
            if (skipRemaining) {
                return o;
            }
            o.entries.add((Extent)ex.clone());
            if (skipRemaining) {
                break;
            }
        }
        return o;
    }
    
    @Override
    public String getName() {
        return ChainLayout.TITLE;
    }
    
    @Override
    public String getLabel() {
        return ChainLayout.DESCRIPTION;
    }
    
    @Override
    public boolean isCollection() {
        return false;
    }
    
    @Override
    public boolean isConditional() {
        return false;
    }
    
    public boolean getEnabled() {
        return this.enabled2;
    }
    
    public void setEnabled2(final boolean enabled2) {
        this.enabled2 = enabled2;
    }
    
    @Override
    public void apply(final Node node) {
        // Only ConnectorTool nodes are laid out; any other node is left untouched.
        if (!(node instanceof ConnectorTool)) {
            return;
        }
        final ConnectorTool path = (ConnectorTool)node;
        // With no recorded entries there is nothing to compare, so only the final-node stretch
        // below runs, and it builds the first list of entries.
        if (!this.entries.isEmpty()) {
            adjust: {
                // More children than entries means some were added; fillGaps places them. Fewer
                // means some were removed; reflow handles that. In both cases the labelled block
                // is left unless skipRemaining is set.
                if (path.getChildCount() > this.entries.size()) {
                    this.fillGaps(path);
                    if (!skipRemaining) {
                        break adjust;
                    }
                }
                if (path.getChildCount() < this.entries.size()) {
                    this.reflow(path);
                    if (!skipRemaining) {
                        break adjust;
                    }
                }
                // Same child count: a changed length on any child takes priority, and position
                // changes are checked only when no length changed.
                boolean offsetsChanged = false;
                for (final Node n : path.getChildren()) {
                    final Extent ex = this.findEntry(n);
                    if (skipRemaining) {
                        break;
                    }
                    if (ex != null && ex.getLength() != n.getSpan()) {
                        offsetsChanged = true;
                        break;
                    }
                }
                if (offsetsChanged) {
                    this.updateOffsets(path);
                } else {
                    this.realignAll(path);
                }
            }
        }
        final CurvePoint finalNode = path.getLastNode();
        final int ix = path.indexOfChild(finalNode);
        // The first child has no predecessor, so it keeps its start.
        if (ix > 0) {
            finalNode.setStartOffset(path.getChildAt(ix - 1).getEndOffset());
        }
        final int pathOffset = path.getParent().getEndOffset();
        int finalSize = 0;
        // The last child runs to the parent's end offset. Example: parent ends at 500 and last
        // child starts at 320, so its span is 180; if it already starts past 500 the span is 0.
        if (finalNode.getStartOffset() < pathOffset) {
            finalSize = pathOffset - finalNode.getStartOffset();
        }
        finalNode.setSpan(finalSize);
        path.setStartOffset(0);
        path.setSpan(finalNode.getEndOffset());
        if (this.enabled2) {
            this.rebuildEntries(path);
        }
    }
    
    /**
     * A child with no entry is new; it is placed right at its predecessor's end offset, except at
     * index 0. updateOffsets then restores the gaps around lengthened or shortened children.
     */
    private void fillGaps(final ConnectorTool path) {
        for (final Node n : path.getChildren()) {
            final Extent ex = this.findEntry(n);
            if (skipRemaining) {
                return;
            }
            if (ex != null) {
                continue;
            }
            final int i = path.indexOfChild(n);
            if (i <= 0) {
                continue;
            }
            n.setStartOffset(path.getChildAt(i - 1).getEndOffset());
            if (skipRemaining) {
                break;
            }
        }
        this.updateOffsets(path);
    }
    
    private void reflow(final ConnectorTool path) {
        this.updateOffsets(path);
    }
    
    /**
     * For each child whose span differs from its recorded length, every later child is re-placed
     * by shiftFollowing.
     */
    private void updateOffsets(final ConnectorTool path) {
        for (final Node n : path.getChildren()) {
            final Extent ex = this.findEntry(n);
            if (ex != null && ex.getLength() != n.getSpan()) {
                this.shiftFollowing(path, n);
            }
            if (skipRemaining) {
                break;
            }
        }
    }
    
    /**
     * Re-places each later child at its predecessor's end offset plus the gap recorded between its
     * own entry and the entry before it. Example: the earlier entry starts at 100 with length 50
     * and this one starts at 170, so the gap is 20; if the predecessor now ends at 180, the child
     * starts at 200. A child without an entry, or whose entry is first in the list, stays where it
     * is.
     */
    private void shiftFollowing(final ConnectorTool path, final Node source) {
        for (int i = path.indexOfChild(source) + 1; i < path.getChildCount(); ++i) {
            final Node n = path.getChildAt(i);
            final Extent ex = this.findEntry(n);
            if (ex != null) {
                final int index = this.entries.indexOf(ex);
                if (index > 0) {
                    final Extent previous = this.entries.get(index - 1);
                    final int delta = ex.getStart() - (previous.getStart() + previous.getLength());
                    final int x = path.getChildAt(i - 1).getEndOffset();
                    n.setStartOffset(x + delta);
                }
            }
            if (skipRemaining) {
                break;
            }
        }
    }
    
    /**
     * Only the first child whose start differs from its record is handled, and the method then
     * returns unless skipRemaining is set.
     */
    private void realignAll(final ConnectorTool path) {
        for (final Node n : path.getChildren()) {
            final Extent ex = this.findEntry(n);
            if (ex != null && ex.getStart() != n.getStartOffset()) {
                this.shiftSubsequent(path, n);
                if (!skipRemaining) {
                    return;
                }
            }
            if (skipRemaining) {
                break;
            }
        }
    }
    
    /**
     * Moves every later child by as much as the source has moved since its record. The source must
     * have an entry, because the code reads its start. A move to the left is clamped to the
     * predecessor's end offset, or to 0 for the first child. Example: recorded start 200, now at
     * 150, predecessor ends at 180, so the source goes to 180 and the later children move 20 to
     * the left.
     */
    private void shiftSubsequent(final ConnectorTool path, final Node source) {
        final int index = path.indexOfChild(source);
        final Extent ex = this.findEntry(source);
        int delta = source.getStartOffset() - ex.getStart();
        if (delta < 0) {
            int pos = 0;
            if (index > 0) {
                pos = path.getChildAt(index - 1).getEndOffset();
            }
            if (source.getStartOffset() < pos) {
                source.setStartOffset(pos);
                delta = source.getStartOffset() - ex.getStart();
            }
        }
        if (delta != 0) {
            for (int i = index + 1; i < path.getChildCount(); ++i) {
                final Node n = path.getChildAt(i);
                n.setStartOffset(n.getStartOffset() + delta);
                if (skipRemaining) {
                    break;
                }
            }
        }
    }
    
    /**
     * Linear search by reference identity; returns null when the node has no entry.
     */
    private Extent findEntry(final Node node) {
        for (final Extent ex : this.entries) {
            if (ex.getTarget() == node) {
                return ex;
            }
            if (skipRemaining) {
                break;
            }
        }
        return null;
    }
    
    /**
     * Replaces the whole list with one new Extent per current child, in child order.
     */
    private void rebuildEntries(final ConnectorTool path) {
        this.entries.clear();
        for (final Node n : path.getChildren()) {
            this.entries.add(new Extent(n));
            if (skipRemaining) {
                break;
            }
        }
    }
    
    /**
     * XORs each character in place with a five-character key that repeats by position modulo 5,
     * then returns the interned string.
     */
    private static String transformText(final char[] charArray) {
        final int n = charArray.length;
        int i = 0;
        while (i < n) {
            char c = charArray[i];
            switch (i % 5) {
                case 0: {
                    c ^= 'o';
                    break;
                }
                case 1: {
                    c ^= 'w';
                    break;
                }
                case 2: {
                    c ^= 'p';
                    break;
                }
                case 3: {
                    c ^= 'D';
                    break;
                }
                default: {
                    c ^= '\u0018';
                    break;
                }
            }
            charArray[i] = c;
            ++i;
        }
        return new String(charArray).intern();
    }
    
    /**
     * A one-character input has that character XORed with the key's last character before
     * transformText is applied.
     */
    private static char[] transformChars(final String s) {
        final char[] a = s.toCharArray();
        if (a.length == 1) {
            final char[] array = a;
            final int n = 0;
            array[n] ^= '\u0018';
        }
        return a;
    }
    
    static {
        TITLE = transformText(transformChars(""));
        DESCRIPTION = QResourceManager.getInstance().getString(transformText(transformChars("")));
        LOGGER = Flags.getLogger(transformText(transformChars("")));
    }
}
