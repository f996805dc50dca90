package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.decor.ShastaAction;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.JMenuItem;

public class LocaleMenuItem extends ShastaAction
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
		refresh();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logName();
	}

	@Override
	public void refresh()
	{
		super.refresh();
	}

	@Override
	public JMenuItem createMenuItem()
	{
		return createCheckBoxMenuItem();
	}
}
