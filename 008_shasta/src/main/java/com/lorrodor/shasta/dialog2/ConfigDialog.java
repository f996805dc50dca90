package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import org.jdom.Element;

public class ConfigDialog extends AbstractItem
{
	public static final String attributeKey = unmask(toMaskedChars(""));
	public static final String defaultValue = unmask(toMaskedChars(""));

	private static final String lookupStrings[] = {
		unmask(toMaskedChars("")),
		unmask(toMaskedChars(""))
	};

	private static final String settingKey = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
	private static final String title9 = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));

	//****************************************************************************
	// Constructor

	public ConfigDialog()
	{
		setName(settingKey);
		setTitle(defaultValue);
	}

	//****************************************************************************
	// Interface Methods

	/** @return a string that describes the type of item. */

	@Override
	public String getDisplayPath()
	{
		return title9;
	}

	/** @return -1 */

	@Override
	public int getType()
	{
		return -1;
	}

	//****************************************************************************
	// Serialization Methods

	/**
	 * Loads the item from the specified element and restores its fixed name and title.
	 *
	 * @param element the configuration dialog element
	 */

	@Override
	public void load(Element element)
	{
		super.load(element);
		setName(settingKey);
		setTitle(defaultValue);
	}

	@Override
	public void save(Element element)
	{
		super.save(element);
		element.removeAttribute(lookupStrings[1]);
		element.removeAttribute(lookupStrings[0]);
	}

	/**
	 * Opens the credentials dialog for this item.
	 *
	 * @param window the frame or dialog to associate with the credentials dialog.
	 * @return true if the dialog was confirmed and the item updated, false otherwise.
	 */

	@Override
	public boolean edit(Window window)
	{
		CredentialsDialog dialog = null;
		if (window instanceof Dialog)
			dialog = new CredentialsDialog((Dialog)window, true);
		else if (window instanceof Frame)
			dialog = new CredentialsDialog((Frame)window, true);

		if (dialog != null)
		{
			dialog.loadItem(this);
			if (dialog.showDialog())
			{
				dialog.saveItem(this);
				return true;
			}
		}
		return false;
	}

	//****************************************************************************
	// String Decoding

	/** Applies the extra mask used for strings shorter than two characters. */

	private static char[] toMaskedChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x67;
		return chars;
	}

	/** Decodes the characters with the rotating key and interns the result. */

	private static String unmask(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 2;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 103;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
