/*
 * A variant of UndoRedoAction with its own label, description and icons. It calls
 * DeleteAction.instance.beforeAction() before passing the normalized selection to the inherited
 * clipboard step. Its instance is kept in instance2, apart from the inherited instance field.
 */
package com.lorrodor.shasta.action3;

import java.util.LinkedList;

public class SelectAllAction extends UndoRedoAction
{
	public static SelectAllAction instance2;

	private final static String[] strings16;

	protected SelectAllAction()
	{
		super(strings16[3], strings16[1]);
		setSmallIconFromPath(strings16[0]);
		setDisabledIconFromPath(strings16[2]);
	}

	@Override
	protected void updateContents(LinkedList newSelection)
	{
		// beforeAction runs before the items are copied to the clipboard.
		DeleteAction.instance.beforeAction();
		super.updateContents(newSelection);
	}

	static
	{
		final String[] strings_temp = new String[4];
		strings_temp[0] = xorDecode(toXorChars(""));
		strings_temp[1] = xorDecode(toXorChars(""));
		strings_temp[2] = xorDecode(toXorChars(""));
		strings_temp[3] = xorDecode(toXorChars(""));
		strings16 = strings_temp;
		// Must come after strings16 is assigned, because the constructor reads it.
		instance2 = new SelectAllAction();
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
				a[i] ^= 0x2b;
				break;
			case 1:
				a[i] ^= 0x44;
				break;
			case 2:
				a[i] ^= 0x20;
				break;
			case 3:
				a[i] ^= 0x06;
				break;
			default:
				a[i] ^= 0x63;
				break;
			}
		}
		return new String(a).intern();
	}
}
