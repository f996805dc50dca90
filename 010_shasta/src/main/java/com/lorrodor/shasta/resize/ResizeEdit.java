/*
 * Undo record for a canvas resize that replays one of two prebuilt step lists. Undo applies the
 * before steps and redo the after steps, each in list order. Both then notify the selection
 * manager and the document controller with the pages container.
 */
package com.lorrodor.shasta.resize;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentController;

import java.util.ArrayList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

class ResizeEdit extends ActionUndoableEdit {

    public ResizeEdit(BaseAction action, PageDocument doc, ArrayList<EditStep> undoEdits, ArrayList<EditStep> redoEdits) {
        super(action);
        document = doc;
        this.undoList = undoEdits;
        this.redoList = redoEdits;
    }

    @Override
    public void undo() throws CannotUndoException {
        int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;

        // Runs first, so if it throws CannotUndoException no step is applied.
        super.undo();

        // restore edits
        for (EditStep edit : undoList) {
            edit.apply();
            if (flag != 0) {
                return;
            }
        }

        // notify app
        SelectionManager.getInstance().notifyChange(this);
        DocumentController.getInstance().notifyChangedWith(document.getPages());
    }

    @Override
    public void redo() throws CannotRedoException {
        int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;

        // In the same order as undo, the base redo check comes before any step.
        super.redo();

        // restore edits
        for (EditStep edit : redoList) {
            edit.apply();
            if (flag != 0) {
                return;
            }
        }

        // notify app
        SelectionManager.getInstance().notifyChange(this);
        DocumentController.getInstance().notifyChangedWith(document.getPages());
    }
    /**
     * The lists are stored as the references passed in, so whatever the caller put in them is what
     * undo and redo apply.
     */
    private PageDocument document;
    private ArrayList<EditStep> undoList;
    private ArrayList<EditStep> redoList;
}
