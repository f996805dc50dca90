/*
 * An OptionItem variant whose name and title come from fixed constants rather than saved data, and
 * which edits itself through a modal LoginDialog. Loading lets the base class read the element,
 * then restores the fixed name and title; saving lets the base write its attributes, then strips
 * two of them. It reports kind -1 where the base reports 0.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import org.jdom.Element;

public class DialogLinkOption extends OptionItem
{
	private static final String defaultTitle =
			QResourceManager.getInstance().getString(
					decodeString(toCharBuffer("")));

	public static final String defaultValue =
			decodeString(toCharBuffer(""));
	private static final String label =
			QResourceManager.getInstance().getString(
					decodeString(toCharBuffer("")));
	
	public static final String key = decodeString(toCharBuffer(""));

	private static final String[] keys = {
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer(""))
	};

	public DialogLinkOption()
	{
		setName(defaultTitle);
		setTitle(defaultValue);
	}

	@Override
	public String getPathText()
	{
		return label;
	}

	@Override
	public int getKind()
	{
		return -1;
	}
	
	@Override
	public void load(Element element)
	{
		super.load(element);
		setName(defaultTitle);
		setTitle(defaultValue);
	}
	
	@Override
	public void save(Element element)
	{
		super.save(element);
		// This runs after super.save so that the two attributes are removed even if the base has
		// just written them.
		element.removeAttribute(keys[1]);
		element.removeAttribute(keys[0]);
	}
	
	@Override
	public boolean showEditor(Window window)
	{
		LoginDialog dialog = null;
		// Only Dialog and Frame owners get an editor; for any other window the method returns
		// false without showing anything.
		if (window instanceof Dialog)
		{
			dialog = new LoginDialog((Dialog)window, true);
		}
		else if (window instanceof Frame)
		{
			dialog = new LoginDialog((Frame)window, true);
		}

		if (dialog != null)
		{
			dialog.loadModel(this);
			// The option is changed only when showModal returns true; otherwise its fields keep
			// their earlier values.
			if (dialog.showModal())
			{
				dialog.saveModel(this);
				return true;
			}
		}
		return false;
	}

	private static char[] toCharBuffer(String value)
	{
		char[] buffer = value.toCharArray();
		if (buffer.length == 1)
			buffer[0] ^= (char)(53);
		return buffer;
	}

	/**
	 * XORs each char with one of five keys chosen by its index modulo 5 and returns the interned
	 * result.
	 */
	private static String decodeString(char[] buffer)
	{
		for (int i = 0, length = buffer.length; i < length; ++i)
		{
			switch (i % 5)
			{
			case 0:
				buffer[i] ^= (char)(5);
				break;
			case 1:
				buffer[i] ^= (char)(22);
				break;
			case 2:
				buffer[i] ^= (char)(104);
				break;
			case 3:
				buffer[i] ^= (char)(105);
				break;
			default:
				buffer[i] ^= (char)(53);
				break;
			}
		}
		return new String(buffer).intern();
	}
}
