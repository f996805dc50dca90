package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.JTextPane;

/**
 * Copies the selection of the rich text dialog's editor to the clipboard; shown with the look
 * of the main window's copy action.
 */
final class CopyAction extends BaseAction
{
	final RichTextDialog owner;

	CopyAction(RichTextDialog owner, PopupMouseAdapter unused)
	{
		super();
		this.owner = owner;
		UndoAction.copyLook(this, com.lorrodor.shasta.action4.CopyAction.instance);
	}

	public void actionPerformed(ActionEvent e)
	{
		JTextPane editor = RichTextDialog.getEditor(owner);
		if (editor != null)
		{
			editor.copy();
		}
	}
}
