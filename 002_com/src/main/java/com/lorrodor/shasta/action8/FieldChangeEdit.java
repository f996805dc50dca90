package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undo edit of a page background change: undo puts back the colors recorded before
 * the change, redo the colors recorded after it (lists of {@link ColorEntry};
 * as 011 ui.menu.ListRestoreEdit restores its entries).
 */
class FieldChangeEdit extends ActionUndoableEdit {

    private LinkedList before;
    private LinkedList after;

    FieldChangeEdit(BaseAction action, LinkedList before, LinkedList after) {
        super(action);
        this.before = before;
        this.after = after;
    }

    /**
     * Adds this edit to the undo history (the change itself is already made).
     */
    public void apply() {
        postEdit();
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        restore(before);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        restore(after);
    }

    private void restore(LinkedList entries) {
        for (Iterator i = entries.iterator(); i.hasNext();) {
            ColorEntry entry = (ColorEntry) i.next();
            Page page = entry.getOwner();
            page.setBackground(entry.getColor());
            DocumentManager.getInstance().notifyUpdated(page);
        }
    }
}
