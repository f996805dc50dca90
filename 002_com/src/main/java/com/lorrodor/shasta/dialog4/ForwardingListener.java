package com.lorrodor.shasta.dialog4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwarding listener.
 */
class ForwardingListener implements ActionListener {
	/**
	 * The owner dialog.
	 */
	final ConnectionDialog owner;

	/**
	 * Creates a new instance.
	 * 
	 * @param dialog
	 *            the dialog.
	 */
	ForwardingListener(ConnectionDialog dialog) {
		this.owner = dialog;
	}

	/**
	 * Starts the connect process.
	 * 
	 * @param e
	 *            the event.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.startConnect();
	}
}
