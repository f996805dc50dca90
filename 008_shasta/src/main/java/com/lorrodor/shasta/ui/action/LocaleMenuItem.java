/*
 * Menu action for one locale, shown as a checkbox item named by the locale's display name in the
 * default locale; invoking it only logs the call, and the no-argument form leaves locale null.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.JMenuItem;

public class LocaleMenuItem extends BaseAction
{
	protected Locale locale;

	public LocaleMenuItem()
	{
		super(null, null);
	}

	public LocaleMenuItem(Locale locale2)
	{
		super(null, null);

		locale = locale2;

		setName(locale.getDisplayName());
		updateState();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();
	}

	@Override
	public void updateState()
	{
		super.updateState();
	}

	@Override
	public JMenuItem createMenuItem()
	{
		return createCheckBoxMenuItem();
	}
}
