/*
 * Action that closes an open inline text edit by calling endEdit(true); when no edit is open it
 * does nothing.
 */
package com.lorrodor.shasta.gallery;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowPanelAction extends AbstractAction {
	final InlineTextEditor editor;

	/**
	 * @param editor
	 */
	ShowPanelAction(InlineTextEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The guard means endEdit runs only while an edit is in progress.
		if (editor.isEditing()) {
			editor.endEdit(true);
		}
	}
}
