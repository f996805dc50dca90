/*
 * Undoable edit that replays stored per-page title blocks: undo applies the list passed as undo,
 * and redo applies the list passed as redo. Each applied entry sets the page's title block,
 * selects that page and passes it to DocumentController.notifyChangedWith.
 */
package com.lorrodor.shasta.action4;

import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Restores the recorded title blocks of pages on undo and redo.
 */
class GroupUndoEdit extends com.lorrodor.shasta.action.ActionUndoableEdit {

    private LinkedList<RedoEntry> undoList;
    private LinkedList<RedoEntry> redoList;

    public GroupUndoEdit(com.lorrodor.shasta.action.BaseAction action, LinkedList<RedoEntry> undo, LinkedList<RedoEntry> redo) {
        super(action);
        this.undoList = undo;
        this.redoList = redo;
    }

    @Override
    public void undo() throws CannotUndoException {
        // The base class undo runs before any entry is applied, so if it throws, no page is
        // changed.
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
     * stopFlag, read once at the start, ends the loop after the first entry.
     */
    protected void applyEntries(LinkedList<RedoEntry> entries) {
        int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        for (RedoEntry entry : entries) {
            com.lorrodor.shasta.diagram.Page page = entry.getPage();
            page.setTitleBlock(entry.getTitleBlock());

            com.lorrodor.shasta.app.SelectionManager.getInstance().select(this, page);
            com.lorrodor.shasta.document.DocumentController.getInstance().notifyChangedWith(page);

            if (flag != 0) {
                break;
            }
        }
    }

}
