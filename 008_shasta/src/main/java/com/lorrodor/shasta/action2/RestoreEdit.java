/*
 * An undoable edit that sets page backgrounds from recorded lists: undo applies undoItems and redo
 * applies redoItems. For each record it sets that page's background, makes the page the selected
 * value, and sends an update notice for it.
 */
package com.lorrodor.shasta.action2;

import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.view.Page;

class RestoreEdit extends ActionUndoableEdit
{
	private LinkedList<ElementRecord> undoItems;
	private LinkedList<ElementRecord> redoItems;

	/**
	 * Creates an ActionEdit which is just the generic ActionEdit 
	 */
	public RestoreEdit(BaseAction action, LinkedList<ElementRecord> undoItems, LinkedList<ElementRecord> redoItems)
	{		
		super(action);

		// The lists are kept as given, not copied, so later changes by the caller show up in undo
		// and redo.
		this.undoItems = undoItems;
		this.redoItems = redoItems;
	}

	@Override
	public void undo() throws CannotUndoException
	{
		// The superclass call comes first, so a CannotUndoException from it stops the edit before
		// any background changes.
		super.undo();
		
		applyAll(undoItems);
	}

	@Override
	public void redo() throws CannotRedoException
	{
		super.redo();
		
		applyAll(redoItems);
	}

	protected void applyAll(LinkedList<ElementRecord> list)
	{
		// Records are applied in list order, and each page gets its own selection and update
		// notice.
		for (ElementRecord item : list)
		{
			Page page = item.getPage();

			page.setBackground(item.getBackground());

			EventDispatcher.getInstance().setValue(this, page);
			DocumentManager.getInstance().notifyUpdated(page);
		}
	}
}
