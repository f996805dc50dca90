/*
 * Selection action that moves a node after an anchor child chosen from the constructor's index, or
 * sends the node to the back when the index is negative.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action4.SelectionAction;
import com.lorrodor.shasta.view.Node;

public final class InsertChildAction extends SelectionAction
{
    /**
     * Apply may lower this to the parent's child count, and the change lasts for later calls.
     */
    private int index;
    /**
     * Looked up on the first call that needs it, then reused for every later node.
     */
    private Node anchor;


    public InsertChildAction( final int index )
    {
        super( null, null );
        this.index = index;
        this.anchor = null;
    }


    @Override
    protected void apply( final Node node )
    {
        final Node group = node.getParent();

        // A node without a parent is left unchanged.
        if( group == null ) {
            return;
        }

        if( anchor == null ) {

            if( index < 0 ) {
                group.sendToBack( node );

                return;
            }

            if( index >= group.getChildCount() ) {
                index = group.getChildCount();
            }

            anchor = node.getParent().getChildAt( index );
        }

        if( anchor != null ) {

            group.moveAfter( node, anchor );

        }

    }

}
