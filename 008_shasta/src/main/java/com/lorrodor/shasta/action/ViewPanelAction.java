/*
 * Brings one named card of the workspace panel to the front and is offered as a radio menu item.
 * That item is selected by default when the card is already current. The superclass receives
 * strings7[0] as the name, and strings7[1] is the card key.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.WorkspacePanel;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * The Class ViewPanelAction.
 */
@SuppressWarnings("serial")
public class ViewPanelAction extends ConditionalAction
{

	/** The strings7. */
	private static final String[] strings7 = getStrings();

	/** The Constant instance. */
	public static ViewPanelAction instance = new ViewPanelAction();

	/**
	 * Instantiates a new view panel action.
	 */
	protected ViewPanelAction()
	{
		// strings7 is declared before instance, so it is already decoded when this constructor
		// runs.
		super(strings7[0]);
	}

	/* (non-Javadoc)
	 * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();

		final WorkspacePanel panel = WorkspacePanel.getInstance();

		panel.showCard(strings7[1]);
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.action.BaseAction#isDefaultSelected()
	 */
	@Override
	public boolean isSelectedByDefault()
	{
		final WorkspacePanel panel = WorkspacePanel.getInstance();

		// This compares against the same strings7[1] key that actionPerformed passes to showCard,
		// which keeps the radio state tied to the shown card.
		return panel.getCurrentCard().equals(strings7[1]);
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

		// The five keys repeat by index, so index 3 and index 8 both use 103.
		for(int i = 0; i < chars.length; i++)
		{
			int key;

			switch(i % 5)
			{
				case 0:
					key = 11;
					break;

				case 1:
					key = 43;
					break;

				case 2:
					key = 54;
					break;

				case 3:
					key = 103;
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
