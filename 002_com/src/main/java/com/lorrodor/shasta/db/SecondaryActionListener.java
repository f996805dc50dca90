/*
 * Action listener that opens one fixed link key through the shared LinkHandler, whatever the
 * event.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondaryActionListener
	implements ActionListener
{
	SecondaryActionListener(
			final StartPage o)
	{
		owner = o;
	}


	public void actionPerformed(
			ActionEvent e)
	{
		LinkHandler.getInstance().openLink(resourceKey);
	}


	// XOR-decodes a stored string constant.
	private static String decode(
			String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with the index modulo 5, so characters 0 and 5 share a key.
			switch (i % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 84;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes the decoded key the pooled instance of that string.
		return new String(chars).intern();
	}


	private final StartPage owner;											

	/**
	 * Decoded once when the class loads and reused by every action.
	 */
	private static final String resourceKey
		= decode("");
}
