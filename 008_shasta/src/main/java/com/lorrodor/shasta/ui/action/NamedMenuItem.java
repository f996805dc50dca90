package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.decor.ShastaAction;

import java.awt.event.ActionEvent;

public class NamedMenuItem extends ShastaAction
{
	String text = null;

	public NamedMenuItem()
	{
		super(null, null);
	}

	public NamedMenuItem(String value)
	{
		super(null, null);

		text = value;

		setName(text);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logName();
	}
}
