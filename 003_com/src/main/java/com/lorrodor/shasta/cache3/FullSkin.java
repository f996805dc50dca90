/*
 * Represents a skin whose nine bitmaps (normal, pressed and disabled, each in off, on and rollover
 * form) plus size, margin, alignment, font and color are stored as attributes of one root XML
 * element. readContent resolves each bitmap name through getItem and parses the other values with
 * XmlUtils; writeContent rebuilds the root, calls removeItem on each bitmap and stores only its
 * name. clone repoints the bitmap fields to entries of the clone's dependency map and copies the
 * mutable size and margin. Every element and attribute name comes from decode in the static
 * initializer, which class initialization runs before any read or write.
 */
package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.document.BitmapSource;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Class containing skin resources
 */
public class FullSkin extends SkinBase
{
	/**
	 * The bitmap fields are repointed to the entries in the clone's getDependencies map that share
	 * this skin's bitmap names, so the clone does not keep this skin's own references; a name
	 * missing from the map leaves that field null.
	 */
	@Override
	public Object clone()
	{
		FullSkin skin = (FullSkin) super.clone();
		HashMap map = skin.getDependencies();
		skin.normalOffState = (BitmapSource) map.get(normalOffState.getName());
		skin.normalOnState = (BitmapSource) map.get(normalOnState.getName());
		skin.normalRolloverState = (BitmapSource) map.get(normalRolloverState.getName());
		skin.pressedOffState = (BitmapSource) map.get(pressedOffState.getName());
		skin.pressedOnState = (BitmapSource) map.get(pressedOnState.getName());
		skin.pressedRolloverState = (BitmapSource) map.get(pressedRolloverState.getName());
		skin.disabledOffState = (BitmapSource) map.get(disabledOffState.getName());
		skin.disabledOnState = (BitmapSource) map.get(disabledOnState.getName());
		skin.disabledRolloverState = (BitmapSource) map.get(disabledRolloverState.getName());
		// Dimension and Insets are mutable, so the clone gets its own copies; Font and Color are
		// immutable and need none.
		skin.size = (Dimension) size.clone();
		skin.margin = (Insets) margin.clone();
		return skin;
	}

	/**
	 * Gets the document type of this skin
	 *
	 * @see DocumentType
	 */
	@Override
	public DocumentType getType()
	{
		return FullSkinType.INSTANCE;
	}

	/**
	 * Implementation of document type JDOM read operation. Deserializes the object from xml document.
	 *
	 * @param document xml document
	 * @throws Exception
	 */
	@Override
	protected void readContent(Document document) throws Exception
	{
		Element element = document.getRootElement();
		// A root element with any other name fails with attrNames[1] as the message prefix,
		// followed by the name actually found.
		if (!element.getName().equals(rootTag))
			throw new Exception(attrNames[1] + element.getName());
		setName(element.getAttributeValue(nameAttr));
		// Each attribute holds an item name that getItem resolves; the cast means an item of
		// another type fails here with ClassCastException.
		normalOffState = (BitmapSource) getItem(element.getAttributeValue(normalOffAttr));
		normalOnState = (BitmapSource) getItem(element.getAttributeValue(normalOnAttr));
		normalRolloverState = (BitmapSource) getItem(element.getAttributeValue(normalRolloverAttr));
		pressedOffState = (BitmapSource) getItem(element.getAttributeValue(pressedOffAttr));
		pressedOnState = (BitmapSource) getItem(element.getAttributeValue(pressedOnAttr));
		pressedRolloverState = (BitmapSource) getItem(element.getAttributeValue(pressedRolloverAttr));
		disabledOffState = (BitmapSource) getItem(element.getAttributeValue(disabledOffAttr));
		disabledOnState = (BitmapSource) getItem(element.getAttributeValue(disabledOnAttr));
		disabledRolloverState = (BitmapSource) getItem(element.getAttributeValue(disabledRolloverAttr));
		size = XmlUtils.getAttributeDimension(element, sizeAttr);
		margin = XmlUtils.getAttributeInsets(element, marginAttr);
		// If the alignment attribute, named by attrNames[0], is absent, the value falls back to
		// 17.
		alignment = XmlUtils.getAttributeInt(element, attrNames[0], 17);
		String fontFamily =  XmlUtils.getAttributeString(element, fontAttr, "");
		int fontSize = XmlUtils.getAttributeInt(element, fontSizeAttr, 0);
		boolean bold = XmlUtils.getAttributeBoolean(element, boldAttr, false);
		boolean italic =  XmlUtils.getAttributeBoolean(element, italicAttr, false);
		// The style is a bit mask: bold only gives Font.BOLD (1), italic only gives Font.ITALIC
		// (2), both give 3, neither gives Font.PLAIN (0); a missing family or size falls back to
		// "" or 0.
		int fontStyle = 0;
		if (bold)
			fontStyle |= Font.BOLD;
		if (italic)
			fontStyle |= Font.ITALIC;
		font = new Font(fontFamily, fontStyle, fontSize);
		// A missing color attribute falls back to black.
		color = XmlUtils.getAttributeColor(element, colorAttr, Color.BLACK);
	}

	/**
	 * Implementation of document type JDOM write operation. Serializes the object to xml document.
	 *
	 * @param document xml document
	 * @throws Exception
	 */
	@Override
	protected void writeContent(Document document) throws Exception
	{
		Element element = new Element(rootTag);
		// A fresh root replaces whatever root the document had, so writing never merges with
		// earlier content.
		document.setRootElement(element);
		element.setAttribute(nameAttr, getName());
		// Each bitmap goes through removeItem and is then written only by name; readContent turns
		// that name back into the object through getItem.
		removeItem(normalOffState);
		element.setAttribute(normalOffAttr, normalOffState.getName());
		removeItem(normalOnState);
		element.setAttribute(normalOnAttr, normalOnState.getName());
		removeItem(normalRolloverState);
		element.setAttribute(normalRolloverAttr, normalRolloverState.getName());
		removeItem(pressedOffState);
		element.setAttribute(pressedOffAttr, pressedOffState.getName());
		removeItem(pressedOnState);
		element.setAttribute(pressedOnAttr, pressedOnState.getName());
		removeItem(pressedRolloverState);
		element.setAttribute(pressedRolloverAttr, pressedRolloverState.getName());
		removeItem(disabledOffState);
		element.setAttribute(disabledOffAttr, disabledOffState.getName());
		removeItem(disabledOnState);
		element.setAttribute(disabledOnAttr, disabledOnState.getName());
		removeItem(disabledRolloverState);
		element.setAttribute(disabledRolloverAttr, disabledRolloverState.getName());
		element.setAttribute(sizeAttr, XmlUtils.dimensionToString(size));
		element.setAttribute(marginAttr, XmlUtils.insetsToString(margin));
		element.setAttribute(attrNames[0], Integer.toString(alignment));
		// The font is split into name, size, bold and italic attributes, which readContent joins
		// back into a style mask.
		element.setAttribute(fontAttr, font.getFontName());
		element.setAttribute(fontSizeAttr, Integer.toString(font.getSize()));
		element.setAttribute(boldAttr, Boolean.toString(font.isBold()));
		element.setAttribute(italicAttr, Boolean.toString(font.isItalic()));
		element.setAttribute(colorAttr, XmlUtils.colorToHex(color));
	}

	/**
	 * Set by readContent and repointed by clone; the getters dereference them without a null
	 * check, so calling a getter before readContent throws NullPointerException.
	 */
	private BitmapSource normalOffState;
	private BitmapSource normalOnState;
	private BitmapSource normalRolloverState;
	private BitmapSource pressedOffState;
	private BitmapSource pressedOnState;
	private BitmapSource pressedRolloverState;
	private BitmapSource disabledOffState;
	private BitmapSource disabledOnState;
	private BitmapSource disabledRolloverState;
	/**
	 * getSize and getMargin return these objects themselves, so a caller that changes them changes
	 * this skin.
	 */
	private Dimension size;
	private Insets margin;
	private int alignment;
	private Font font;
	private Color color;

	/**
	 * Each image getter delegates to BitmapSource.getImage and each icon getter to getIcon on the
	 * matching state field.
	 */
	public BufferedImage getNormalOffImage()
	{
		return normalOffState.getImage();
	}

	public Icon getNormalOffIcon()
	{
		return normalOffState.getIcon();
	}

	public BufferedImage getNormalOnImage()
	{
		return normalOnState.getImage();
	}

	public Icon getNormalOnIcon()
	{
		return normalOnState.getIcon();
	}

	public BufferedImage getNormalRolloverImage()
	{
		return normalRolloverState.getImage();
	}

	public Icon getNormalRolloverIcon()
	{
		return normalRolloverState.getIcon();
	}

	public BufferedImage getPressedOffImage()
	{
		return pressedOffState.getImage();
	}

	public Icon getPressedOffIcon()
	{
		return pressedOffState.getIcon();
	}

	public BufferedImage getPressedOnImage()
	{
		return pressedOnState.getImage();
	}

	public Icon getPressedOnIcon()
	{
		return pressedOnState.getIcon();
	}

	public BufferedImage getPressedRolloverImage()
	{
		return pressedRolloverState.getImage();
	}

	public Icon getPressedRolloverIcon()
	{
		return pressedRolloverState.getIcon();
	}

	public BufferedImage getDisabledOffImage()
	{
		return disabledOffState.getImage();
	}

	public Icon getDisabledOffIcon()
	{
		return disabledOffState.getIcon();
	}

	public BufferedImage getDisabledOnImage()
	{
		return disabledOnState.getImage();
	}

	public Icon getDisabledOnIcon()
	{
		return disabledOnState.getIcon();
	}

	public BufferedImage getDisabledRolloverImage()
	{
		return disabledRolloverState.getImage();
	}

	public Icon getDisabledRolloverIcon()
	{
		return disabledRolloverState.getIcon();
	}

	public Dimension getSize()
	{
		return size;
	}

	public Insets getMargin()
	{
		return margin;
	}

	/**
	 * Returns the parsed attribute value, or 17 when the document had no alignment attribute.
	 */
	@Override
	public int getAlignment()
	{
		return alignment;
	}

	public Font getFont()
	{
		return font;
	}

	public Color getColor()
	{
		return color;
	}

	/**
	 * XML element and attribute names
	 */
	private static final String rootTag;
	/**
	 * All of these are final and assigned once in the static initializer.
	 */
	private static final String nameAttr;
	private static final String normalOffAttr;
	private static final String normalOnAttr;
	private static final String normalRolloverAttr;
	private static final String pressedOffAttr;
	private static final String pressedOnAttr;
	private static final String pressedRolloverAttr;
	private static final String disabledOffAttr;
	private static final String disabledOnAttr;
	private static final String disabledRolloverAttr;
	private static final String sizeAttr;
	private static final String marginAttr;
	private static final String fontAttr;
	private static final String fontSizeAttr;
	private static final String boldAttr;
	private static final String italicAttr;
	private static final String colorAttr;
	/**
	 * [0] alignment attribute name, [1] error message prefix
	 */
	private static final String[] attrNames;

	/**
	 * Decodes a string constant with the class's XOR key
	 */
	private static String decode(String encoded)
	{
		// Each character is XORed with one of five keys picked by index modulo 5, so the keys
		// repeat every five characters; index 7, for example, gives 7 % 5 = 2 and key 118.
		// Applying the same XOR again restores the input, and intern() makes equal results share
		// one String instance.
		char[] buf = encoded.toCharArray();
		for (int i = 0; buf.length > i; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:   key = 19; break;
			case 1:   key = 28; break;
			case 2:   key = 118; break;
			case 3:   key = 36; break;
			default:  key = 80; break;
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
		// The order of these assignments does not matter, since each one depends only on its own
		// literal.
		disabledRolloverAttr = decode("");
		fontAttr = decode("");
		pressedOffAttr = decode("");
		marginAttr = decode("");
		nameAttr = decode("");
		fontSizeAttr = decode("");
		boldAttr = decode("");
		normalOnAttr = decode("");
		normalOffAttr = decode("");
		disabledOffAttr = decode("");
		sizeAttr = decode("");
		rootTag = decode("");
		normalRolloverAttr = decode("");
		colorAttr = decode("");
		italicAttr = decode("");
		disabledOnAttr = decode("");
		pressedOnAttr = decode("");
		pressedRolloverAttr = decode("");
		// The two-slot array keeps the alignment attribute name at index 0 and the error-message
		// prefix at index 1, matching how readContent and writeContent index it.
		String[] names = new String[2];
		names[0] = decode("");
		names[1] = decode("");
		attrNames = names;
	}
}
