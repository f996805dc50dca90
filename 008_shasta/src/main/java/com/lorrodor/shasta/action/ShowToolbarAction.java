/*
 * Switches the workspace panel to one named card and appears in menus as a radio item. Its default
 * selection reflects whether that card is currently shown. strings8 holds the action name at index
 * 0 and the card key at index 1.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.WorkspacePanel;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * The Class ShowToolbarAction.
 */
@SuppressWarnings("serial")
public class ShowToolbarAction extends ConditionalAction
{

	/** The strings8. */
	private static final String[] strings8 = getStrings();

	/** The Constant instance. */
	public static ShowToolbarAction instance = new ShowToolbarAction();

	/**
	 * Instantiates a new show toolbar action.
	 */
	protected ShowToolbarAction()
	{
		// This runs during static initialization after strings8 is filled, because that field is
		// declared first.
		super(strings8[0]);
	}

	/* (non-Javadoc)
	 * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent actionevent)
	{
		logExecution();

		final WorkspacePanel panel = WorkspacePanel.getInstance();

		panel.showCard(strings8[1]);
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.action.BaseAction#isDefaultSelected()
	 */
	@Override
	public boolean isSelectedByDefault()
	{
		final WorkspacePanel panel = WorkspacePanel.getInstance();

		// This uses the same key that actionPerformed shows, so the radio item starts selected
		// only when this card is the current one.
		return panel.getCurrentCard().equals(strings8[1]);
	}

	// shown as a radio menu item

	@Override
	public JMenuItem createMenuItem()
	{
		return createRadioMenuItem();
	}

	// decodes the string constants of this class
	private static String[] getStrings()
	{
		return new String[] {unscramble(""), unscramble("")};
	}

	private static String unscramble(final String text)
	{
		final char[] chars = text.toCharArray();

		// Index 4 falls to the default case and uses key 12; index 5 wraps back to key 66.
		for(int i = 0; i < chars.length; i++)
		{
			int key;

			switch(i % 5)
			{
				case 0:
					key = 66;
					break;

				case 1:
					key = 113;
					break;

				case 2:
					key = 7;
					break;

				case 3:
					key = 87;
					break;

				default:
					key = 12;
					break;
			}

			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars).intern();
	}
}
