/*
 * An action with a name built when the class loads; actionPerformed does nothing. The static block
 * XORs each character with one of five keys chosen by index mod 5 and interns the result. Only
 * then does it create the shared instance, because the constructor passes that name to BaseAction.
 */
package com.lorrodor.shasta.action.project;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

public class NoOpAction extends BaseAction
{
	public static NoOpAction instance;
	private static final String name;
	static 
	{
		// decode the action name
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 15;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 29;
					break;
				case 3:
					key = 73;
					break;
				default:
					key = 87;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		name = new String(chars).intern();
		instance = new NoOpAction();
	}

	public NoOpAction()
	{
		super(name);
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// intentionally does nothing
	}
}
