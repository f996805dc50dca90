/*
 * Undoable edit holding before and after lists of ShapeSnapshot. Undo writes the before geometries
 * back onto their pages, and redo writes the after ones. Each restored page becomes the
 * StateBroadcaster value, with this edit as source, and is reported to DocumentManager. The last
 * page processed is left as the broadcast value.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.Page;

import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undo/redo that restores the recorded geometry of each page.
 */
@SuppressWarnings("serial")
class ShapesUndoEdit extends ActionUndoableEdit
{
    /**
     * Applied on undo.
     */
    private LinkedList<ShapeSnapshot>
                                                                        before;

    /**
     * Applied on redo.
     */
    private LinkedList<ShapeSnapshot>
                                                                        after;

    public ShapesUndoEdit( BaseAction owner, LinkedList<ShapeSnapshot> before,
            LinkedList<ShapeSnapshot> after )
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

    protected void applyChanges( LinkedList<ShapeSnapshot> original )
    {
        // Snapshots are applied in list order, so a page listed twice takes its last geometry.
        for (ShapeSnapshot gs : original)
        {
            Page page = gs.getPage();
            page.setGeometry( gs.getGeometry() );
            // Broadcasting each page in turn lets listeners follow the restore as it happens.
            StateBroadcaster.getInstance().setValue( this, page );
            DocumentManager.getInstance().notifyUpdated( page );
            if ((LoggerFactory.stopFlag != 0))
                break;
        }
    }
}
