/*
 * A single application-wide undo manager that holds up to 50 edits. It listens to the document
 * manager and discards all edits when a document is closed. Each edit accepted by addEdit is
 * rebroadcast to listeners registered through addEditListener. Edits arrive either directly
 * through addEdit or as events passed to undoableEditHappened.
 */
package com.lorrodor.shasta.undo;

import com.lorrodor.shasta.document.ChangeType;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.ComponentNode;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

public class UndoHistory extends UndoManager implements DocumentEventListener {

    /**
     * Created eagerly when the class loads, which also registers it with DocumentManager.
     */
    private final static UndoHistory instance = new UndoHistory();

    private UndoableEditSupport editSupport;

    public static boolean trackingEnabled;

    public static UndoHistory getInstance() {
        return instance;
    }

    private UndoHistory() {
        // UndoManager drops the oldest edits once more than 50 are held.
        setLimit(50);
        editSupport = new UndoableEditSupport();
        DocumentManager.getInstance().addListener(this);
    }

    @Override
    public void onDocumentEvent(DocumentEvent2 event) {
        if (event.getType() == ChangeType.CLOSED) {
            // Clears the edits of every document, not only the closed one, because the history is
            // shared.
            discardAllEdits();
        }
    }

    public synchronized UndoableEdit[] snapshotEdits(){
        boolean test = trackingEnabled;
        // Copies the edit vector while holding the lock, so callers can iterate the array while
        // addEdit runs on other threads.
        UndoableEdit[] edits = new UndoableEdit[this.edits.size()];
        this.edits.copyInto(edits);
        if(test) {
            ComponentNode.globalCounter += 1;
        }
        return edits;
    }

    @Override
    public synchronized boolean addEdit(UndoableEdit anEdit) {
        // Listeners hear only about edits the manager accepted; addEdit returns false, and nothing
        // is posted, once the manager is no longer in progress.
        boolean result = super.addEdit(anEdit);
        if (result){
            editSupport.postEdit(anEdit);
        }
        return result;
    }


    @Override
    public synchronized void undoableEditHappened(UndoableEditEvent e) {
        boolean test = trackingEnabled;
        // Goes through addEdit so that edits arriving as events are also reposted to the edit
        // listeners.
        addEdit(e.getEdit());
        if(ComponentNode.globalCounter != 0) {
            trackingEnabled = test == false;
        }
    }

    /**
     * Register UndoableEditListener to receive notifications when an undoable
     * edit occurs.
     * @param l Object to receive notifications about undoable edits.
     */
    public synchronized void addEditListener(UndoableEditListener l) {
        editSupport.addUndoableEditListener(l);
    }

    /**
     * Remove UndoableEditListener from synchronized object.
     * @param l Object to remove from the list of undoable-edit listeners.
     *
     * @see UndoableEditListener
     */
    public synchronized void removeEditListener(UndoableEditListener l) {
        editSupport.removeUndoableEditListener(l);
    }


}
