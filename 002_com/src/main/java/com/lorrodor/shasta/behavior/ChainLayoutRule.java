/*
 * Keeps the children of a ConnectorTool target laid out as a chain, checked against one LayoutSlot
 * per child that rebuildSlots creates at the end of each pass. applyLayout compares the current
 * children with those slots. If there are more children it calls fillGaps, and if there are fewer
 * it calls refreshOffsets. With an equal count it calls realignMismatched when some span changed,
 * and resizeMismatched otherwise. It then stretches the last child to the parent's end offset,
 * sizes the group to end where that child ends, and rebuilds the slots, so the next call compares
 * against this pass's result.
 */
package com.lorrodor.shasta.behavior;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ConnectorTool;

import java.util.ArrayList;

public class ChainLayoutRule extends Behavior {

    /**
     * typeName is what getTypeName returns. displayName is looked up through QResourceManager with
     * a key built the same way, once, when the class is initialised.
     */
    public static final String typeName = xorChars( prepareChars( "" ) );
    public static final String displayName = QResourceManager.getInstance().getString( xorChars( prepareChars( "" ) ) );
    /**
     * Holds the children of the group as of the last applyLayout, and is empty until the first
     * pass. findSlot matches entries by identity, so a child added since then has no entry.
     */
    private ArrayList<LayoutSlot> slots = new ArrayList<LayoutSlot>();

    @Override
    public Object clone() {
        ChainLayoutRule copy = (ChainLayoutRule) super.clone();
        // Gives the copy its own list of cloned slots, so a layout pass on the copy, which clears
        // and refills this list, cannot change the original's list.
        copy.slots = new ArrayList<LayoutSlot>();
        for ( LayoutSlot slot : slots ) {
            copy.slots.add( (LayoutSlot) slot.clone() );
        }
        return copy;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    public boolean isMovable() {
        return false;
    }

    @Override
    public void applyLayout() {
        // Does nothing when disabled or when the target is not a ConnectorTool. With no slots yet,
        // as on the first pass, reconciliation is skipped and only the tail stretch and the slot
        // rebuild run.
        if ( !isEnabled() ) {
            return;
        }
        Node node = getTarget();
        if ( !(node instanceof ConnectorTool) ) {
            return;
        }
        ConnectorTool group = (ConnectorTool) node;
        if ( !slots.isEmpty() ) {
            if ( group.getChildCount() > slots.size() ) {
                fillGaps( group );
            } else if ( group.getChildCount() < slots.size() ) {
                refreshOffsets( group );
            } else {
                // With equal counts, a span that differs from its slot's duration means spans
                // changed. Otherwise resizeMismatched looks for a start that moved instead.
                boolean mismatch = false;
                for ( Node child : group.getChildren() ) {
                    LayoutSlot slot = findSlot( child );
                    if ( slot != null ) {
                        if ( slot.getDuration() != child.getSpan() ) {
                            mismatch = true;
                            break;
                        }
                    }
                }
                if ( mismatch ) {
                    realignMismatched( group );
                } else {
                    resizeMismatched( group );
                }
            }
        }
        // Butts the last child against the end of the one before it. A lone child at index 0 keeps
        // its start.
        CurvePoint lastChild = group.getLastNode();
        int lastIdx = group.indexOfChild( lastChild );
        if ( lastIdx > 0 ) {
            lastChild.setStartOffset( group.getChildAt( lastIdx - 1 ).getEndOffset() );
        }
        // Stretches the last child to reach the parent's end offset. For example, parent end 120
        // and last start 100 give span 20, while a start at or past 120 gives span 0.
        int parentOffset = group.getParent().getEndOffset();
        int offset = 0;
        if ( lastChild.getStartOffset() < parentOffset ) {
            offset = parentOffset - lastChild.getStartOffset();
        }
        lastChild.setSpan( offset );
        group.setStartOffset( 0 );
        group.setSpan( lastChild.getEndOffset() );
        // Rebuilds the slots last, so they describe the offsets just set.
        rebuildSlots( group );
    }

    @Override
    public int computeExtent() {
        // Takes the largest end offset among all children except the last, because the loop stops
        // one short. The result is 0 when the target is not a ConnectorTool or has at most one
        // child.
        int extent = 0;
        Node node = getTarget();
        if ( node != null && node instanceof ConnectorTool ) {
            ConnectorTool group = (ConnectorTool) node;
            for ( int i = 0; i < group.getChildCount() - 1; i++ ) {
                Node child = group.getChildAt( i );
                extent = Math.max( extent, child.getEndOffset() );
            }
        }
        return extent;
    }

    private void fillGaps( ConnectorTool group ) {
        // A child with no slot was added since the last pass, so it is started at its
        // predecessor's end offset. A new first child keeps its own start.
        for ( Node child : group.getChildren() ) {
            LayoutSlot slot = findSlot( child );
            if ( slot == null ) {
                int idx = group.indexOfChild( child );
                if ( idx > 0 ) {
                    // Missing slot — seat this child right after its predecessor.
                    Node prev = group.getChildAt( idx - 1 );
                    child.setStartOffset( prev.getEndOffset() );
                }
            }
        }
        realignMismatched( group );
    }

    private void refreshOffsets( ConnectorTool group ) {
        // Used when children were removed. realignMismatched acts only on the children that still
        // have slots.
        realignMismatched( group );
    }

    private void realignMismatched( ConnectorTool group ) {
        // Each child whose span no longer matches its slot's duration repositions every child
        // after it. With several such children, the later ones get repositioned again from each of
        // their indexes.
        for ( Node child : group.getChildren() ) {
            LayoutSlot slot = findSlot( child );
            if ( slot != null && slot.getDuration() != child.getSpan() ) {
                realignFrom( group, child );
            }
        }
    }

    private void realignFrom( ConnectorTool group, Node start ) {
        // Keeps each later child the same gap after its predecessor as its slot had after the
        // previous slot. For example, previous slot start 10 and duration 20, with this slot at
        // 35, give gap 5, so the child starts 5 past its predecessor's current end. Children
        // without a slot, or whose slot is first in the list, stay put.
        int idx = group.indexOfChild( start );
        for ( int i = idx + 1; i < group.getChildCount(); i++ ) {
            Node child = group.getChildAt( i );
            LayoutSlot slot = findSlot( child );
            if ( slot != null ) {
                int slotIdx = slots.indexOf( slot );
                if ( slotIdx > 0 ) {
                    LayoutSlot prev = slots.get( slotIdx - 1 );
                    // The gap comes from neighbours in the slot list, while the base end comes
                    // from the group neighbour at i - 1.
                    int gap = slot.getStart() - (prev.getStart() + prev.getDuration());
                    Node prevChild = group.getChildAt( i - 1 );
                    child.setStartOffset( prevChild.getEndOffset() + gap );
                }
            }
        }
    }

    private void resizeMismatched( ConnectorTool group ) {
        // Only the first child whose start differs from its slot's start is handled in each pass.
        for ( Node child : group.getChildren() ) {
            LayoutSlot slot = findSlot( child );
            if ( slot != null ) {
                if ( slot.getStart() != child.getStartOffset() ) {
                    resizeFrom( group, child );
                    return;
                }
            }
        }
    }

    private void resizeFrom( ConnectorTool group, Node start ) {
        // The caller passes only a child that has a slot. An earlier start is clamped so it cannot
        // overlap the predecessor's end, or 0 for the first child. For example, slot start 50
        // moved to 30 with the predecessor ending at 40 gives start 40 and shift -10. Every later
        // child is then placed at its own slot start plus the shift, moving the chain as a block.
        int idx = group.indexOfChild( start );
        LayoutSlot slot = findSlot( start );
        int shift = start.getStartOffset() - slot.getStart();
        if ( shift < 0 ) {
            int prevEnd = 0;
            if ( idx > 0 ) {
                Node prevChild = group.getChildAt( idx - 1 );
                prevEnd = prevChild.getEndOffset();
            }
            if ( start.getStartOffset() < prevEnd ) {
                start.setStartOffset( prevEnd );
                shift = start.getStartOffset() - slot.getStart();
            }
        }
        if ( shift != 0 ) {
            for ( int i = idx + 1; i < group.getChildCount(); i++ ) {
                Node child = group.getChildAt( i );
                LayoutSlot childSlot = findSlot( child );
                child.setStartOffset( childSlot.getStart() + shift );
            }
        }
    }

    private LayoutSlot findSlot( Node node ) {
        // Linear search by reference identity that returns null for a node with no slot.
        for ( LayoutSlot slot : slots ) {
            if ( slot.getComponent() == node ) {
                return slot;
            }
        }
        return null;
    }

    private void rebuildSlots( ConnectorTool group ) {
        // Replaces all slots with one new LayoutSlot per current child in group order, so slot
        // order matches child order until the children change.
        slots.clear();
        for ( Node child : group.getChildren() ) {
            slots.add( new LayoutSlot( child ) );
        }
    }

    private static char[] prepareChars( String value ) {
        // XORs the character with a fixed key only when there is exactly one. Other lengths pass
        // through unchanged.
        char[] chars = value.toCharArray();
        if ( chars.length == 1 ) {
            chars[ 0 ] ^= 0x1e;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String xorChars( char[] chars ) {
        // XORs each character in place with a key picked by its index modulo 5, then interns the
        // result so equal names share one instance.
        for ( int i = 0; i < chars.length; i++ ) {
            switch ( i % 5 ) {
                case 0:
                    chars[ i ] ^= (char) 42;
                    continue;
                case 1:
                    chars[ i ] ^= (char) 117;
                    continue;
                case 2:
                    chars[ i ] ^= (char) 88;
                    continue;
                case 3:
                    chars[ i ] ^= (char) 1;
                    continue;
                default:
                    chars[ i ] ^= (char) 30;
                    continue;
            }
        }
        return new String( chars ).intern();
    }

}
