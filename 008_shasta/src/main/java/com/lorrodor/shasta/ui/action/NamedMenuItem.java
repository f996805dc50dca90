/*
 * Menu action labelled with the given text; invoking it only logs the call, and the no-argument
 * form sets no name.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

public class NamedMenuItem extends BaseAction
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
		logExecution();
	}
}
