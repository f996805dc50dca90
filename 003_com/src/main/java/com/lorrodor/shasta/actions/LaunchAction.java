/*
 * A singleton action whose name and link target are built from two strings in the static block;
 * when triggered and applicable, it asks LinkHandler to open that link.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;

public class LaunchAction extends BaseAction
{
	public static final LaunchAction INSTANCE;

	private static final String[] encodedStrings;

	static
	{
		//--------------------------------------------------------------------------------
		// Decode
		//--------------------------------------------------------------------------------
		final String[] decoded = new String[] {"", ""};
		String encodedString;
		char[] code;
		String decodedString;
		int i;
		int k;
		// Each string is rebuilt char by char with XOR keys that cycle by position modulo 5 (0x66,
		// 0x4c, 0x2a, 0x22, 0x5d), and the result replaces the array entry in place.
		for (i = 0; i < decoded.length; i++)
		{
			encodedString = decoded[i];
			code = encodedString.toCharArray();
			k = code.length;
			for (int j = 0; j < k; j++)
			{
				switch(j % 5)
				{
					case 0:
					{
						code[j] = (char)(code[j] ^ 0x66);
						break;
					}
					case 1:
					{
						code[j] = (char)(code[j] ^ 0x4c);
						break;
					}
					case 2:
					{
						code[j] = (char)(code[j] ^ 0x2a);
						break;
					}
					case 3:
					{
						code[j] = (char)(code[j] ^ 0x22);
						break;
					}
					default:
					{
						code[j] = (char)(code[j] ^ 0x5d);
						break;
					}
				}
			}
			decodedString = new String(code).intern();
			decoded[i] = decodedString;
		}

		encodedStrings = decoded;
		// INSTANCE is created last because the constructor reads encodedStrings.
		INSTANCE = new LaunchAction();
	}

	private LaunchAction()
	{
		// Index 1 is the action name; index 0 is the link opened by actionPerformed.
		super(encodedStrings[ 1]);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (!isApplicable()) {
			return;
		}

		LinkHandler.getInstance().openLink(encodedStrings[ 0]);
	}
}
