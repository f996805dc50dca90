/*
 * Opens a new ConfirmDialogAction editor over the application frame and, when edit returns true,
 * adds it to the AppContext and saves. The action name and two icon paths come from strings
 * decoded at class load.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialog4.AppContext;
import com.lorrodor.shasta.dialog4.ConfirmDialogAction;

import java.awt.event.ActionEvent;

/**
 * The Class ShowDialogAction.
 */
@SuppressWarnings("serial")
public class ShowDialogAction extends BaseAction
{

	/** The strings4. */
	private static final String[] strings4 = getStrings();

	/** The Constant instance. */
	public static final ShowDialogAction instance = new ShowDialogAction();

	/**
	 * Instantiates a new show dialog action.
	 */
	public ShowDialogAction()
	{
		// strings4 must come before instance among the static fields so that this constructor sees
		// the decoded array.
		super(strings4[2]);

		setSmallIconFromPath(strings4[0]);
		setDisabledIconFromPath(strings4[1]);
	}

	/* (non-Javadoc)
	 * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();

		final ConfirmDialogAction dlg = new ConfirmDialogAction();

		if(dlg.edit(AppConfig.getInstance().getFrame()))
		{
			// Adding first means save runs after the new entry is in the context. When edit
			// returns false, neither call happens.
			AppContext.getInstance().addEntry(dlg);
			AppContext.getInstance().save();
		}
	}

	// decodes the string constants of this class
	private static String[] getStrings()
	{
		return new String[] {unscramble(""), unscramble(""), unscramble("")};
	}

	private static String unscramble(final String text)
	{
		final char[] chars = text.toCharArray();

		for(int i = 0; i < chars.length; i++)
		{
			int key;

			switch(i % 5)
			{
				// Key example: index 8 gives 8 % 5 = 3, which selects key 115.
				case 0:
					key = 77;
					break;

				case 1:
					key = 107;
					break;

				case 2:
					key = 17;
					break;

				case 3:
					key = 115;
					break;

				default:
					key = 85;
					break;
			}

			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars).intern();
	}
}
