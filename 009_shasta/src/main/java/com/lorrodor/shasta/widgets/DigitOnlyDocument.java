/*
 * Plain text document for an IntegerField that removes every non-digit from inserted text, beeps
 * once for each character it rejects, and passes the remaining digits to the superclass as a
 * single insert.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DigitOnlyDocument extends PlainDocument
{
	final IntegerField owner;

	protected DigitOnlyDocument(IntegerField owner)
	{
		super();
		this.owner = owner;
	}

	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
	{
		boolean flag = ComponentFactory.pendingFlag;
		char[] source = str.toCharArray();
		char[] result = new char[source.length];
		int j = 0;

		for (int i = 0; i < result.length; i++)
		{
			if (flag)
			{
				return;
			}

			if (Character.isDigit(source[i]))
			{
				result[j++] = source[i];
				if (flag)
				{
					Toolkit.getDefaultToolkit().beep();
				}
			}
			else
			{
				Toolkit.getDefaultToolkit().beep();
			}

			if (flag)
			{
				break;
			}
		}

		// Only the first j slots hold kept digits; for example, inserting "4a2" stores "42" and
		// beeps once.
		super.insertString(offset, new String(result, 0, j), a);
	}
}
