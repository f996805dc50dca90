package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;

import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit of the fill colors of pages: undo restores the colors recorded
 * before the change, redo the colors recorded after it.
 */
class ColorChangeEdit extends ActionUndoableEdit {
    private LinkedList<ColorHolder> before;
    private LinkedList<ColorHolder> after;

    public ColorChangeEdit(BaseAction action, LinkedList<ColorHolder> before, LinkedList<ColorHolder> after) {
        super(action);
        this.before = before;
        this.after = after;
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        applyColors(before);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        applyColors(after);
    }

    private void applyColors(LinkedList<ColorHolder> holders) {
        for (ColorHolder holder : holders) {
            Page page = holder.getComponent();
            page.setBackground(holder.getColor());
            DocumentManager.getInstance().notifyUpdated(page);
        }
    }
}
