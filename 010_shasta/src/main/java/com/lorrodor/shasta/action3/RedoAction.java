/*
 * Redoes the last undone edit in the shared EditHistory and keeps this action's label and enabled
 * state in step with that history. After a redo, both this action and UndoAction.instance refresh,
 * since a redo also changes what can be undone.
 */
package com.lorrodor.shasta.action3;

import java.awt.event.ActionEvent;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.undo.EditHistory;

public class RedoAction extends BaseAction
{
	public static RedoAction instance;

	private final static String[] strings15;

	private RedoAction()
	{
		super(strings15[0], strings15[1]);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		// Checking canRedo first means redo is never called when the history has nothing to redo.
		if (EditHistory.getInstance().canRedo())
			EditHistory.getInstance().redo();
		updateState();
		// The undo action must refresh too, because after a redo there is now an edit to undo.
		UndoAction.instance.updateState();
	}

	@Override
	public void updateState()
	{
		super.updateState();
		// The label is replaced with the history's presentation name, so it describes the edit
		// that would be redone.
		String label = EditHistory.getInstance().getRedoPresentationName();
		setName(label);
	}

	@Override
	public boolean isApplicable()
	{
		return EditHistory.getInstance().canRedo();
	}

	static
	{
		final String[] strings_temp = new String[2];
		strings_temp[0] = xorDecode(toXorChars(""));
		strings_temp[1] = xorDecode(toXorChars(""));
		strings15 = strings_temp;
		instance = new RedoAction();
	}

	private static char[] toXorChars(String value)
	{
		return value.toCharArray();
	}

	private static String xorDecode(char[] a)
	{
		int n = a.length;
		for (int i = 0; i < n; i++)
		{
			switch (i % 5)
			{
			case 0:
				a[i] ^= 0x7d;
				break;
			case 1:
				a[i] ^= 0x0e;
				break;
			case 2:
				a[i] ^= 0x3c;
				break;
			case 3:
				a[i] ^= 0x44;
				break;
			default:
				a[i] ^= 0x16;
				break;
			}
		}
		return new String(a).intern();
	}
}
