/*
 * A single undo manager for the application that keeps at most 50 edits, forwards each accepted
 * edit to its own listeners, and discards every edit when DocumentManager reports a closed
 * document. Edits arriving through undoableEditHappened go through addEdit, so listeners hear of
 * them the same way.
 */
package com.lorrodor.shasta.undo;

import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentEventType;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Widget;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

public class UndoHistory extends UndoManager
	implements DocumentEventListener {

	private static final UndoHistory INSTANCE =
		new UndoHistory();

	private UndoableEditSupport editSupport;

	public static boolean busy;

	// Allow only a single UndoHistory to be created

	public static UndoHistory getInstance() {
		return INSTANCE;
	}

	private UndoHistory() {
		super();
		// UndoManager drops the oldest edits once more than 50 are held.
		setLimit(50);

		editSupport = new UndoableEditSupport();

		DocumentManager.getInstance().addListener(this);
	}

	@Override
	public void onDocumentEvent(DocumentEvent2 event) {
		DocumentEventType kind = event.getKind();

		// Drop all edits once a document has been closed

		if (kind == DocumentEventType.CLOSED) {
			discardAllEdits();
		}
	}

	public synchronized UndoableEdit[] getEdits() {
		boolean again = busy;
		// A copy, oldest edit first, so callers can walk it without holding this lock.
		UndoableEdit[] result = new UndoableEdit[edits.size()];
		edits.copyInto(result);
		if (again) {
			Widget.count++;
		}
		return result;
	}

	@Override
	public synchronized boolean addEdit(UndoableEdit edit) {
		boolean out = super.addEdit(edit);
		// super.addEdit returns false when the edit is not taken, for example after the manager
		// has ended, and such edits are not posted.
		if (out) {
			editSupport.postEdit(edit);
		}
		return out;
	}

	@Override
	public synchronized void undoableEditHappened(
		UndoableEditEvent event) {
		boolean again = busy;
		addEdit(event.getEdit());
		if (Widget.count != 0) {
			busy = !again;
		}
	}

	public synchronized void addListener(UndoableEditListener l) {
		editSupport.addUndoableEditListener(l);
	}

	public synchronized void removeListener(UndoableEditListener l) {
		editSupport.removeUndoableEditListener(l);
	}
}
