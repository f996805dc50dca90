/*
 * Menu action that sets the font size of the rich text element returned by getOwner and reports
 * that element updated. The shared instance holds no value and serves callers of setValue and
 * getValue; instances built with an Integer show that number as their name and apply it when
 * clicked.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.RichTextElement;

import java.awt.event.ActionEvent;

public class IntegerMenuAction extends ItemActionBase
{
	public static final IntegerMenuAction INSTANCE;

	private Integer value = null;

	private static String label;

	static
	{
		// XOR-decode the stored text
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 70; break;
				case 1: key = 106; break;
				case 2: key = 2; break;
				case 3: key = 10; break;
				default: key = 19; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		label = new String(chars).intern();

		INSTANCE = new IntegerMenuAction();
	}

	public IntegerMenuAction()
	{
		super(label);
	}

	public IntegerMenuAction(Integer value)
	{
		super(null);
		this.value = value;
		setName(this.value.toString());
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		if (value != null)
		{
			int number = value.intValue();
			setValue(number);
		}
	}

	public void setValue(int number)
	{
		RichTextElement element = getOwner();
		if (element == null) return;

		element.setFontSize(number);
		DocumentManager.getInstance().notifyUpdated(element);
	}

	public int getValue()
	{
		RichTextElement element = getOwner();
		// Zero stands for no owning element, so callers cannot tell it apart from a stored size of
		// zero.
		if (element == null) return 0;
		return element.getFontSize();
	}
}
