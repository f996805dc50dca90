package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.actions2.CommandMenuAction;

/**
 * Action that delegates its state and execution to the owning dialog.
 * 
 */
final class DelegatingToggle extends CommandMenuAction {

    /**
     * generated serial id.
     */
    private static final long serialVersionUID = 5883598796049060542L;

    /**
     * Constructor.
     * 
     * @param richTextDialog
     *            the parent dialog
     */
    private DelegatingToggle(final Flags2 richTextDialog) {
        owner = richTextDialog;
    }

    /**
     * Returns the owner's state.
     * 
     * @return the owner's state
     */
    @Override
    protected boolean canExecute() {
        return owner.isAlignCenter();
    }

    /**
     * Delegates execution to the owner.
     */
    @Override
    protected void execute() {
        owner.alignCenter();
    }

    /** Owner object. */
    final Flags2 owner;

}
