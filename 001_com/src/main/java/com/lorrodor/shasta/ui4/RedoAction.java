package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

/**
 * Redoes the last undone edit in the rich text dialog's editor (the undo manager of UndoAction).
 */
final class RedoAction extends BaseAction
{
	final RichTextDialog owner;

	RedoAction(RichTextDialog owner, PopupMouseAdapter unused)
	{
		super();
		this.owner = owner;
		UndoAction.copyLook(this, com.lorrodor.shasta.actions2.RedoAction.INSTANCE);
	}

	public void actionPerformed(ActionEvent e)
	{
		UndoManager undo = UndoAction.managerOf(RichTextDialog.getEditor(owner));
		if (undo != null && undo.canRedo())
		{
			try
			{
				undo.redo();
			}
			catch (CannotRedoException ex)
			{
				// nothing left to redo
			}
		}
	}

	@Override
	public boolean isApplicable()
	{
		UndoManager undo = UndoAction.managerOf(RichTextDialog.getEditor(owner));
		return undo != null && undo.canRedo();
	}
}
