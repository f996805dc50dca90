/*
 * Undoable edit that sets the curved flag on a recorded list of MotionPath items. Undo sets each
 * item curved and redo sets each one straight. Each item is reported to DocumentManager as it
 * changes, and the owner object is then reselected.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.MotionPath;

import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undo/redo for the curved state of link chains.
 */
@SuppressWarnings("serial")
class ItemsUndoEdit extends ActionUndoableEdit
{
    /**
     * Object reselected after an undo or redo, with this edit as the selection source.
     */
    private Object owner;
    /**
     * The list reference passed to the constructor is kept, not copied.
     */
    private List<MotionPath> items;

    public ItemsUndoEdit( BaseAction action, Object owner, LinkedList<MotionPath> items )
    {
        super(action);
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void undo() throws CannotUndoException
    {
        super.undo();
        applyItems(true);
    }

    @Override
    public void redo() throws CannotRedoException
    {
        super.redo();
        applyItems(false);
    }

    protected void applyItems( boolean undo )
    {
        // The flag is written as passed: undo passes true, leaving the items curved, and redo
        // passes false, leaving them straight.
        for (MotionPath item : this.items)
        {
            item.setCurved(undo);
            DocumentManager.getInstance().notifyUpdated(item);
            if ((LoggerFactory.stopFlag != 0))
                return;
        }
        // Selection is restored once, after the loop.
        SelectionManager.getInstance().select(this, this.owner);
    }
}
