/*
 * Undoable edit that belongs to a BaseAction: its undo-menu name is the action's current label,
 * and updateState puts the edit into the shared UndoHistory. Subclasses fill in undo and redo and
 * call updateState once their state has been captured.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.undo.UndoHistory;

import javax.swing.undo.AbstractUndoableEdit;

// ===========================================================================
// Undoable edit made by an action.
// ===========================================================================

public class ActionEdit extends AbstractUndoableEdit
{
    // -----------------------------------------------------------------------
    // Settable at construct
    // -----------------------------------------------------------------------
    
    // Used for getting the presentation name.
    
    protected BaseAction action;
	
    // -----------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------
    
    public ActionEdit(BaseAction p_action)
    {
        // The action is kept by reference, so a later setText2 on it also changes this edit's
        // presentation name.
        this.action = p_action;
    }

    // -----------------------------------------------------------------------
    // Undo interface
    // -----------------------------------------------------------------------
    
    @Override
    public String getPresentationName()
    {
        // Read on every call, not stored.
        return this.action.getText2();
    }
    
    // Adds this edit to the undo history.
    
    public void updateState()
    {
        // Call this once the edit is fully set up; the history holds this same object, not a copy.
        UndoHistory.getInstance().addEdit(this);
    }
    
    public BaseAction getAction()
    {
        return this.action;
    }
}
