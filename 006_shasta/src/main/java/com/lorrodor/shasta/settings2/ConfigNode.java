/*
 * Wraps a TextStyleSettings object as an option item: it reads and writes through the inherited
 * item handling, then lets the settings object read or write the same XML element. The label and
 * four resource texts are built once in static initialisers. Each string passes through
 * scrambleChars and then unscramble, and the four texts are looked up in QResourceManager in a
 * fixed order: name, title, hint, tip.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.model.TextStyleSettings;
import com.lorrodor.shasta.resource.QResourceManager;

import org.jdom.Element;

public class ConfigNode extends OptionItem
{
	/**
	 * readItem and writeItem dereference this without a check, so it must be non-null before
	 * either runs.
	 */
	private TextStyleSettings settings;

	private static final String nameText;
	private static final String titleText;
	private static final String hintText;
	private static final String tipText;
	
	public static final String typeName = 
		unscramble(scrambleChars(""));
	
	public ConfigNode()
	{
		this(new TextStyleSettings());
	}

	public ConfigNode(TextStyleSettings newValue)
	{
		settings = newValue;
		// The context is a StatusUpdateAction for this node; ItemPanel.setSelected later calls
		// update() on it.
		setContext(new StatusUpdateAction(this));
	}

	@Override
	public String getLabel()
	{
		return typeName;
	}

	public TextStyleSettings getSettings()
	{
		return settings;
	}

	public void setSettings(TextStyleSettings newValue)
	{
		settings = newValue;
	}

	@Override
	public void readItem(DocumentItem node, Element in)
		throws Exception
	{
		// The inherited data is read first, then the settings read from the same element, so both
		// share one element's attributes.
		super.readItem(node, in);
		settings.readItem(node, in);
	}

	@Override
	public void writeItem(DocumentItem node, Element out)
	{
		super.writeItem(node, out);
		settings.writeItem(node, out);
	}

	static String getNameText()
	{
		return nameText;
	}

	static String getTitleText()
	{
		return titleText;
	}

	static String getHintText()
	{
		return hintText;
	}

	static String getTipText()
	{
		return tipText;
	}

	static 
	{
		QResourceManager qrm = QResourceManager.getInstance();
		int state = -1;
		String key = "";
		String name = null;
		String title = null;
		String hint = null;
		String tip = null;
		// Runs as a small state machine: state -1 fills name, then 0 title, 1 hint and 2 tip,
		// after which the inner break and the one after the switch leave the loop; each pass
		// rebuilds key before the lookup.
		for(;;)
		{
			key = unscramble(scrambleChars(key));
			switch(state)
			{
			case 0: 
				title = qrm.getString(key);
				qrm = QResourceManager.getInstance();
				key = "";
				state = 1;
				continue;

			case 1: 
				hint = qrm.getString(key);
				qrm = QResourceManager.getInstance();
				key = "";
				state = 2;
				continue;

			case 2: 
				tip = qrm.getString(key);
				break;

			default:
				name = qrm.getString(key);
				qrm = QResourceManager.getInstance();
				key = "";
				state = 0;
				continue;
			}
			break;
		}
		nameText = name;
		titleText = title;
		hintText = hint;
		tipText = tip;
	}
	
	private static char[]scrambleChars(String string)
	{
		char[] chars = string.toCharArray();
		// Only a one-character array is altered here, by XOR with 'x'; any other length passes
		// through unchanged.
		if(chars.length == 1)
			chars[0] ^= 'x';
		return chars;
	}
	
	private static String unscramble(char[] chars)
	{
		final char[] ac = chars;
		int len = ac.length;
		// XORs each char in place with one of five constants picked by index mod 5, e.g. index 7
		// gives 7 % 5 = 2 and so XOR 0x33; the caller's array itself is changed before being
		// turned into an interned String.
		for(int i = 0; len > i; i++)
			switch(i % 5)
			{
			case 0: 
				ac[i] = ((char)(ac[i] ^ 0x2d));
				break;
			case 1: 
				ac[i] = ((char)(ac[i] ^ 0x10));
				break;
			case 2: 
				ac[i] = ((char)(ac[i] ^ 0x33));
				break;
			case 3: 
				ac[i] = ((char)(ac[i] ^ 0x7c));
				break;
			default:
				ac[i] = ((char)(ac[i] ^ 0x78));
				break;
			}
			
	return new String(ac).intern();
	}
}
