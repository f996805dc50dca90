/*
 * Undoable edit that sets the curved flag on a fixed list of MotionPaths. undo sets it false and
 * redo sets it true, each after the base class step. Every path is reported to the
 * DocumentManager, and the stored target is selected again afterward.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.LoggerFactory;

import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.document.DocumentManager;

class VisibilityUndoEdit extends ActionUndoableEdit {
    private Object target;
    private List<MotionPath> items;

    public VisibilityUndoEdit(BaseAction action,
        Object target, LinkedList<MotionPath> selectedItems) {
        super(action);
        this.target = target;
        // The list reference is kept, not copied, so later changes to that list change which paths
        // undo and redo touch.
        this.items = selectedItems;
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        applyVisibility(false);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        applyVisibility(true);
    }

    protected void applyVisibility(boolean curved) {
        boolean halt = (LoggerFactory.stopFlag != 0);
        for (MotionPath item : items) {
            // Each path is changed and announced one at a time, in list order.
            item.setCurved(curved);
            DocumentManager.getInstance().notifyUpdated(item);
            if (halt)
                return;
            if (halt)
                break;
        }
        // Reselects the stored target, with this edit as the source.
        SelectionManager.getInstance().select(this, target);
    }
}
