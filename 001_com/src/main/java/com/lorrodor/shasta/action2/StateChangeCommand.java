package com.lorrodor.shasta.action2;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;

/**
 * Undoable edit restoring the states of shapes.
 */
final class StateChangeCommand extends ActionUndoableEdit
{
    /**
     * List holding the items and their former states
     */
    private LinkedList<ShapeState> undoList;

    /**
     * List holding the items and their current states
     */
    private LinkedList<ShapeState> redoList;

    /**
     * Construct an UndoableEdit that can be used to undo and redo the change.
     * 
     * @param action
     *            The Action that executed the change
     * @param undoList
     *            List holding the items and their original state
     * @param redoList
     *            List holding the items and their new state
     */
    public StateChangeCommand(BaseAction action, LinkedList<ShapeState> undoList, LinkedList<ShapeState> redoList)
    {
        super(action);
        this.undoList = undoList;
        this.redoList = redoList;
    }

    @Override
    public void undo() throws CannotUndoException
    {
        super.undo();
        applyStates(undoList);
    }

    @Override
    public void redo() throws CannotRedoException
    {
        super.redo();
        applyStates(redoList);
    }

    /**
     * Apply the states form the list to the corresponding shapes.
     * 
     * @param list
     *            List of states to apply
     */
    protected void applyStates(LinkedList<ShapeState> list)
    {
        Iterator<ShapeState> it = list.iterator();
        while (it.hasNext())
        {
            ShapeState shapeState = it.next();
            Page shape = shapeState.getShape();
            shape.setVisible(shapeState.isFlagged());

            SelectionModel.getInstance().select(this, shape);
            DocumentManager.getInstance().notifyUpdated(shape);
        }
    }
}
