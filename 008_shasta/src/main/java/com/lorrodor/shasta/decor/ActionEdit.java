package com.lorrodor.shasta.decor;

import com.lorrodor.shasta.undo.UndoHistory;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Base class for an undoable edit made by an action.
 */
public class ActionEdit extends AbstractUndoableEdit {

    /**
     * The action.
     */
    protected ShastaAction action;

    /**
     * Construct edit for an action.
     *
     * @param action The action
     */
    public ActionEdit(final ShastaAction action) {
        this.action = action;
    }

    /**
     * The name of the edit, taken from the action.
     *
     * @return The action's name.
     */
    @Override
    public String getPresentationName() {
        return action.getName4();
    }

    /**
     * Post an object edit.
     */
    public void postEdit() {
        final UndoHistory hist = UndoHistory.getInstance();
        hist.addEdit(this);
    }

    /**
     * Get the action for this edit.
     *
     * @return The action for the edit.
     */
    public ShastaAction getAction() {
        return action;
    }
}
