/*
 * A setting holding one color. It defaults to blue, installs a ColorChooserAction for editing, and
 * round-trips the color through a single XML attribute using XmlValueConverter. The static colorOf
 * and assignColor helpers give same-package code direct access to the field.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;

import org.jdom.Element;

public class ColorSetting extends OptionItem

{
	public static final String TYPE_NAME = decode("");

	private static final String COLOR_ATTRIBUTE = decode("");

	public ColorSetting()

	{
		// Blue is the value for settings created without a color, for example before readItem
		// fills one in.
		this(Color.BLUE);
	}

	@Override
	public String getLabel()

	{
		return TYPE_NAME;
	}

	public ColorSetting(Color color)

	{
		this.color = color;
		setContext(new ColorChooserAction(this));
	}

	public Color getColor()

	{
		return color;
	}

	public void setColor(Color color)

	{
		this.color = color;
	}

	@Override
	public void readItem(DocumentItem node, Element element)

			throws Exception

	{
		super.readItem(node, element);

		// Gray is passed as the fallback to parseColorOrDefault, so a read can yield gray even
		// though a new setting starts as blue.
		setColor(
				XmlValueConverter.parseColorOrDefault(
				element.getAttributeValue(COLOR_ATTRIBUTE), Color.GRAY));
	}

	@Override
	public void writeItem(DocumentItem node, Element element)

	{
		super.writeItem(node, element);

		element.setAttribute(COLOR_ATTRIBUTE,
				XmlValueConverter.colorToString(getColor()));
	}

	// Field access for the color chooser action.
	static Color colorOf(ColorSetting setting)

	{
		return setting.color;
	}

	/**
	 * Returns the value it stored, so a caller can assign and use the color in one expression.
	 */
	static Color assignColor(ColorSetting setting, Color color)

	{
		setting.color = color;
		return color;
	}

	// Undoes the XOR masking of the string constants.
	private static String decode(String s)

	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 106;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 2;
				break;
			case 3:
				key = 28;
				break;
			default:
				key = 30;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private Color color;
}
