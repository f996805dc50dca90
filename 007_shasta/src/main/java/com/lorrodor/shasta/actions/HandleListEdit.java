/*
 * Undoable edit that restores page visibility from stored records, applying the before list on
 * undo and the after list on redo.
 */
package com.lorrodor.shasta.actions;

import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.view.Page;

class HandleListEdit extends ActionUndoableEdit
{
	private LinkedList<HandleRecord> beforeHandles;
	private LinkedList<HandleRecord> afterHandles;
	
	public HandleListEdit(BaseAction action, LinkedList<HandleRecord> beforeHandles,
							LinkedList<HandleRecord> afterHandles)
	{
		super(action);
		
		this.beforeHandles = beforeHandles;
		this.afterHandles = afterHandles;
	}
	
	@Override
	public void undo() throws CannotUndoException
	{
		super.undo();
		
		applyHandles(beforeHandles);
	}

	@Override
	public void redo() throws CannotRedoException
	{
		super.redo();
		
		applyHandles(afterHandles);
	}

	/**
	 * Records are handled in list order: each sets its page's visibility from the record state,
	 * selects that page with this edit as source and notifies the document manager about that
	 * page, so an empty list changes nothing.
	 */
	protected void applyHandles(LinkedList<HandleRecord> handles)
	{
		for (HandleRecord record : handles)
		{
			Page page = record.getNode();

			page.setVisible(record.getState());

			// select the node again
			SelectionManager.getInstance().select(this, page);

			DocumentManager session = DocumentManager.getInstance();
			session.notifyUpdated(page);
		}
	}
}
