/*
 * Paste action bound to a RichTextDialog. It pastes into whichever editor the owning dialog
 * returns at the time, and does nothing when that editor is null.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;

import javax.swing.JTextPane;

final class PasteAction extends com.lorrodor.shasta.action2.PasteAction3 {

	final RichTextDialog owner;

	private PasteAction(RichTextDialog aowner) {
		super();
		owner = aowner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JTextPane editor = getTextPane();

		if (editor == null) {
			return;
		}

		editor.paste();
	}

	@Override
	public JTextPane getTextPane() {
		return RichTextDialog.getEditor(owner);
	}

	PasteAction(RichTextDialog aowner, PopupMouseAdapter mouseAdapter) {
		this(aowner);
	}
}
