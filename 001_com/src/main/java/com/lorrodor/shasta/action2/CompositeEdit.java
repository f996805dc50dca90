/*
 * Undoable edit that takes a set of nodes out of one group on redo and puts them back on undo. It
 * also handles three more kinds of change: items in owner child lists, items in parent child
 * lists, and layout items on their tracks. The constructor records each node's index, and each
 * setter must be called before undo or redo because both methods iterate those lists without null
 * checks.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

final class CompositeEdit extends ActionUndoableEdit
{
    private ItemGroup parent;
    /**
     * Each node is paired with the index it had in the group when the constructor ran. Undo
     * reinserts the nodes at these indices in list order.
     */
    private List<IndexedNode> removals;
    private List<ItemPosition> insertions;
    private List<ChildInsertion> childInsertions;
    private List<LayoutItem> decorations;


    public CompositeEdit( final BaseAction action, final ItemGroup group, final Collection<?> nodes )
    {
        super( action );

        parent = group;

        removals = new LinkedList<IndexedNode>();

        // The unchecked cast means an element that is not a Node fails with ClassCastException
        // inside this loop.
        for ( Node n : (Collection<Node>)nodes )
        {
            int i = parent.indexOfChild( n );

            removals.add( new IndexedNode( i, n ) );

        }
    }


    public void setInsertions( final List<ItemPosition> insertions )
    {
        // Each setter copies its argument into a new list, so later changes to the caller's list
        // do not alter this edit.
        this.insertions = new LinkedList<ItemPosition>( insertions );
    }


    public void setChildInsertions( final List<ChildInsertion> insertions )
    {
        childInsertions = new LinkedList<ChildInsertion>( insertions );
    }


    public void setDecorations( final List<LayoutItem> decorations )
    {
        this.decorations = new LinkedList<LayoutItem>( decorations );
    }


    @Override
    public void undo()
        throws CannotUndoException
    {

        LinkedList<Node> rebuiltSelection = new LinkedList<Node>();


        for ( IndexedNode n : removals )
        {
            final Node item = n.getNode();

            parent.insertChild( item, n.getIndex() );

            rebuiltSelection.add( item );
        }


        for ( ItemPosition s : insertions )
        {
            s.getOwner().getChildren().add( s.getIndex(), s.getItem() );
        }


        for ( ChildInsertion ci : childInsertions )
        {
            ci.getParent().getChildren().add( ci.getIndex(), ci.getItem() );

        }

        for ( LayoutItem d : decorations )
        {
            d.getTrack().add( d );
        }

        super.undo();

        // Notification follows all four restore loops, so it is sent only after every change is
        // back in place.
        DocumentManager.getInstance().notifyUpdated( parent );

        // The nodes that were put back become the selection, in the order of the removals list.
        SelectionModel.getInstance().selectAll( this, rebuiltSelection );
    }


    @Override
    public void redo()
        throws CannotRedoException
    {
        // Each pass overwrites this, so only the last removal decides what gets selected. With
        // children A,B,C, removing B at index 1 leaves A,C and picks C. Removing C at index 2
        // leaves A,B; 2 exceeds the last index 1, so B is picked.
        Node singleSelectedItem = null;

        for ( IndexedNode n : removals )
        {
            // The index is read before removal, so it names the slot the node vacates. A value of
            // -1 keeps the previous choice.
            final int i = parent.indexOfChild( n.getNode() );

            parent.removeChild( n.getNode() );

            if( parent.getChildCount() == 0 ) {

                singleSelectedItem = null;
            } else if( i > parent.getChildCount() - 1 ) {
                singleSelectedItem = parent.getChildAt( parent.getChildCount() - 1 );

            } else if( i != -1 ) {
                singleSelectedItem = parent.getChildAt( i );
            }
        }


        for ( ItemPosition s : insertions )
        {
            s.getOwner().getChildren().remove( s.getItem() );
        }


        for ( ChildInsertion ci : childInsertions )
        {
            ci.getParent().getChildren().remove( ci.getItem() );
        }

        for ( LayoutItem d : decorations )
        {
            d.getTrack().removeLink( d );
        }

        super.redo();

        // The selection is cleared before the update notification, and the neighbour is selected
        // after it.
        SelectionModel.getInstance().clearSelection( this );

        DocumentManager.getInstance().notifyUpdated( parent );

        if( singleSelectedItem != null ) {
            SelectionModel.getInstance().select( this, singleSelectedItem );
        }
    }

}
