/*
 * Opens a help link when an action fires: the static block computes the key once with
 * xorDecodeString, and each actionPerformed passes it to LinkHandler's openLink. The stored owner
 * is not read here.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpActionListener implements ActionListener
{
	final UsagePanel owner;
	private static final String resourceKey;

	static
	{
		resourceKey = xorDecodeString("");
	}

	HelpActionListener(UsagePanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		LinkHandler.getInstance().openLink(resourceKey);
	}
	
	/**
	 * XORs each character with a key chosen by its index mod 5, then interns the result.
	 */
	private static String xorDecodeString(String s)
	{
		char[] a = s.toCharArray();
		for (int i = 0, l = a.length; i < l; i++)
		{
			switch (i % 5)
			{
				case 0: a[i] ^= 6; break;
				case 1: a[i] ^= 116; break;
				case 2: a[i] ^= 116; break;
				case 3: a[i] ^= 86; break;
				default: a[i] ^= 29;
			}
		}
		return new String(a).intern();
	}
}
