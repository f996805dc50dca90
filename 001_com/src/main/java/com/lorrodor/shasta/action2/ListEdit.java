/*
 * Undoable edit that replays page background colour changes. Undo applies the undo list and redo
 * applies the redo list, each after the superclass call.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.view.Page;

import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

final class ListEdit extends ActionUndoableEdit
{
    private LinkedList<ElementChange> undoList;
    private LinkedList<ElementChange> redoList;


    public ListEdit( BaseAction action, LinkedList<ElementChange> undoList, LinkedList<ElementChange> redoList )
    {
        super( action );

        // Both lists are kept by reference, so changes the caller makes to them later show up when
        // the edit is replayed.
        this.undoList = undoList;
        this.redoList = redoList;
    }


    @Override
    public void undo()
        throws CannotUndoException
    {
        super.undo();

        applyEntries( undoList );
    }


    @Override
    public void redo()
        throws CannotRedoException
    {
        super.redo();

        applyEntries( redoList );
    }


    protected void applyEntries( LinkedList<ElementChange> list )
    {
        // For each entry, in list order, this sets that page's colour, selects the page and
        // notifies the document manager. With several entries this happens once per entry, and an
        // empty list changes nothing.
        for ( ElementChange dc : list ) {

            Page page = dc.getPage();

            page.setBackgroundColor( dc.getColor() );

            SelectionModel.getInstance().select( this, page );

            DocumentManager.getInstance().notifyUpdated( page );
        }
    }

}
