/*
 * Action that closes an open inline text edit by calling endEdit(false); when no edit is open it
 * does nothing.
 */
package com.lorrodor.shasta.gallery;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HidePanelAction extends AbstractAction {
	final InlineTextEditor editor;

	/**
	 * @param editor
	 */
	HidePanelAction(InlineTextEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The guard means endEdit runs only while an edit is in progress.
		if (editor.isEditing()) {
			editor.endEdit(false);
		}
	}
}
