/*
 * Forwards every action event it receives to startTest on the ConnectionSettingsDialog given at
 * construction, without looking at the event.
 */
package com.lorrodor.shasta.dialog2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerActionListener implements ActionListener
{
	final ConnectionSettingsDialog controller;

	ControllerActionListener(ConnectionSettingsDialog controller)
	{
		this.controller = controller;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		controller.startTest();
	}
}
