/*
 * Undoable edit that switches the arrow display on a list of ConnectorTool objects: undo turns
 * arrows on and redo turns them off, with DocumentManager told about each connector, and the
 * stored owner is selected again at the end.
 */
package com.lorrodor.shasta.actions2;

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

class SoundSetUndoableEdit extends ActionUndoableEdit {
    private Object owner;

    /**
     * Held as the list passed in, without copying.
     */
    private List<ConnectorTool> edits;

    public SoundSetUndoableEdit(BaseAction action, Object owner, LinkedList<ConnectorTool> edits) {
        super(action);
        this.owner = owner;
        this.edits = edits;
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        applyState(true);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        applyState(false);
    }

    /**
     * Every connector receives the same value, the undoing flag, whatever it showed before the
     * action; an empty list still reselects the owner.
     */
    protected void applyState(boolean undoing) {
        int state = LoggerFactory.stopFlag;

        for (ConnectorTool p : edits) {
            p.setShowArrows(undoing);
            DocumentManager.getInstance().notifyUpdated(p);
            if (state != 0)
                return;
            if (state != 0)
                break;
        }
        // Selection is restored only after the connectors are updated, with this edit named as the
        // source.
        SelectionManager.getInstance().select(this, owner);
    }
}
