/*
 * Undoable edit holding two lists of per-page style entries: undo reapplies the list passed as
 * undo, and redo the list passed as redo. Each entry's style goes to Page.applyStyle, after which
 * the page is selected and passed to DocumentController.notifyChangedWith.
 */
package com.lorrodor.shasta.action4;

import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Restores the recorded page states on undo and redo.
 */
class ItemListUndoEdit extends com.lorrodor.shasta.action.ActionUndoableEdit {

    private LinkedList<UndoEntry> undoList;
    private LinkedList<UndoEntry> redoList;

    public ItemListUndoEdit(com.lorrodor.shasta.action.BaseAction action, LinkedList<UndoEntry> undo, LinkedList<UndoEntry> redo) {
        super(action);
        this.undoList = undo;
        this.redoList = redo;
    }

    @Override
    public void undo() throws CannotUndoException {
        // The base class undo runs first, so if it throws, no page style is changed.
        super.undo();

        this.applyEntries(undoList);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();

        this.applyEntries(redoList);
    }

    /**
     * Entries are applied in list order, which leaves the last applied page selected; a nonzero
     * stopFlag, read once at the start, stops after the first entry.
     */
    protected void applyEntries(LinkedList<UndoEntry> entries) {
        int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        for (UndoEntry entry : entries) {
            com.lorrodor.shasta.diagram.Page page = entry.getPage();
            page.applyStyle(entry.getStyle());

            com.lorrodor.shasta.app.SelectionManager.getInstance().select(this, page);
            com.lorrodor.shasta.document.DocumentController.getInstance().notifyChangedWith(page);

            if (flag != 0) {
                break;
            }
        }
    }

}
