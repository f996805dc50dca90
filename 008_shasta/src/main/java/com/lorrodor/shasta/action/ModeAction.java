/*
 * Switches the workspace panel to one fixed card. actionPerformed shows that card,
 * isSelectedByDefault reports whether it is already the current card, and createMenuItem builds a
 * radio item so the action can sit in a ButtonGroup, as ViewMenuAction does. The static block
 * decodes the action name and the card name before creating the shared instance.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.WorkspacePanel;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ModeAction
extends ConditionalAction
{
	public static ModeAction instance;

	private static final String[] strings;

	static
	{
		// strings[0] is the action name; strings[1] is the card name used both to show the card
		// and to compare with the current one.
		strings = new String[] {decode(""), decode("")};
		instance = new ModeAction();
	}

	public ModeAction()
	{
		super(strings[0]);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		WorkspacePanel.getInstance().showCard(strings[1]);
	}

	@Override
	public boolean isSelectedByDefault()
	{
		String card = WorkspacePanel.getInstance().getCurrentCard();

		// A radio item built from this action starts selected only when this card is already
		// showing.
		return card.equals(strings[1]);
	}

	@Override
	public JMenuItem createMenuItem()
	{
		return createRadioMenuItem();
	}

	// Decodes an XOR-masked string.

	private static String decode(String s)
	{
		// The key cycles through five values by index modulo 5. For example, index 6 gives 6 % 5 =
		// 1 and key 43.
		char[] chars = s.toCharArray();

		for(int i = 0; i < chars.length; i++)
		{
			int key;

			switch(i % 5)
			{
				case 0:
					key = 2;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 36;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 9;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
