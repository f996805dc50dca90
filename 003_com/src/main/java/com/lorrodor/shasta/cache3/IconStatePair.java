/*
 * A skin document built from six bitmap items, normal, hover and pressed states for a primary and
 * a secondary group, kept as named items of the document and linked from XML by name. readContent
 * checks the root element against the subclass's rootElementName, reads the document name, then
 * resolves each state attribute of the two child elements to an item through getItem. writeContent
 * builds the same structure back, writing each item's name as the attribute value. clone
 * re-resolves all six references by name in the clone's own document map, so the clone points at
 * its own items rather than the original's.
 */
package com.lorrodor.shasta.cache3;

import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;

import com.lorrodor.shasta.document.BitmapSource;
import com.lorrodor.shasta.document.DocumentItem;

public abstract class IconStatePair extends SkinBase
{
	private static final String nameAttribute2 = xorDecode("");
	private static final String stateAttribute = xorDecode(""),
			hoverAttribute = xorDecode(""),
			pressedAttribute = xorDecode(""),
			secondaryElement = xorDecode(""),
			primaryElement = xorDecode("");

	// ======================================
	// Variables
	private BitmapSource primaryNormal, primaryHover,
			primaryPressed, secondaryNormal, secondaryHover, secondaryPressed;

	/**
	 * Used by both readContent and writeContent, so a subclass must return the same name each time
	 * for files to reload.
	 */
	protected abstract String rootElementName();

	@Override
	public Object clone()
	{
		// The superclass clone supplies a fresh item map; looking each state up by name there ties
		// the copy to its own items.
		IconStatePair ib = (IconStatePair) super.clone();
		HashMap<String, DocumentItem> docs = ib.getDocumentMap2();
		ib.primaryNormal = (BitmapSource) docs.get(primaryNormal.getName());
		ib.primaryHover = (BitmapSource) docs.get(primaryHover.getName());
		ib.primaryPressed = (BitmapSource) docs.get(primaryPressed.getName());
		ib.secondaryNormal = (BitmapSource) docs.get(secondaryNormal.getName());
		ib.secondaryHover = (BitmapSource) docs.get(secondaryHover.getName());
		ib.secondaryPressed = (BitmapSource) docs.get(secondaryPressed.getName());
		return ib;
	}

	private static final String unexpectedRootMessage = xorDecode("");

	@Override
	protected void readContent(Document doc) throws Exception
	{
		Element root = doc.getRootElement();
		// A root element with any other name is rejected, and the message carries the name that
		// was found.
		if (!root.getName().equals(rootElementName()))
			throw new Exception(unexpectedRootMessage + root.getName());

		this.setName(root.getAttributeValue(nameAttribute2));

		Element elem = root.getChild(primaryElement);
		// Attribute values are item names; getItem maps them to this document's items, and the
		// cast expects each to be a BitmapSource.
		primaryNormal = (BitmapSource) getItem(elem.getAttributeValue(stateAttribute));
		primaryHover = (BitmapSource) getItem(elem.getAttributeValue(hoverAttribute));
		primaryPressed = (BitmapSource) getItem(elem.getAttributeValue(pressedAttribute));

		elem = root.getChild(secondaryElement);
		secondaryNormal = (BitmapSource) getItem(elem.getAttributeValue(stateAttribute));
		secondaryHover = (BitmapSource) getItem(elem.getAttributeValue(hoverAttribute));
		secondaryPressed = (BitmapSource) getItem(elem.getAttributeValue(pressedAttribute));
	}

	@Override
	protected void writeContent(Document doc) throws Exception
	{
		// Element and attribute names match those readContent looks up, so a written document
		// reads back into the same six references.
		Element root = new Element(rootElementName());
		doc.setRootElement(root);
		root.setAttribute(nameAttribute2, this.getName());

		Element primaryElem = new Element(primaryElement);
		root.addContent(primaryElem);

		this.removeItem(primaryNormal);
		primaryElem.setAttribute(stateAttribute, primaryNormal.getName());

		this.removeItem(primaryHover);
		primaryElem.setAttribute(hoverAttribute, primaryHover.getName());

		this.removeItem(primaryPressed);
		primaryElem.setAttribute(pressedAttribute, primaryPressed.getName());

		Element secondaryElem = new Element(secondaryElement);
		root.addContent(secondaryElem);

		this.removeItem(secondaryNormal);
		secondaryElem.setAttribute(stateAttribute, secondaryNormal.getName());

		this.removeItem(secondaryHover);
		secondaryElem.setAttribute(hoverAttribute, secondaryHover.getName());

		this.removeItem(secondaryPressed);
		secondaryElem.setAttribute(pressedAttribute, secondaryPressed.getName());
	}

	/**
	 * Each of the twelve getters delegates to one of the six fields, as icon or image; those
	 * fields are set only by readContent and clone.
	 */
	public Icon getPrimaryNormalIcon()
	{
		return primaryNormal.getIcon();
	}

	public BufferedImage getPrimaryNormalImage()
	{
		return primaryNormal.getImage();
	}

	public Icon getPrimaryHoverIcon()
	{
		return primaryHover.getIcon();
	}

	public BufferedImage getPrimaryHoverImage()
	{
		return primaryHover.getImage();
	}

	public Icon getPrimaryPressedIcon()
	{
		return primaryPressed.getIcon();
	}

	public BufferedImage getPrimaryPressedImage()
	{
		return primaryPressed.getImage();
	}

	public Icon getSecondaryNormalIcon()
	{
		return secondaryNormal.getIcon();
	}

	public BufferedImage getSecondaryNormalImage()
	{
		return secondaryNormal.getImage();
	}

	public Icon getSecondaryHoverIcon()
	{
		return secondaryHover.getIcon();
	}

	public BufferedImage getSecondaryHoverImage()
	{
		return secondaryHover.getImage();
	}

	public Icon getSecondaryPressedIcon()
	{
		return secondaryPressed.getIcon();
	}

	public BufferedImage getSecondaryPressedImage()
	{
		return secondaryPressed.getImage();
	}

	// Decodes the obfuscated string constants
	private static String xorDecode(String string)
	{
		// Each char is XORed with a key chosen by position i % 5; the result is interned.
		char[] chars = string.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int m;
			switch (i % 5)
			{
			case 0:
				m = 24;
				break;
			case 1:
				m = 112;
				break;
			case 2:
				m = 121;
				break;
			case 3:
				m = 61;
				break;
			default:
				m = 6;
				break;
			}
			chars[i] ^= m;
		}
		return new String(chars).intern();
	}

}
