/*
 * Pastes into the text pane the owner supplies, fetching it on each action; when no pane is
 * available, the action does nothing.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.actions.DelegateAction;

import java.awt.event.ActionEvent;

import javax.swing.JTextPane;

/**
 * Pastes the clipboard contents into the editor pane of the owning dialog.
 */

final class PasteAction2 extends DelegateAction {

	private static final long serialVersionUID = -8159801242978254742L;
	
	final Flags2 owner;

	private PasteAction2 (Flags2 aOwner) {
		super ();
		owner = aOwner;
	}

	@Override
	public void actionPerformed (ActionEvent e) {
		JTextPane pane = getPane ();
		if (pane == null) {
			return;
		}
		pane.paste ();
	}

	@Override
	public JTextPane getPane () {
		// Looked up on each call rather than cached, so a replaced pane is picked up.
		return Flags2.getEditorPane (owner);
	}
}
