/*
 * Single action that opens one fixed resource link through ResourceHyperlinkListener. keys[1]
 * names the action, and keys[0] is the link passed to openLink. Both are built in the static block
 * before the instance is created.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.ResourceHyperlinkListener;

import java.awt.event.ActionEvent;

public class ShowResourceAction extends BaseAction
{

	public static final ShowResourceAction instance;
	private static final String[] keys;

	static
	{
		keys = new String[]{decode(""), decode("")};
		instance = new ShowResourceAction();
	}

	/**
	 * The constructor is private, so the static instance is the only one.
	 */
	private ShowResourceAction()
	{
		super(keys[1]);
	}

	// decodes a string constant with a repeating five-value XOR key
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 92;
					break;
				case 1:
					key = 6;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 41;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		// BaseAction's isApplicable decides whether the link opens; if it returns false, the call
		// does nothing beyond logging.
		if(!isApplicable())
			return;
		ResourceHyperlinkListener.getInstance().openLink(keys[0]);
	}

}
