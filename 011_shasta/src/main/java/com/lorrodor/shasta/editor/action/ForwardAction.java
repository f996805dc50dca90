/*
 * Singleton counterpart of BackAction: it requests the true target state from its mark-handling
 * superclass and then refreshes the back action so both navigation buttons reflect the change.
 */
package com.lorrodor.shasta.editor.action;

import java.awt.event.ActionEvent;

public class ForwardAction extends AbstractMarkAction
{

	//-----------------------------------------------------------------------
	// Class properties
	//-----------------------------------------------------------------------

	public static final ForwardAction INSTANCE;

	//-----------------------------------------------------------------------
	// Strings
	//-----------------------------------------------------------------------

	private static String[] strings = {decode(""),
			decode(""), decode("")
	};

	//-----------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------

	static
	{
		// Runs after the strings initializer above, which the constructor needs.
		INSTANCE = new ForwardAction();
	}

	private ForwardAction()
	{
		// The label is strings[1], the short description strings[2] and the icon path strings[0],
		// an order that differs from BackAction.
		super(strings[1], null);
		setShortDescription(strings[2]);
		setSmallIconFromPath(strings[0]);
	}

	//-----------------------------------------------------------------------
	// Methods
	//-----------------------------------------------------------------------

	/** 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) 
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		super.actionPerformed(event);
		// Refreshed only after the superclass has acted, so BackAction sees the updated state.
		BackAction.INSTANCE.updateState();
	}

	/** 
	 * @see com.lorrodor.shasta.editor.action.AbstractMarkAction#getTargetState() 
	 */
	@Override
	protected boolean getTargetState()
	{
		return true;
	}

	// XORs each character with a repeating five-value key.
	private static String decode(String input)
	{
		char[] chars = input.toCharArray();

		// XOR keys repeat every five characters by position, so running the method twice returns
		// the original input.
		for (int i = 0; i < chars.length; i++)
		{
			switch (i % 5)
			{
			case 0:
				chars[ i ] ^= 59;
				break;

			case 1:
				chars[ i ] ^= 81;
				break;

			case 2:
				chars[ i ] ^= 25;
				break;

			case 3:
				chars[ i ] ^= 74;
				break;

			default:
				chars[ i ] ^= 37;
				break;
			}
		}
		return new String(chars).intern();
	}
}
