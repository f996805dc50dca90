/*
 * Singleton action that asks its mark-handling superclass for the false target state, then
 * refreshes the forward action so both navigation buttons reflect the change.
 */
package com.lorrodor.shasta.editor.action;

import java.awt.event.ActionEvent;

public class BackAction extends AbstractMarkAction
{
	public static final BackAction INSTANCE;

	//--------------------------------------------------------------------------
	// Static
	//--------------------------------------------------------------------------

	//----------------------------------
	// Strings
	//----------------------------------

	private static String[] strings = {decode(""), decode(""), decode("")};

	//--------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------

	static
	{
		// Runs after the strings initializer above because that field is declared first, and the
		// constructor reads it.
		INSTANCE = new BackAction();
	}

	private BackAction()
	{
		super(strings[0], null);
		setShortDescription(strings[1]);
		setSmallIconFromPath(strings[2]);
	}

	@Override
	public void actionPerformed(ActionEvent actionevent)
	{
		super.actionPerformed(actionevent);
		// The forward action is refreshed only after the superclass has acted, so it sees the new
		// state.
		ForwardAction.INSTANCE.updateState();
	}

	@Override
	protected boolean getTargetState()
	{
		return false;
	}

	// XORs each character with a repeating five-value key.
	private static String decode(String input)
	{
		// Each character is XORed with one of five keys chosen by its position modulo 5, so
		// running the method twice restores the input.
		char[] chars = input.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			switch (i % 5)
			{
			case 0:
				chars[ i ] ^= 98;
				break;

			case 1:
				chars[ i ] ^= 39;
				break;

			case 2:
				chars[ i ] ^= 66;
				break;

			case 3:
				chars[ i ] ^= 31;
				break;

			default:
				chars[ i ] ^= 65;
				break;
			}
		}
		return new String(chars).intern();
	}
}
