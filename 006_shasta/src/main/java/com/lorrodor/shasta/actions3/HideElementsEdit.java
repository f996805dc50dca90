/*
 * Undo record for hiding a list of connector paths. Undo calls setHidden(false) on each path and
 * redo calls setHidden(true), reporting every path to the DocumentManager one at a time, and then
 * the object that was selected when the edit was made is selected again, with this edit as the
 * source.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.actions.ActionUndoableEdit;
import com.lorrodor.shasta.actions.CommandAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.model.ConnectorPath;

import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

class HideElementsEdit extends ActionUndoableEdit {
    /**
     * The selection captured when the edit was created, restored after undo and redo.
     */
    private Object source;
    /**
     * The paths this edit toggles, held as the list the caller passed in.
     */
    private List<ConnectorPath> items;

    public HideElementsEdit(CommandAction source, Object selected, LinkedList<ConnectorPath> items) {
        super(source);
        this.source = selected;
        this.items = items;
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

    protected void applyVisibility(boolean hidden) {
        int flag = LoggerFactory.stopFlag;
        for (ConnectorPath line : items) {
            // The flag is applied in list order, and each path is announced right after its own
            // change rather than once at the end.
            line.setHidden(hidden);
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
