package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable insertion of pasted pages into a page group (PasteAction2.insertNodes).
 * Pages whose connector was cut back for the insertion are recorded with
 * addChanged before the change, and get their connector points back on undo.
 */
final class PageInsertEdit extends ActionUndoableEdit
{
    private ItemGroup group;
    private final LinkedList<Page> inserted = new LinkedList<Page>();
    private final LinkedList<Integer> insertedAt = new LinkedList<Integer>();
    private final LinkedList<Page> changed = new LinkedList<Page>();
    private final LinkedList<List<Node>> changedBefore = new LinkedList<List<Node>>();
    private final LinkedList<List<Node>> changedAfter = new LinkedList<List<Node>>();
    private List<Object> selectionBefore;
    private List<Object> selectionAfter;


    PageInsertEdit( BaseAction action )
    {
        super( action );
        selectionBefore = new LinkedList<Object>( SelectionModel.getInstance().getSelectionList() );
    }


    public void setGroup( ItemGroup group )
    {
        this.group = group;
    }


    /** Records the connector points of a page before they are changed. */
    public void addChanged( Page page )
    {
        changed.add( page );
        changedBefore.add( snapshot( page ) );
    }


    /** Records a page already put into the group, with its place there. */
    public void addInserted( Page page )
    {
        inserted.add( page );
        insertedAt.add( group.indexOfChild( page ) );
    }


    public void commit()
    {
        for ( Page page : changed ) {
            changedAfter.add( snapshot( page ) );
        }
        selectionAfter = new LinkedList<Object>( SelectionModel.getInstance().getSelectionList() );
        super.postEdit();
    }


    @Override
    public void undo()
        throws CannotUndoException
    {
        super.undo();

        for ( Page page : inserted ) {
            group.removeChild( page );
        }
        restore( changedBefore );

        SelectionModel.getInstance().clearSelection( this );
        DocumentManager.getInstance().notifyUpdated( group );
        SelectionModel.getInstance().selectAll( this, selectionBefore );
    }


    @Override
    public void redo()
        throws CannotRedoException
    {
        super.redo();

        restore( changedAfter );
        for ( int i = 0; i < inserted.size(); i++ ) {
            group.insertChild( inserted.get( i ), insertedAt.get( i ) );
        }

        DocumentManager.getInstance().notifyUpdated( group );
        SelectionModel.getInstance().selectAll( this, selectionAfter );
    }


    private static List<Node> snapshot( Page page )
    {
        ConnectorTool flow = page.getToolbar();
        return flow == null ? null : new ArrayList<Node>( flow.getChildren() );
    }


    private void restore( List<List<Node>> states )
    {
        for ( int i = 0; i < changed.size() && i < states.size(); i++ ) {
            ConnectorTool flow = changed.get( i ).getToolbar();
            List<Node> state = states.get( i );
            if ( flow != null && state != null ) {
                flow.getChildren().clear();
                flow.getChildren().addAll( state );
            }
        }
    }
}
