/*
 * Switches the shared ContentPanel to its preview card and reports that card as the selected
 * state, offering itself as a radio menu item.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.browser.ContentPanel;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * shows the preview card of the content panel
 *  */
public class PreviewCommand extends GuardedCommand
{
	public static PreviewCommand INSTANCE;
	private static final String card;
	private static final String key;

	/**
	 * key must be decoded before INSTANCE is built because the constructor reads it, and card is
	 * set alongside it.
	 */
	static
	{
		card = fromXorChars("".toCharArray());
		key = fromXorChars("".toCharArray());
		INSTANCE = new PreviewCommand();
	}

	protected PreviewCommand()
    {
        super(key);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ContentPanel.getInstance().showCard(card);
    }

    /**
     * @return true while the preview card is showing
     */
    @Override
    public boolean isSelectedByDefault()
    {
        // Compares the panel's current card name with card; equals is called on the result of
        // getCurrentCard.
        return ContentPanel.getInstance().getCurrentCard().equals(card);
    }

    @Override
    public JMenuItem createMenuItem()
    {
        // Returns a radio menu item in place of the default item.
        return createRadioMenuItem();
    }

	// decodes a string masked with a repeating five-value XOR key
	private static String fromXorChars(char[] chars)
	{
		// Works on the array in place; the mask repeats every five characters, and the result is
		// interned.
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 6;
					break;
				case 1:
					mask = 105;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 46;
					break;
				default:
					mask = 99;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
