/*
 * Acts as the single undo manager, holding at most 50 edits. It registers with DocumentManager
 * when it is built and drops all edits when a CLOSED event arrives. Each edit that addEdit accepts
 * is posted again through an UndoableEditSupport to the listeners added with addListener. getEdits
 * returns a snapshot array of the current edits.
 */
package com.lorrodor.shasta.undo;

import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.archive2.EventType;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

public class UndoHistory extends UndoManager implements DocumentEventListener
{
	/**
	 * Created eagerly, so the DocumentManager registration in the constructor happens when the
	 * class initializes.
	 */
	private static final UndoHistory instance = new UndoHistory();
	private UndoableEditSupport editSupport;
	public static boolean inUndo;
	public static UndoHistory getInstance()
	{
		return instance;
	}

	private UndoHistory()
	{
		// UndoManager trims edits beyond this limit of 50.
		setLimit(50);
		editSupport = new UndoableEditSupport();
		DocumentManager.getInstance().addListener(this);
	}

	public void onEvent(DocumentEvent2 event)
	{
		if (event.getAction() == EventType.CLOSED)
		{
			discardAllEdits();
		}
	}

	public synchronized UndoableEdit[] getEdits()
	{
		boolean b = inUndo;
		// Copies the current edit references into a new array of the same size, so later edits do
		// not change what the caller holds.
		UndoableEdit edits[] = new UndoableEdit[this.edits.size()];
		this.edits.copyInto(edits);
		if (b)
		{
			com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
		}
		return edits;
	}

	@Override
	public synchronized boolean addEdit(UndoableEdit edit)
	{
		// Only edits that super.addEdit accepts are posted to listeners; a rejected edit returns
		// false and is not forwarded.
		boolean flag = super.addEdit(edit);
		if (flag)
		{
			editSupport.postEdit(edit);
		}
		return flag;
	}

	@Override
	public synchronized void undoableEditHappened(UndoableEditEvent e)
	{
		boolean b = inUndo;
		// Goes through the overriding addEdit, so edits arriving as events also reach the
		// registered listeners.
		addEdit(e.getEdit());
		if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
		{
			inUndo = !b;
		}
	}

	public synchronized void addListener(UndoableEditListener editListener)
	{
		editSupport.addUndoableEditListener(editListener);
	}

	public synchronized void removeListener(UndoableEditListener editListener)
	{
		editSupport.removeUndoableEditListener(editListener);
	}
}
