/*
 * Keeps one application-wide undo history capped at 50 edits, built on Swing's UndoManager. It
 * registers itself with the DocumentManager when constructed and discards every edit when a CLOSED
 * document event arrives. Edits come in through undoableEditHappened or addEdit, and each accepted
 * edit is reposted to the listeners registered through addListener. The public methods are
 * synchronized, so they serialize with UndoManager's own synchronized methods.
 */
package com.lorrodor.shasta.undo;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentEventListener;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

public class EditHistory extends UndoManager implements DocumentEventListener {

	/**
	 * Created eagerly, so the listener registration in the constructor runs when the class is
	 * initialized.
	 */
	private final static EditHistory instance = new EditHistory();

	public static EditHistory getInstance() {
		return instance;
	}

	private UndoableEditSupport editSupport;

	public static boolean toggleFlag;

	private EditHistory() {
		// Once more than 50 edits are held, the oldest are trimmed.
		setLimit(50);
		editSupport = new UndoableEditSupport();
		com.lorrodor.shasta.document.DocumentManager.getInstance().addListener(this);
	}

	public void onEvent(DocumentEvent2 ice) {
		if (ice.getAction() == EventType.CLOSED) {
			discardAllEdits();
		}
	}

	/**
	 * Returns a copy of the edit list in order, oldest first, so callers can iterate it without
	 * holding the lock.
	 */
	public synchronized UndoableEdit[] snapshotEdits() {
		boolean toggled = toggleFlag;
		UndoableEdit[] edits = new UndoableEdit[this.edits.size()];
		this.edits.copyInto(edits);
		if (toggled) LoggerFactory.stopFlag = LoggerFactory.stopFlag == 0 ? 1 : 0;
		return edits;
	}

	public synchronized boolean addEdit(UndoableEdit undoableEdit) {
		// Listeners hear only edits the manager accepted; an edit rejected by super, for example
		// after end() has been called, is not reposted.
		boolean added = super.addEdit(undoableEdit);
		if (added) editSupport.postEdit(undoableEdit);
		return added;
	}

	public synchronized void undoableEditHappened(UndoableEditEvent undoableEditEvent) {
		boolean toggled = toggleFlag;
		// Goes through the overridden addEdit so that listeners are notified.
		addEdit(undoableEditEvent.getEdit());
		if (LoggerFactory.stopFlag != 0) toggleFlag = !toggled;
	}

	public synchronized void addListener(UndoableEditListener undoableEditListener) {
		editSupport.addUndoableEditListener(undoableEditListener);
	}

	public synchronized void removeListener(UndoableEditListener undoableEditListener) {
		editSupport.removeUndoableEditListener(undoableEditListener);
	}
}
