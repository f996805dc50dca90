/*
 * Handles the previous button of ActionPanel by asking LinkHandler to open a fixed link. The link
 * name is decoded once when the class initializes, so every press opens the same link whatever the
 * event carries.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResourceActionListener2 implements ActionListener
{
	final ActionPanel owner;
	
	ResourceActionListener2(ActionPanel owner)
	{
		this.owner = owner;
	}
	
	// -- Core --
	
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		LinkHandler.getInstance().openLink(actionName);
	}
	
	// Strings
	private static final String actionName;
	static
	{
		actionName = decode("");
	}
	// Decodes an obfuscated resource key
	private static String decode(String s)
	{
		char[] c = s.toCharArray();
	    // XORs each character with one of five values chosen by its index modulo 5. Because this
	    // runs only from the static block, each click reuses the same interned string.
	    for (int ik = 0; ik < c.length; ik++) c[ik] ^= (ik % 5) == 0 ? 107 : (ik % 5) == 1 ? 8 : (ik % 5) == 2 ? 60 : (ik % 5) == 3 ? 78 : 47;
	    return new String(c).intern();
	}
}
