package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.document.BitmapSource;

import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Class containing image skin resources
 */
public class ImageSkin extends SkinBase
{
	/*
		XML element and attribute names.
		The values are decoded in the static initializer of this class.
	 */
	private static final String rootTag;
	private static final String normalAttr;
	private static final String pressedAttr;
	private static final String disabledAttr;
	private static final String nameAttr;
	private static final String errorPrefix;

	/**
	 * Gets the document type of this skin
	 *
	 * @see DocumentType
	 */
	@Override
	public DocumentType getType()
	{
		return ImageSkinType.INSTANCE;
	}

	/**
	 * Clone an image skin. Adjusts icon references to the new skin.
	 *
	 * @return clone of this image skin
	 */
	@Override
	public Object clone()
	{
		ImageSkin skin = (ImageSkin) super.clone();
		HashMap map = skin.getDependencies();
		skin.normalIcon = (BitmapSource) map.get(normalIcon.getName());
		skin.pressedIcon = (BitmapSource) map.get(pressedIcon.getName());
		skin.disabledIcon = (BitmapSource) map.get(disabledIcon.getName());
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
		normalIcon = (BitmapSource) getItem(element.getAttributeValue(normalAttr));
		pressedIcon = (BitmapSource) getItem(element.getAttributeValue(pressedAttr));
		disabledIcon = (BitmapSource) getItem(element.getAttributeValue(disabledAttr));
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
		removeItem(normalIcon);
		element.setAttribute(normalAttr, normalIcon.getName());
		removeItem(pressedIcon);
		element.setAttribute(pressedAttr, pressedIcon.getName());
		removeItem(disabledIcon);
		element.setAttribute(disabledAttr, disabledIcon.getName());
	}

	/**
	 * bitmap referenced by this skin
	 */
	private BitmapSource normalIcon;
	/**
	 * pressed bitmap referenced by this skin
	 */
	private BitmapSource pressedIcon;
	/**
	 * disabled bitmap referenced by this skin
	 */
	private BitmapSource disabledIcon;

	/**
	 * Get bitmap referenced by this skin
	 *
	 * @return bitmap referenced by this skin
	 */
	public Icon getNormalIcon()
	{
		return normalIcon.getIcon();
	}

	/**
	 * Get pressed bitmap referenced by this skin
	 *
	 * @return pressed bitmap referenced by this skin
	 */
	public Icon getPressedIcon()
	{
		return pressedIcon.getIcon();
	}

	/**
	 * Get disabled bitmap referenced by this skin
	 *
	 * @return disabled bitmap referenced by this skin
	 */
	public Icon getDisabledIcon()
	{
		return disabledIcon.getIcon();
	}

	/**
	 * Get bitmap referenced by this skin
	 *
	 * @return bitmap referenced by this skin
	 */
	public BufferedImage getNormalImage()
	{
		return normalIcon.getImage();
	}

	/**
	 * Get pressed bitmap referenced by this skin
	 *
	 * @return pressed bitmap referenced by this skin
	 */
	public BufferedImage getPressedImage()
	{
		return pressedIcon.getImage();
	}

	/**
	 * Get disabled bitmap referenced by this skin
	 *
	 * @return disabled bitmap referenced by this skin
	 */
	public BufferedImage getDisabledImage()
	{
		return disabledIcon.getImage();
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
			case 0:   key = 114; break;
			case 1:   key = 104; break;
			case 2:   key = 110; break;
			case 3:   key = 79; break;
			default:  key = 112; break;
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
		rootTag = decode("");
		normalAttr = decode("");
		nameAttr = decode("");
		disabledAttr = decode("");
		pressedAttr = decode("");
	}
}
