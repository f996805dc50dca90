/*
 * Keeps one shared undo history of at most 50 edits and echoes each accepted edit to registered
 * listeners. The constructor subscribes to DocumentSession, so a CLOSED save event discards all
 * edits. Edits arrive either directly through addEdit or as UndoableEditEvents, which are routed
 * through addEdit so posting happens in one place. getEdits, addEdit, undoableEditHappened and the
 * listener methods are synchronized on the instance.
 */
package com.lorrodor.shasta.undo;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.archive2.DocumentSession;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.archive2.SaveEvent;
import com.lorrodor.shasta.archive2.SaveEventListener;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * Application-wide undo history, limited to 50 edits. Every edit that is
 * added is also posted to the registered UndoableEditListeners.
 */
public final class UndoHistory extends UndoManager implements SaveEventListener {

    private static final long serialVersionUID = 3300213719577656165L;
    private final static UndoHistory INSTANCE = new UndoHistory();
    private UndoableEditSupport editSupport;

    public static UndoHistory getInstance() {
        return INSTANCE;
    }

    private UndoHistory() {
        setLimit(50);
        editSupport = new UndoableEditSupport();
        DocumentSession.getInstance().addListener(this);
    }

    public static int suspended;

    /*
     * If the document is closed then clear history.
     */
    @Override
    public void onSave(SaveEvent event) {
        if(event.getState() == EventType.CLOSED) {
            discardAllEdits(); // clear undo history
        }
    }

    public synchronized UndoableEdit[] getEdits() {
        int counter = suspended;
        UndoableEdit[] edits = new UndoableEdit[this.edits.size()];
        // Copies the inherited edits vector into a new array, so callers get a snapshot they can
        // walk while other threads keep adding edits.
        this.edits.copyInto(edits);

        if(counter != 0) BaseAction.invocationCount++;
        return edits;
    }

    @Override
    public synchronized boolean addEdit(UndoableEdit edit) {
        // UndoManager.addEdit returns false once end() has been called, and such edits are not
        // posted to listeners.
        boolean result = super.addEdit(edit);
        if(result)
            this.editSupport.postEdit(edit);
        return result;
    }

    @Override
    public synchronized void undoableEditHappened(UndoableEditEvent event) {
        int counter = suspended;
        // Calling this.addEdit instead of the inherited handling makes edits that arrive through
        // events reach the listeners as well.
        this.addEdit(event.getEdit());

        if(BaseAction.invocationCount != 0) suspended = counter + 1;
    }

    public synchronized void addListener(UndoableEditListener l) {
        this.editSupport.addUndoableEditListener(l);
    }

    public synchronized void removeListener(UndoableEditListener l) {
        this.editSupport.removeUndoableEditListener(l);
    }
}
