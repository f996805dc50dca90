/*
 * Forwards every action event it receives to ImageSourceDialog.relayAction for the dialog it was
 * built with, and ignores the event itself.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionRelay implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		ImageSourceDialog.relayAction(owner);
	}

	ActionRelay(ImageSourceDialog owner)
	{
		this.owner = owner;
	}

	final ImageSourceDialog owner;

}
