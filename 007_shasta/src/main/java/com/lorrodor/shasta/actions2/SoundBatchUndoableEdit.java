/*
 * Undoable edit that replays one of two lists of SoundEntry records: undo walks the undo list and
 * redo walks the redo list, each after the base class has updated its own undo state. For each
 * entry the stored value is restored into its PageView, that view becomes the selection, and
 * AppController listeners are told about it.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action2.ActionUndoableEdit;
import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.view.PageView;

import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

class SoundBatchUndoableEdit extends ActionUndoableEdit {

    /**
     * Entries captured before the action ran, applied on undo; the list is kept as passed in, not
     * copied.
     */
    private LinkedList<SoundEntry> undoEdits;
    private LinkedList<SoundEntry> redoEdits;

    public SoundBatchUndoableEdit(BaseAction action, LinkedList<SoundEntry> undo, LinkedList<SoundEntry> redo) {
        super(action);
        undoEdits = undo;
        redoEdits = redo;
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        applyEntries(undoEdits);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        applyEntries(redoEdits);
    }

    /**
     * Entries are handled in list order, so the selection ends on the last entry's view; an empty
     * list restores nothing and leaves the selection as it was.
     */
    protected void applyEntries(LinkedList<SoundEntry> edits) {
        int state = LoggerFactory.stopFlag;

        for (SoundEntry entry : edits) {
            PageView view = entry.getView();
            view.restore(entry.getValue());
            SelectionManager.getInstance().select(this, view);
            AppController.getInstance().notifyListeners(view);
            if (state != 0)
                break;
        }
    }
}
