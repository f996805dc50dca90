package com.lorrodor.shasta.archive2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that runs the automatic backup of the session.
 */
class TriggerAction extends AbstractAction {
	final AppController owner;
	TriggerAction(AppController owner) {
		super();
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		AppController.runAutoBackup(owner);
	}
}
