/*
 * Undo edit for one Node that keeps whole-state snapshots. The constructor captures a
 * DocumentModel before the change, and finishEdit captures another after it, passing the edit on
 * only when the two differ. undo and redo flush the node, read the matching snapshot back into it,
 * select it and make it the current document.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentModel;
import com.lorrodor.shasta.exception.WrappedException;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SingleUndoEdit
    extends ActionUndoableEdit
{
    private Node target;

    private DocumentModel beforeState;

    private DocumentModel afterState;

    
    public SingleUndoEdit(QAction owner,
                          Node target)
    {
        super(owner);
        this.target = target;
        this.beforeState = new DocumentModel();
        // Any exception during capture is rethrown wrapped in WrappedException, so the constructor
        // declares no checked exception.
        try
        {
            beforeState.setParent(this.target);
        }
        catch (Exception ex)
        {
            throw new WrappedException(ex);
        }
    }

    
    @Override
    public void finishEdit()
    {
        afterState = new DocumentModel();
        try
        {
            afterState.setParent(target);
        }
        catch (Exception ex)
        {
            throw new WrappedException(ex);
        }
        // When the before and after snapshots are equal, super.finishEdit is skipped.
        if (!beforeState.equals(afterState))
        {
            super.finishEdit();
        }
    }

    
    public void undo()
        throws CannotUndoException
    {
        super.undo();
        applyState(beforeState);
    }

    
    public void redo()
        throws CannotRedoException
    {
        super.redo();
        applyState(afterState);
    }

    
    protected void applyState(Object state)
    {
        int flag = QAction.debugFlag;
        DocumentModel model = (DocumentModel) state;
        // Flushes the node before the snapshot is read into it, together with its root.
        target.flush();
        try
        {
            model.readInto(target.getRoot(), target);
        }
        catch (Exception ex)
        {
            throw new WrappedException(ex);
        }
        SelectionManager.getInstance().select(this, target);
        DocumentController.getInstance().setDocument(target);
        // When LoggerFactory.stopFlag is nonzero, debugFlag becomes the value read at entry plus
        // one.
        if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
        {
            QAction.debugFlag = flag + 1;
        }
    }
}
