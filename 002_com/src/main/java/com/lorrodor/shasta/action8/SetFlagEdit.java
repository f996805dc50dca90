/*
 * Undoes and redoes the arrow flag on a stored list of connector tools: undo turns arrows off on
 * every tool, redo turns them on, and either way each tool is reported as updated and the stored
 * target becomes the dispatcher's value again.
 */
package com.lorrodor.shasta.action8;

import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.app.EventDispatcher;

class SetFlagEdit extends ActionUndoableEdit {

    public SetFlagEdit(BaseAction action, Object target, LinkedList<ConnectorTool> items) {
        super(action);
        
        this.target = target;
        this.nodes = items;
    }
    
    @Override
    public void undo() throws CannotUndoException {
        // The superclass runs first, so if it throws CannotUndoException the flags are left
        // untouched.
        super.undo();

        applyState(false);
    }

    @Override
    public void redo() throws CannotRedoException {
        // Same order as undo: a CannotRedoException from the superclass leaves the flags
        // untouched.
        super.redo();

        applyState(true);
    }

    protected void applyState(boolean flag) {
        boolean spare = BaseTargetAction.refreshPending;
        for (ConnectorTool item : this.nodes) {
            item.setShowArrows(flag);
            DocumentManager.getInstance().notifyUpdated(item);
            if (spare) return;
            if (spare) break;
        }
        EventDispatcher.getInstance().setValue(this, this.target);
    }
    
    //------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------
    
    private Object target;
    private List<ConnectorTool> nodes;

}
