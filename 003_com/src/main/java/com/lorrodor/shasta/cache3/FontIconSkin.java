package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.BitmapSource;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Skin with font settings and icons for the normal, pressed and disabled states
 */
public class FontIconSkin extends SkinBase
{
	/*
		XML element and attribute names.
		The values are decoded in the static initializer of this class.
	 */
	private static final String rootTag;
	private static final String nameAttr;
	// font element and attributes
	private static final String fontElement;
	private static final String fontFamilyAttr;
	private static final String fontSizeAttr;
	private static final String boldAttr;
	private static final String italicAttr;
	private static final String insetsAttr;
	private static final String colorAttr;
	private static final String enabledAttr;
	// state elements and attributes
	private static final String normalElement;
	private static final String offAttr;
	private static final String onAttr;
	private static final String rolloverAttr;
	private static final String pressedElement;
	private static final String disabledElement;
	private static final String errorPrefix;

	/**
	 * Gets the document type of this skin
	 *
	 * @see DocumentType
	 */
	@Override
	public DocumentType getType()
	{
		return ToolbarIconSet.instance;
	}

	/**
	 * Clone a skin. Adjusts icon references to the new skin.
	 *
	 * @return clone of this skin
	 */
	@Override
	public Object clone()
	{
		FontIconSkin skin = (FontIconSkin) super.clone();
		HashMap map = skin.getDependencies();
		skin.normalOff = (BitmapSource) map.get(normalOff.getName());
		skin.normalOn = (BitmapSource) map.get(normalOn.getName());
		skin.normalRollover = (BitmapSource) map.get(normalRollover.getName());
		skin.pressedOff = (BitmapSource) map.get(pressedOff.getName());
		skin.pressedOn = (BitmapSource) map.get(pressedOn.getName());
		skin.pressedRollover = (BitmapSource) map.get(pressedRollover.getName());
		skin.disabledOff = (BitmapSource) map.get(disabledOff.getName());
		skin.disabledOn = (BitmapSource) map.get(disabledOn.getName());
		skin.disabledRollover = (BitmapSource) map.get(disabledRollover.getName());
		return skin;
	}

	/**
	 * Implementation of document type JDOM read operation.
	 * Deserializes this object from an XML document.
	 *
	 * @param document xml document
	 * @throws Exception
	 */
	@Override
	protected void readContent(Document document) throws Exception
	{
		Element element = document.getRootElement();
		if (!element.getName().equals(rootTag))
			throw new Exception(errorPrefix + element.getName());
		setName(element.getAttributeValue(nameAttr));
		Element fontElement1 = element.getChild(fontElement);
		String fontFamily = XmlUtils.getAttributeString(fontElement1, fontFamilyAttr, "");
		int fontSize = XmlUtils.getAttributeInt(fontElement1, fontSizeAttr, 0);
		boolean bold = XmlUtils.getAttributeBoolean(fontElement1, boldAttr, false);
		boolean italic = XmlUtils.getAttributeBoolean(fontElement1, italicAttr, false);
		int fontStyle = 0;
		if (bold)
			fontStyle |= Font.BOLD;
		if (italic)
			fontStyle |= Font.ITALIC;
		font = new Font(fontFamily, fontStyle, fontSize);
		insets = XmlUtils.getAttributeInsets(fontElement1, insetsAttr);
		color = XmlUtils.getAttributeColor(fontElement1, colorAttr, Color.BLACK);
		enabled = XmlUtils.getAttributeBoolean(fontElement1, enabledAttr, false);
		Element normalElement1 = element.getChild(normalElement);
		normalOff = (BitmapSource) getItem(normalElement1.getAttributeValue(offAttr));
		normalOn = (BitmapSource) getItem(normalElement1.getAttributeValue(onAttr));
		normalRollover = (BitmapSource) getItem(normalElement1.getAttributeValue(rolloverAttr));
		Element pressedElement1 = element.getChild(pressedElement);
		pressedOff = (BitmapSource) getItem(pressedElement1.getAttributeValue(offAttr));
		pressedOn = (BitmapSource) getItem(pressedElement1.getAttributeValue(onAttr));
		pressedRollover = (BitmapSource) getItem(pressedElement1.getAttributeValue(rolloverAttr));
		Element disabledElement1 = element.getChild(disabledElement);
		disabledOff = (BitmapSource) getItem(disabledElement1.getAttributeValue(offAttr));
		disabledOn = (BitmapSource) getItem(disabledElement1.getAttributeValue(onAttr));
		disabledRollover = (BitmapSource) getItem(disabledElement1.getAttributeValue(rolloverAttr));
	}

	/**
	 * Implementation of document type JDOM write operation.
	 * Serializes this object to an XML document.
	 *
	 * @param document xml document
	 * @throws Exception
	 */
	@Override
	protected void writeContent(Document document) throws Exception
	{
		Element element = new Element(rootTag);
		document.setRootElement(element);
		element.setAttribute(nameAttr, getName());
		Element fontElement1 = new Element(FontIconSkin.fontElement);
		element.addContent(fontElement1);
		fontElement1.setAttribute(fontFamilyAttr, font.getFontName());
		fontElement1.setAttribute(fontSizeAttr, Integer.toString(font.getSize()));
		fontElement1.setAttribute(boldAttr, Boolean.toString(font.isBold()));
		fontElement1.setAttribute(italicAttr, Boolean.toString(font.isItalic()));
		fontElement1.setAttribute(insetsAttr, XmlUtils.insetsToString(insets));
		fontElement1.setAttribute(colorAttr, XmlUtils.colorToHex(color));
		Element normalElement1 = new Element(FontIconSkin.normalElement);
		element.addContent(normalElement1);
		removeItem(normalOff);
		normalElement1.setAttribute(offAttr, normalOff.getName());
		removeItem(normalOn);
		normalElement1.setAttribute(onAttr, normalOn.getName());
		removeItem(normalRollover);
		normalElement1.setAttribute(rolloverAttr, normalRollover.getName());
		Element pressedElement1 = new Element(FontIconSkin.pressedElement);
		element.addContent(pressedElement1);
		removeItem(pressedOff);
		pressedElement1.setAttribute(offAttr, pressedOff.getName());
		removeItem(pressedOn);
		pressedElement1.setAttribute(onAttr, pressedOn.getName());
		removeItem(pressedRollover);
		pressedElement1.setAttribute(rolloverAttr, pressedRollover.getName());
		Element disabledElement1 = new Element(FontIconSkin.disabledElement);
		element.addContent(disabledElement1);
		removeItem(disabledOff);
		disabledElement1.setAttribute(offAttr, disabledOff.getName());
		removeItem(disabledOn);
		disabledElement1.setAttribute(onAttr, disabledOn.getName());
		removeItem(disabledRollover);
		disabledElement1.setAttribute(rolloverAttr, disabledRollover.getName());
	}

	/**
	 * skin text color
	 */
	private Color color;
	/**
	 * skin font
	 */
	private Font font;
	/**
	 * skin margins
	 */
	private Insets insets;
	/**
	 * enabled flag read from the font element
	 */
	private boolean enabled;
	/**
	 * normal off icon referenced by this skin
	 */
	private BitmapSource normalOff;
	/**
	 * normal on icon referenced by this skin
	 */
	private BitmapSource normalOn;
	/**
	 * normal rollover icon referenced by this skin
	 */
	private BitmapSource normalRollover;
	/**
	 * pressed off icon referenced by this skin
	 */
	private BitmapSource pressedOff;
	/**
	 * pressed on icon referenced by this skin
	 */
	private BitmapSource pressedOn;
	/**
	 * pressed rollover icon referenced by this skin
	 */
	private BitmapSource pressedRollover;
	/**
	 * disabled off icon referenced by this skin
	 */
	private BitmapSource disabledOff;
	/**
	 * disabled on icon referenced by this skin
	 */
	private BitmapSource disabledOn;
	/**
	 * disabled rollover icon referenced by this skin
	 */
	private BitmapSource disabledRollover;

	/**
	 * Gets skin text color
	 *
	 * @return skin text color
	 */
	public Color getColor()
	{
		return color;
	}

	/**
	 * Gets skin font
	 *
	 * @return skin font
	 */
	public Font getFont()
	{
		return font;
	}

	/**
	 * Get skin margins
	 *
	 * @return skin margins
	 */
	public Insets getInsets()
	{
		return insets;
	}

	/**
	 * Get enabled flag
	 *
	 * @return enabled flag
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Gets normal off icon referenced by this skin
	 *
	 * @return normal off icon referenced by this skin
	 */
	public Icon getNormalOffIcon()
	{
		return normalOff.getIcon();
	}

	/**
	 * Gets normal on icon referenced by this skin
	 *
	 * @return normal on icon referenced by this skin
	 */

	public Icon getNormalOnIcon()
	{
		return normalOn.getIcon();
	}

	/**
	 * Gets normal rollover icon referenced by this skin
	 *
	 * @return normal rollover icon referenced by this skin
	 */
	public Icon getNormalRolloverIcon()
	{
		return normalRollover.getIcon();
	}

	/**
	 * Gets pressed off icon referenced by this skin
	 *
	 * @return pressed off icon referenced by this skin
	 */
	public Icon getPressedOffIcon()
	{
		return pressedOff.getIcon();
	}

	/**
	 * Gets pressed on icon referenced by this skin
	 *
	 * @return pressed on icon referenced by this skin
	 */
	public Icon getPressedOnIcon()
	{
		return pressedOn.getIcon();
	}

	/**
	 * Gets pressed rollover icon referenced by this skin
	 *
	 * @return pressed rollover icon referenced by this skin
	 */
	public Icon getPressedRolloverIcon()
	{
		return pressedRollover.getIcon();
	}

	/**
	 * Gets disabled off icon referenced by this skin
	 *
	 * @return disabled off icon referenced by this skin
	 */
	public Icon getDisabledOffIcon()
	{
		return disabledOff.getIcon();
	}

	/**
	 * Gets disabled on icon referenced by this skin
	 *
	 * @return disabled on icon referenced by this skin
	 */
	public Icon getDisabledOnIcon()
	{
		return disabledOn.getIcon();
	}

	/**
	 * Gets disabled rollover icon referenced by this skin
	 *
	 * @return disabled rollover icon referenced by this skin
	 */
	public Icon getDisabledRolloverIcon()
	{
		return disabledRollover.getIcon();
	}

	/**
	 * Decodes a string constant with the class's XOR key
	 */
	private static String decode(String encoded)
	{
		char[] buf = encoded.toCharArray();
		for (int i = 0; buf.length > i; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:   key = 106; break;
			case 1:   key = 102; break;
			case 2:   key = 91; break;
			case 3:   key = 110; break;
			default:  key = 84; break;
			}
			buf[i] = (char) (buf[i] ^ key);
		}
		return new String(buf).intern();
	}

	/**
	 * static string cipher
	 */
	static
	{
		errorPrefix = decode("");
		normalElement = decode("");
		italicAttr = decode("");
		disabledElement = decode("");
		fontSizeAttr = decode("");
		rolloverAttr = decode("");
		pressedElement = decode("");
		boldAttr = decode("");
		offAttr = decode("");
		rootTag = decode("");
		nameAttr = decode("");
		insetsAttr = decode("");
		colorAttr = decode("");
		onAttr = decode("");
		fontElement = decode("");
		enabledAttr = decode("");
		fontFamilyAttr = decode("");
	}
}
