/*
 * Switches the shared ContentPanel to its source card and reports that card as the selected state,
 * offering itself as a radio menu item.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.browser.ContentPanel;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * shows the source card of the content panel
 *  */
public class SourceViewCommand extends GuardedCommand
{

	private static final String key;
	private static final String card;

	/**
	 * INSTANCE is declared below this block but assigned here; its later declaration has no
	 * initializer, so it keeps this value. key must be decoded first because the constructor reads
	 * it.
	 */
	static
	{
		key = fromXorChars("".toCharArray());
		card = fromXorChars("".toCharArray());
		INSTANCE =new SourceViewCommand();
	}

	public static SourceViewCommand INSTANCE;

	protected SourceViewCommand()
    {
        super(key);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ContentPanel.getInstance().showCard(card);
    }

    /**
     * @return true while the source card is showing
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
					mask = 18;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 63;
					break;
				case 3:
					mask = 38;
					break;
				default:
					mask = 17;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
