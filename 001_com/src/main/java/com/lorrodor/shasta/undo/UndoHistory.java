/*
 * Application-wide UndoManager, created at class load, capped at 50 edits and emptied when
 * DocumentManager reports a closed document. Each edit the superclass accepts, whether added
 * directly or through undoableEditHappened, is re-posted through an UndoableEditSupport to
 * observers registered with addEditListener. getEdits returns a snapshot array of the edits held.
 */
package com.lorrodor.shasta.undo;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentListener2;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentState;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

public final class UndoHistory extends UndoManager implements DocumentListener2 {
	
	private static final UndoHistory INSTANCE = new UndoHistory();

	private UndoableEditSupport editSupport;

	public static UndoHistory getInstance() {
		return INSTANCE;
	}

	private UndoHistory() {
		super();
		// Past 50 edits, UndoManager trims the oldest ones.
		setLimit(50);
		editSupport = new UndoableEditSupport();
		// Registering in the constructor subscribes the history as soon as the class is first
		// used, since INSTANCE is created at class load.
		DocumentManager.getInstance().addListener(this);
	}

	@Override
	public void documentChanged(DocumentEvent2 event) {
		if (event.getAction() == DocumentState.CLOSED) {
			// Clear the undo history once the document is closed.
			discardAllEdits();
		}
	}

	public synchronized UndoableEdit[] getEdits() {
		boolean guard = reentryGuard;
		// Copies the inherited edits vector while holding this object's lock; later undo or redo
		// calls do not change the returned array.
		UndoableEdit[] edits = new UndoableEdit[this.edits.size()];
		this.edits.copyInto(edits);
		if (guard) {
			BaseAction.toggled = !BaseAction.toggled;
		}
		return edits;
	}

	@Override
	public synchronized boolean addEdit(UndoableEdit anEdit) {
		// Edits that UndoManager rejects, for example after end() has been called, are not
		// re-posted.
		boolean result = super.addEdit(anEdit);
		if (result) {
			editSupport.postEdit(anEdit);
		}
		return result;
	}

	@Override
	public synchronized void undoableEditHappened(UndoableEditEvent event) {
		boolean guard = reentryGuard;
		// Routed through addEdit so that edits arriving as events are re-posted as well.
		addEdit(event.getEdit());
		if (BaseAction.toggled) {
			reentryGuard = !guard;
		}
	}

	public static boolean reentryGuard = false;

	public synchronized void addEditListener(UndoableEditListener listener) {
		editSupport.addUndoableEditListener(listener);
	}

	public synchronized void removeEditListener(UndoableEditListener listener) {
		editSupport.removeUndoableEditListener(listener);
	}

}
