package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.undo.UndoHistory;

import java.awt.event.ActionEvent;

/**
 * This is an singleton Action class used to perform a "redo" operation.
 */
public class RedoAction extends BaseAction
{
	/**
	 * The instance of this singleton class.
	 */
	public static RedoAction instance;

	/**
	 * The name and tooltip of this action.
	 */
	private static final String[] strings;

	static
	{
		strings = new String[]
		{
			decode(""),			// 0
			decode("")			// 1
		};

		instance = new RedoAction();
	}

	/**
	 * Create a new "redo" action.
	 */
	private RedoAction()
	{
		super(strings[1], strings[0]);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// if a redo is possible ...
		if (UndoHistory.getInstance().canRedo())
			// ... do it
			UndoHistory.getInstance().redo();

		// refresh ourselves and also the Undo actions, whether we redo or not
		this.updateState();

		// refresh the UndoAction
		UndoAction.instance.updateState();
	}

	/**
	 * This is a simple override to support updates to the undo manager-related
	 * action name.
	 */
	@Override
	public void updateState()
	{
		// do the superclass thing
		super.updateState();

		// change the name
		this.setName(UndoHistory.getInstance().getRedoPresentationName());
	}

	/**
	 * Determine if this action should be enabled; it requires a possible redo.
	 */
	@Override
	public boolean isApplicable()
	{
		return UndoHistory.getInstance().canRedo();
	}

	/**
	 * Removes the XOR mask from an embedded string.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 39;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 53;
					break;
				default:
					key = 71;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
