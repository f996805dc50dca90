/*
 * Action whose label is decoded when the class loads and whose handler does nothing.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

public class NoOpAction extends BaseAction
{
	public static NoOpAction instance;

	private static final String label;
	static
	{
		// Decode the label.
		char[] chars = "".toCharArray();
		for (int i1=0; i1<chars.length; i1++)
			chars[i1] ^= i1 % 5 == 0 ? 98 : i1 % 5 == 1 ? 34 : i1 % 5 == 2 ? 103 : i1 % 5 == 3 ? 94 : 67;
		label = new String(chars).intern();

		// Created after label is set, because the constructor passes label to the base class.
		instance = new NoOpAction();
	}

	public NoOpAction()
	{
		super(label);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
	}
}
