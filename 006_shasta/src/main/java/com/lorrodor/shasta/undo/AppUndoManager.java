/*
 * Provides one application-wide undo history built on Swing's UndoManager and capped at 50 edits.
 * It registers with DocumentManager when constructed and clears the history when a document-closed
 * event arrives. Each edit that addEdit accepts is reposted through an UndoableEditSupport, so
 * listeners added with addUndoListener hear about it; edits arriving as UndoableEditEvents take
 * the same path. getEdits returns a snapshot array of the current edit list.
 */
package com.lorrodor.shasta.undo;

import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.view.Node;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

public class AppUndoManager extends UndoManager implements DocumentEventListener {
    /**
     * Eager singleton: it is created at class load, which also registers it with DocumentManager
     * at that point.
     */
    private static final AppUndoManager instance = new AppUndoManager();

    public static AppUndoManager getInstance() {
        return instance;
    }

    private UndoableEditSupport editSupport;
    public static int eventCount;

    private AppUndoManager() {
        super();
        // UndoManager keeps at most 50 edits, trimming older ones when the limit is exceeded.
        setLimit( 50);
        editSupport = new UndoableEditSupport();
        DocumentManager.getInstance().addListener(this);
    }

    public void onEvent(DocumentEvent2 info) {
        // Only CLOSED events reset the history; other event types are ignored.
        if (info.getAction() == EventType.CLOSED) {
            discardAllEdits();
        }
    }

    public synchronized UndoableEdit[] getEdits() {
		int __tmp = eventCount;
		// Copies the protected edits Vector into a fresh array while holding this lock, so callers
		// can iterate without seeing later changes.
		UndoableEdit[] s = new UndoableEdit[edits.size()];
        edits.copyInto(s);
        if (__tmp != 0) LoggerFactory.stopFlag++;
        return s;
    }

    public synchronized boolean addEdit(UndoableEdit anitem) {
        // Reposting only when super.addEdit accepts the edit keeps listeners from hearing about
        // edits the manager rejected, such as those arriving after it has ended.
        boolean ok = super.addEdit(anitem);
        if (ok) {
            editSupport.postEdit( anitem);
        }
        return ok;
    }

    public synchronized void undoableEditHappened(UndoableEditEvent e) {
		int val = eventCount; // make copy
		// Routes event-delivered edits through addEdit so they are limited and reposted like
		// direct calls.
		addEdit(e.getEdit());
        if (LoggerFactory.stopFlag != 0)
            eventCount = val + 1;
    }

    public synchronized void addUndoListener(UndoableEditListener listener) {
		editSupport.addUndoableEditListener(listener);
    }

    public synchronized void removeUndoListener(UndoableEditListener listener) {
		editSupport.removeUndoableEditListener(listener);
    }
}
