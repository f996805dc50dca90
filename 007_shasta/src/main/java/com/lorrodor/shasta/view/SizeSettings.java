/*
 * Holds width and height limits, an enabled flag and a DisplayItem kind for a view element, and
 * writes them to and reads them from attributes of a JDOM element. Attribute names are built once
 * at class load by decode. Reading sets every written field, falling back to a default for each
 * missing attribute.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public final class SizeSettings implements XmlSerializer, Cloneable {
	/**
	 * XORs each character with a key picked by index modulo 5, cycling through ':', '=', 'Q', 'A'
	 * and 'K', and returns the interned string.
	 */
	private static String decode(String obfuscatedString) {
		char[] chars = obfuscatedString.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i%5) {
				case 0:
					chars[i] = (char)(((int)chars[i]) ^ ':');
					break;
				case 1:
					chars[i] = (char)(((int)chars[i]) ^ '=');
					break;
				case 2:
					chars[i] = (char)(((int)chars[i]) ^ 'Q');
					break;
				case 3:
					chars[i] = (char)(((int)chars[i]) ^ 'A');
					break;
				default:
					chars[i] = (char)(((int)chars[i]) ^ 'K');
					break;
			}
		}
		return new String(chars).intern();
	}

	public static final String enabledAttr = decode("");
	public static final String kindAttr = decode("");
	public static final String minWidthAttr = decode("");
	public static final String maxWidthAttr = decode("");
	public static final String maxHeightAttr = decode("");
	public static final String versionAttr = decode("");

	/**
	 * Object.clone gives a shallow copy: the ints and flag are copied and kind is shared. Because
	 * the class implements Cloneable, Object.clone does not throw here, so the null branch is not
	 * reached.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public static final int DEFAULT_MAX_WIDTH = 1000;
	public static final int DEFAULT_MIN_WIDTH = 200;
	public static final int DEFAULT_MAX_HEIGHT = 1000;
	public static final boolean DEFAULT_ENABLED = true;

	private int maxWidth = DEFAULT_MAX_WIDTH;
	private int minWidth = DEFAULT_MIN_WIDTH;
	private DisplayItem kind = DisplayItem.DEFAULT;
	private int maxHeight = DEFAULT_MAX_HEIGHT;
	private boolean enabled = DEFAULT_ENABLED;

	public SizeSettings() {
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public int getMinWidth() {
		return minWidth;
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}

	public DisplayItem getKind() {
		return kind;
	}

	public void setKind(DisplayItem kind) {
		this.kind = kind;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * kind is written as its integer value and only when it is not null; a null kind leaves the
	 * attribute absent, so reading it back yields the default kind.
	 */
	public void writeItem(DocumentItem node, Element element) {
		element.setAttribute(maxWidthAttr, Integer.toString(maxWidth));
		element.setAttribute(minWidthAttr, Integer.toString(minWidth));
		element.setAttribute(maxHeightAttr, Integer.toString(maxHeight));
		element.setAttribute(enabledAttr, Boolean.toString(enabled));
		if (getKind() != null)
				element.setAttribute(kindAttr, Integer.toString(getKind().getValue()));
	}

	public void readItem(DocumentItem node, Element element) throws Exception {
		maxWidth = XmlUtils.getAttributeInt(element, maxWidthAttr, DEFAULT_MAX_WIDTH);
		// A missing min width reads as 0, not DEFAULT_MIN_WIDTH, whereas the other limits fall
		// back to their DEFAULT constants.
		minWidth = XmlUtils.getAttributeInt(element, minWidthAttr, 0);
		maxHeight = XmlUtils.getAttributeInt(element, maxHeightAttr, DEFAULT_MAX_HEIGHT);
		// The stored integer is turned back into a DisplayItem through fromValue, with
		// DisplayItem.DEFAULT's value used when the attribute is absent.
		kind = DisplayItem.fromValue(XmlUtils.getAttributeInt(element, kindAttr, DisplayItem.DEFAULT.getValue()));
		enabled = XmlUtils.getAttributeBoolean(element, enabledAttr, DEFAULT_ENABLED);
	}
}
