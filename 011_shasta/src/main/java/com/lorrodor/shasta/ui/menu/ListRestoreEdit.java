/*
 * Undoable edit that restores page attributes from two lists of entries: undo replays the undo
 * list and redo replays the redo list. Each entry pairs a page with the attribute to put back.
 * Each restored page is pushed into the value store and announced to document listeners.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.Attribute2;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ActionUndoableEdit;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

class ListRestoreEdit extends ActionUndoableEdit {

    /**
     * Raw lists that are expected to hold EditEntry objects; any other element type fails the cast
     * in restoreEntries.
     */
    private LinkedList undoList;
    private LinkedList redoList;

    public ListRestoreEdit(BaseAction a, LinkedList undo, LinkedList redo) {
        super(a);
        undoList = undo;
        redoList = redo;
    }

    @Override
    public void undo() throws CannotUndoException {
        // The base undo runs first, so if it throws, nothing is restored.
        super.undo();
        restoreEntries(undoList);
    }

    @Override
    public void redo() throws CannotRedoException {
        // The base redo runs first, so if it throws, nothing is restored.
        super.redo();
        restoreEntries(redoList);
    }

    protected void restoreEntries(LinkedList entries) {

        // Entries are applied in list order, so if a page appears twice, the later entry's
        // attribute is the one left on it.
        for (Iterator i = entries.iterator(); i.hasNext();) {
            EditEntry s = (EditEntry) i.next();

            Page page = s.getPage();
            Attribute2 attribute = s.getValue();

            page.setAttribute2(attribute);
            ValueStore.getInstance().replaceValue(this, page);
            DocumentManager.getInstance().notifyUpdated(page);
            if (SelectionAction.busy != 0) {
                break;
            }
        }

    }

}
