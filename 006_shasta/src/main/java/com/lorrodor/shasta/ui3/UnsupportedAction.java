package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that always fails with a RuntimeException.
 */
class UnsupportedAction extends AbstractAction
{
	// Error message text
	private static final String unsupportedMessage;
	
	final AboutDialog target;
	
	UnsupportedAction(AboutDialog target)
	{
		super();
		this.target = target;
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		throw new RuntimeException(unsupportedMessage);
	}

	static
	{
		unsupportedMessage = unmask("");
	}

	/** Unmasks an encoded text with a repeating five-value XOR pattern */
	private static String unmask( String text)
	{
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 68;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 3;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 1;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
