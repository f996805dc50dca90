package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Undoes the last edit in the rich text dialog's editor. The edits are kept by an UndoManager
 * held by the editor (shared with RedoAction), which follows the editor's document when the
 * dialog loads a new one.
 */
final class UndoAction extends BaseAction
{
	final RichTextDialog owner;

	UndoAction(RichTextDialog owner, PopupMouseAdapter unused)
	{
		super();
		this.owner = owner;
		copyLook(this, com.lorrodor.shasta.actions2.UndoAction.INSTANCE);
		// start recording the edits of the editor (made before the actions)
		managerOf(RichTextDialog.getEditor(owner));
	}

	public void actionPerformed(ActionEvent e)
	{
		UndoManager undo = managerOf(RichTextDialog.getEditor(owner));
		if (undo != null && undo.canUndo())
		{
			try
			{
				undo.undo();
			}
			catch (CannotUndoException ex)
			{
				// nothing left to undo
			}
		}
	}

	@Override
	public boolean isApplicable()
	{
		UndoManager undo = managerOf(RichTextDialog.getEditor(owner));
		return undo != null && undo.canUndo();
	}

	/** The undo manager of the editor, made and hooked to its document on first use. */
	static UndoManager managerOf(final JTextPane editor)
	{
		if (editor == null)
		{
			return null;
		}
		Object held = editor.getClientProperty(UndoManager.class);
		if (held instanceof UndoManager)
		{
			return (UndoManager) held;
		}
		final UndoManager undo = new UndoManager();
		editor.putClientProperty(UndoManager.class, undo);
		editor.getDocument().addUndoableEditListener(undo);
		editor.addPropertyChangeListener("document", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent event)
			{
				if (event.getOldValue() instanceof Document)
				{
					((Document) event.getOldValue()).removeUndoableEditListener(undo);
				}
				undo.discardAllEdits();
				if (event.getNewValue() instanceof Document)
				{
					((Document) event.getNewValue()).addUndoableEditListener(undo);
				}
			}
		});
		return undo;
	}

	/** Gives a dialog action the name, tooltip and icons of the main window action of its kind. */
	static void copyLook(BaseAction action, BaseAction look)
	{
		if (look != null)
		{
			action.setName(look.getName4());
			action.setShortDescription(look.getShortDescription());
			action.setSmallIcon(look.getSmallIcon());
			action.setDisabledIcon(look.getDisabledIcon());
			action.setAccelerator(look.getAccelerator());
		}
	}
}
