/*
 * Undoable edit holding two lists of ColorSnapshot, one taken before a change and one after. Undo
 * writes each before snapshot's background color back onto its page, and redo does the same with
 * the after list. Each page touched is selected, with this edit as source, and reported to
 * DocumentManager.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.Page;

import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undo/redo that restores the recorded background of each page.
 */
class PropertyChangesEdit extends ActionUndoableEdit
{
    /**
     * Applied on undo, pairing each page with its earlier background.
     */
    private LinkedList<ColorSnapshot> before;
    /**
     * Applied on redo.
     */
    private LinkedList<ColorSnapshot> after;

    public PropertyChangesEdit( BaseAction owner,
            LinkedList<ColorSnapshot> before, LinkedList<ColorSnapshot> after )
    {
        super( owner );
        this.before = before;
        this.after = after;
    }

    @Override
    public void undo() throws CannotUndoException
    {
        super.undo();
        applyChanges( this.before );
    }

    @Override
    public void redo() throws CannotRedoException
    {
        super.redo();
        applyChanges( this.after );
    }

    protected void applyChanges( LinkedList<ColorSnapshot> original )
    {
        // Snapshots are applied in list order, so a page listed twice ends with its last entry's
        // color.
        for (ColorSnapshot cs : original)
        {
            Page page = cs.getPage();
            page.setBackgroundColor( cs.getBackground() );
            // Because selection happens inside the loop, the last page processed ends up selected.
            SelectionManager.getInstance().select( this, page );
            DocumentManager.getInstance().notifyUpdated( page );
            if ((LoggerFactory.stopFlag != 0))
                break;
        }
    }
}
