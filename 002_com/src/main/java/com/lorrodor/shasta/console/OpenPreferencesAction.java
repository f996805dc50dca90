/*
 * A menu listener that opens the preferences dialog through the PreferencesAction singleton, at
 * the page titled by PreferencesDialog.fourthTabTitle.
 */
package com.lorrodor.shasta.console;

import com.lorrodor.shasta.preferences.PreferencesDialog;
import com.lorrodor.shasta.actions2.PreferencesAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenPreferencesAction implements ActionListener
{
	final ConsolePane pane;

	OpenPreferencesAction(ConsolePane pane)
	{
		this.pane = pane;
	}



	@Override
	public void actionPerformed(ActionEvent e)
	{
		PreferencesAction.INSTANCE.openPage(PreferencesDialog.fourthTabTitle);
	}

}
