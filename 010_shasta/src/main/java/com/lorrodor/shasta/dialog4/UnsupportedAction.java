/*
 * An action that fails on use: every actionPerformed call throws a RuntimeException with a fixed
 * message. The AboutDialog it is built with is only stored.
 */
package com.lorrodor.shasta.dialog4;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class UnsupportedAction extends AbstractAction
{
	final AboutDialog owner;
	
	UnsupportedAction(AboutDialog owner)
	{
		this.owner = owner;
	}

	/**
	 * The message string is resolved once, at class load.
	 */
	private static final String message = fromXorChars("".toCharArray());

	@Override
	public void actionPerformed(ActionEvent event)
	{
		throw new RuntimeException(message);
	}

	/**
	 * Keys by index modulo 5 are 88, 59, 61, 94 and 50, and the array is edited in place.
	 */
	private static String fromXorChars(char[] bytes)
	{
		for (int i = 0; i < bytes.length; i++)
		{
			switch (i % 5)
			{
				case 0:
					bytes[i] ^= 88; break;
				case 1:
					bytes[i] ^= 59; break;
				case 2:
					bytes[i] ^= 61; break;
				case 3:
					bytes[i] ^= 94; break;
				default:
					bytes[i] ^= 50;
			}
		}
		
		return new String(bytes).intern();
	}
	
}
