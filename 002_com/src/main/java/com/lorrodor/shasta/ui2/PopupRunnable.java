/*
 * A Runnable that, when run, shows a fixed card in the panel of the given DocumentPageLoader and
 * then resets that panel's cursor to the default.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Cursor;

class PopupRunnable implements Runnable
{
	final DocumentPageLoader owner;

	PopupRunnable(DocumentPageLoader loader)
	{
		this.owner = loader;
	}

	@Override
	public void run()
	{
		// The card layout is looked up through the loader's own owner, but the card is shown in
		// the loader's panel.
		DocumentPanel.getCardLayout(owner.owner).show(owner.panel, lookupKey);
		owner.panel.setCursor(Cursor.getDefaultCursor());
	}

	private static final String lookupKey = xorDecode(
			"".toCharArray());

	// Decodes an encoded string with a repeating five-value xor key.
	private static String xorDecode(char[] c)
	{
		for(int i = 0, l = c.length; i < l; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 24; break;
				case 1: key = 40; break;
				case 2: key = 42; break;
				case 3: key = 29; break;
				default: key = 120; break;
			}
			c[i] = (char)(c[i] ^ key);
		}
		return new String(c).intern();
	}
}
