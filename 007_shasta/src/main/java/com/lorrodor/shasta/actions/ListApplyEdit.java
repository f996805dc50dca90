/*
 * Undoable edit that attaches a stored box state to each listed page, replaying the before list on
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

class ListApplyEdit extends ActionUndoableEdit
{
	private LinkedList<LinkHolder> beforeList;
	private LinkedList<LinkHolder> afterList;
	
	public ListApplyEdit(BaseAction action, LinkedList<LinkHolder> list1, LinkedList<LinkHolder> list2)
	{
		super(action);
		
		this.beforeList = list1;
		this.afterList = list2;
	}
	
	@Override
	public void undo() throws CannotUndoException
	{
		super.undo();
		
		applyEntries(beforeList);
	}

	@Override
	public void redo() throws CannotRedoException
	{
		super.redo();
		
		applyEntries(afterList);
	}

	/**
	 * Entries are applied in list order; each one attaches its state to its page, selects that
	 * page with this edit as source and notifies the document manager, so every page gets its own
	 * update notification.
	 */
	protected void applyEntries(LinkedList<LinkHolder> sourceList)
	{
		for (LinkHolder p : sourceList)
		{
			Page page = p.getNode();

			page.attachBox(p.getState());

			// select the node again
			SelectionManager.getInstance().select(this, page);

			DocumentManager session = DocumentManager.getInstance();
			session.notifyUpdated(page);
		}
	}
	}
