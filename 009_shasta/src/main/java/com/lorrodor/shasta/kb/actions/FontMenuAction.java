/*
 * Menu action that sets the font family of the rich text element returned by getOwner and reports
 * that element updated. The shared instance carries no font and only serves callers of setFontName
 * and getSelectedFontName; instances built with a Font act when clicked, take the font's name as
 * their action name and draw their menu item in that font.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.RichTextElement;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class FontMenuAction extends ItemActionBase
{
	public static final FontMenuAction INSTANCE;

	private Font font = null;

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
				case 0: key = 100; break;
				case 1: key = 107; break;
				case 2: key = 61; break;
				case 3: key = 60; break;
				default: key = 13; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		label = new String(chars).intern();

		INSTANCE = new FontMenuAction();
	}

	public FontMenuAction()
	{
		super(label);
	}

	/**
	 * The font must not be null, since its name is read at once.
	 */
	public FontMenuAction(Font font)
	{
		super(null);
		this.font = font;
		setName(font.getFontName());
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		if (font != null)
		{
			String text = font.getFontName();
			setFontName(text);
		}
	}

	public void setFontName(String familyName)
	{
		RichTextElement element = getOwner();
		if (element == null) return;

		element.setFontFamily(familyName);
		DocumentManager.getInstance().notifyUpdated(element);
	}

	public String getSelectedFontName()
	{
		RichTextElement element = getOwner();
		if (element == null) return "";
		return element.getFontFamily();
	}

	@Override
	public JMenuItem createMenuItem()
	{
		JMenuItem item = super.createMenuItem();
		if (font != null) item.setFont(font);
		return item;
	}
}
