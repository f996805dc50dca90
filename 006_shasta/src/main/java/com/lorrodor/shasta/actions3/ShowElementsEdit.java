/*
 * Undo record for turning arrow display on a list of ConnectorTool objects on or off. Undo calls
 * setShowArrows(true) on each item and redo calls setShowArrows(false), announcing every item to
 * the DocumentManager. Afterwards the object that was selected when the edit was made is selected
 * again, with this edit as the source.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.ConnectorTool;

import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

class ShowElementsEdit extends ActionUndoableEdit {
    /**
     * The selection captured when the edit was created.
     */
    private Object source;
    /**
     * The connectors this edit acts on, kept as the list the caller passed in.
     */
    private List<ConnectorTool> items;

    public ShowElementsEdit(BaseAction source, Object selected, LinkedList<ConnectorTool> items) {
        super(source);
        this.source = selected;
        this.items = items;
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        applyVisibility(true);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        applyVisibility(false);
    }

    protected void applyVisibility(boolean hidden) {
        int flag = LoggerFactory.stopFlag;
        for (ConnectorTool line : items) {
            // The argument goes straight to setShowArrows, so passing true here turns the arrows
            // on.
            line.setShowArrows(hidden);
            DocumentManager.getInstance().notifyUpdated(line);
            if (flag != 0) {
                return;
            }
            if (flag != 0) {
                break;
            }
        }
        SelectionManager.getInstance().select(this, source);
    }
}
