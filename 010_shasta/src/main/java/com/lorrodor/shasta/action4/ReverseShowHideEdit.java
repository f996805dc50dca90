/*
 * Undoable edit for a list of motion paths that sets their curved flag on undo and clears it on
 * redo. It tells the document controller about each path, then selects the owner again.
 * ShowHideEdit is the same edit with the two directions swapped.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.MotionPath;

import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

class ReverseShowHideEdit extends ActionUndoableEdit
	{
	private List<MotionPath> items;
	private Object owner;

	public ReverseShowHideEdit( BaseAction action, Object owner, LinkedList<MotionPath> items)
		{
		super( action);
		this.owner = owner;
		this.items = items;	
		}

	@Override
	public void undo() throws CannotUndoException
		{
		super.undo();

		setItemsVisible( true);

		}

	@Override
	public void redo() throws CannotRedoException
		{
		super.redo();

		setItemsVisible( false);

		}
	
	protected void setItemsVisible( boolean visible)
		{
		for( MotionPath mp : items)
			{
			mp.setCurved( visible);
			DocumentController.getInstance().notifyChangedWith( mp);
			}

		// The owner is selected again only after every path has been updated, with the edit itself
		// given as the source of the selection.
		SelectionManager.getInstance().select( this, owner);
		}
	}
