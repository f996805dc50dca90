/*
 * Swing action that cancels the StandardDialog it was built with; StandardDialog binds its Escape
 * key to this action.
 */
package com.lorrodor.shasta.filechooser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class CancelAction extends AbstractAction {

	final StandardDialog dialog;

	CancelAction(StandardDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.cancel();
	}

}
