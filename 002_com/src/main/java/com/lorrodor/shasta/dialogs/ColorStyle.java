/*
 * Holds a single Color as a settings item, saves it as one attribute on its XML element, and pairs
 * it with a ColorPropertyAction descriptor built from this instance. The no-argument constructor
 * starts at blue. Reading replaces the color, passing gray as the fallback to the parser.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;

import org.jdom.Element;

public class ColorStyle
	extends SettingsItem
{

	public ColorStyle()
	{
		this(Color.BLUE);
	}

	@Override
	public String getKey()
	{
		return typeName;
	}

	public ColorStyle(Color color)
	{
		this.color = color;
        setDescriptor(new ColorPropertyAction(this));
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color value)
	{
		color = value;
	}

	@Override
	public void readItem(DocumentItem document, Element element)
		throws Exception
	{
		super.readItem(document, element);
		setColor(XmlValueConverter.parseColorOrDefault(element.getAttributeValue(colorAttribute), Color.GRAY));
	}

	@Override
	public void writeItem(DocumentItem document, Element element)
	{
		super.writeItem(document, element);
		element.setAttribute(colorAttribute, XmlValueConverter.colorToString(getColor()));
	}

	/**
	 * These package-level accessors bypass the public getter and setter. assignColor returns the
	 * value it stores, so a call can sit inside an expression.
	 */
	static Color colorOf(ColorStyle target)
	{
		return target.color;
	}

	static Color assignColor(ColorStyle target, Color value)
	{
		target.color = value;
		return value;
	}

	private Color color;
	/**
	 * Both names are computed once, when the class loads. So the key returned by getKey and the
	 * attribute name used by readItem and writeItem stay fixed for the whole run.
	 */
	public final static String typeName = decode("" );
	private final static String colorAttribute = decode("" );

	// XOR-decodes a string with a repeating five-value key
	private static String decode( String encoded )
	{
		// The key for each char is chosen by index % 5, so indices 0 and 5 both use 124. Applying
		// decode twice restores the input, and the result is interned so equal names share one
		// String instance.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 88;
					break;
				default:
					key = 25;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
