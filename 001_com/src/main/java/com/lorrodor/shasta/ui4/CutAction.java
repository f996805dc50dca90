package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.JTextPane;

/**
 * Cuts the selection of the rich text dialog's editor to the clipboard; shown with the look
 * of the main window's cut action.
 */
final class CutAction extends BaseAction
{
	final RichTextDialog owner;

	CutAction(RichTextDialog owner, PopupMouseAdapter unused)
	{
		super();
		this.owner = owner;
		UndoAction.copyLook(this, com.lorrodor.shasta.actions2.CutAction.INSTANCE);
	}

	public void actionPerformed(ActionEvent e)
	{
		JTextPane editor = RichTextDialog.getEditor(owner);
		if (editor != null)
		{
			editor.cut();
		}
	}
}
