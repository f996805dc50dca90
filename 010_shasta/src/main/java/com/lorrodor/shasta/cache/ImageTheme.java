/*
 * Holds three images for a skin and loads them from, and saves them to, a JDOM document whose root
 * element carries the theme name and one attribute naming each image. readContent resolves those
 * names through the bundle's getItem. writeContent passes each image to addItem before writing its
 * name. clone repoints the copy's three fields into the copy's own item map. The getters return
 * either the icon or the buffered image of the matching CachedImage.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.CachedImage;

import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;

// *****************************************************************************
public class ImageTheme extends BaseSkin {
// *****************************************************************************

	// === Definitions =========================================================
	
	private static final String rootTag = decodeString("");
	private static final String nameAttr = decodeString("");
	
	private static final String firstAttr = decodeString("");
	private static final String secondAttr = decodeString("");
	private static final String thirdAttr = decodeString("");

	private static final String loadErrorPrefix = decodeString("");

	/**
	 * Reverses the character masking applied to embedded strings.
	 */
	private static String decodeString(String str) {
		// This uses the same scheme as the other decoders but with its own five masks: the
		// character at index i is XORed with the mask for i % 5, so index 6 uses the second mask.
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 13;
					break;
				case 1:
					mask = 28;
					break;
				case 2:
					mask = 69;
					break;
				case 3:
					mask = 57;
					break;
				default:
					mask = 35;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	
	// === Variables ===========================================================

	/** Image to be used for first handle. */
	private CachedImage firstHandle;
	/** Image to be used for second handle. */
	private CachedImage secondHandle;
	/** Image to be used for third handle. */
	private CachedImage thirdHandle;
	
	
	// === Inherited Behavior ==================================================

	@Override
	public DocumentType getType() {
		// getType returns the shared ToolbarSkin.INSTANCE value as this theme's type.
		return ToolbarSkin.INSTANCE;
	}
	
	
	// === Operations ==========================================================

	@Override
	public Object clone() {
		// The copy's handles are looked up by name in mirror.getItems(). A null handle throws
		// NullPointerException at getName(), and a name absent from the map leaves that field of
		// the copy null.
		ImageTheme mirror = (ImageTheme)super.clone();
		HashMap items = mirror.getItems();
		(mirror.firstHandle) = ((CachedImage)items.get(firstHandle.getName()));
		(mirror.secondHandle) = ((CachedImage)items.get(secondHandle.getName()));
		(mirror.thirdHandle) = ((CachedImage)items.get(thirdHandle.getName()));
		return mirror;
	}
	
	
	// === Bundle ==============================================================

	@Override
	protected void readContent(Document document) throws Exception {
		Element rootElement = document.getRootElement();
		// Any other root name stops loading with an exception naming that root, before the name or
		// the handles are touched.
		if (!rootElement.getName().equals(rootTag))
			throw new Exception(loadErrorPrefix + rootElement.getName());

		setName2(rootElement.getAttributeValue(nameAttr));

		(this.firstHandle) = ((CachedImage)getItem(rootElement.getAttributeValue(firstAttr)));
		(this.secondHandle) = ((CachedImage)getItem(rootElement.getAttributeValue(secondAttr)));
		(this.thirdHandle) = ((CachedImage)getItem(rootElement.getAttributeValue(thirdAttr)));
	}

	/**
	 * All three handles are stored as attributes of the root itself, and each is added to the
	 * bundle's items first so that readContent can find it by name.
	 */
	@Override
	protected void writeContent(Document document) throws Exception {
		Element rootElement = new Element(rootTag);
		document.setRootElement(rootElement);
		rootElement.setAttribute(nameAttr, getName2());

		addItem(firstHandle);
		rootElement.setAttribute(firstAttr, firstHandle.getName());
		addItem(secondHandle);
		rootElement.setAttribute(secondAttr, secondHandle.getName());
		addItem(thirdHandle);
		rootElement.setAttribute(thirdAttr, thirdHandle.getName());
	}

	
	// === Operations ==========================================================

	public javax.swing.Icon getFirstIcon() {
		// Each getter dereferences its handle and fails with NullPointerException if that handle
		// was never set.
		return firstHandle.getIcon();
	}
	
	public javax.swing.Icon getSecondIcon() {
		return secondHandle.getIcon();
	}
	
	public javax.swing.Icon getThirdIcon() {
		return thirdHandle.getIcon();
	}
	
	public java.awt.image.BufferedImage getFirstImage() {
		return firstHandle.getImage();
	}
	
	public java.awt.image.BufferedImage getSecondImage() {
		return secondHandle.getImage();
	}
	
	public java.awt.image.BufferedImage getThirdImage() {
		return thirdHandle.getImage();
	}
	
	
}
// *****************************************************************************
