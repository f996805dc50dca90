package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.ResourceHyperlinkListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Opens a fixed resource link when an action fires
 */
class HelpActionListener implements ActionListener
{
	final UsageRatioPanel owner;
	
	private static final String actionKey;
	
	static
	{
		actionKey = fromXorChars("");
	}

	/**
	 * Construction
	 * 
	 * @param owner Owning panel
	 */
	HelpActionListener(UsageRatioPanel owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Open the link
	 *
	 * @param ev Event details
	 */
	@Override
	public void actionPerformed(ActionEvent ev)
	{
		ResourceHyperlinkListener hyperlinkHandler = ResourceHyperlinkListener.getInstance();
		hyperlinkHandler.openLink(actionKey);
	}
	
	private static String fromXorChars(String value)
	{
		String key = "d<~\u000ee";
		char[] chars = value.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++)
		{
			chars[i] ^= key.charAt(i % 5);
		}
		
		return new String(chars).intern();
	}
}
