/*
 * Holds a page's width, height, zoom kind and limit, and writes them as attributes of one XML
 * element. readItem fills each field from those attributes, with a default when one is missing.
 * clone is a field-by-field copy, so the copy shares only the ZoomLevel reference.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class PageSettings implements XmlSerializer, Cloneable {
	public static final String attrName;
	public static final String widthAttr;
	public static final String heightAttr;
	public static final String kindAttr;
	public static final String limitAttr;

	// default sizing
	public static final int defaultWidth = 1000;
	public static final int defaultHeight = 200;
	public static final int defaultLimit = 1000;

	static {
		// Each attribute name is built by decodeString from a literal.
		attrName = decodeString(""); //$NON-NLS-1$
		heightAttr = decodeString(""); //$NON-NLS-1$
		kindAttr = decodeString(""); //$NON-NLS-1$
		widthAttr = decodeString(""); //$NON-NLS-1$
		limitAttr = decodeString(""); //$NON-NLS-1$
	}

	private int width = defaultWidth;
	private int height = defaultHeight;
	private ZoomLevel kind = ZoomLevel.DEFAULT_ZOOM;
	private int limit = defaultLimit;

	@Override
	public Object clone() {
		// The class implements Cloneable, so the catch is not expected to run. If it did, the
		// method would return null.
		PageSettings clone = null;
		try {
			clone = (PageSettings) super.clone();
		} catch (CloneNotSupportedException e) {
			// not likely to happen
		}
		return clone;
	}
	
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	/**
	 * @return Returns the kind.
	 */
	public ZoomLevel getKind() {
		return kind;
	}
	/**
	 * @param kind The kind to set.
	 */
	public void setKind(ZoomLevel kind) {
		this.kind = kind;
	}

	@Override
	public void writeItem(DocumentItem document, Element element) {
		element.setAttribute(PageSettings.widthAttr,
			Integer.toString(width));
		element.setAttribute(PageSettings.heightAttr,
			Integer.toString(height));
		element.setAttribute(PageSettings.limitAttr,
			Integer.toString(limit));
		// When the kind is null, its attribute is left out, and readItem then falls back to
		// DEFAULT_ZOOM.
		if (getKind() != null) {
			element.setAttribute(PageSettings.kindAttr, Integer
				.toString(getKind().getValue()));
		}
	}

	@Override
	public void readItem(DocumentItem document,
			Element element) throws Exception {
		// A missing width or limit reverts to its default. A missing height becomes 0 rather than
		// defaultHeight. The kind is rebuilt by passing the stored integer, or DEFAULT_ZOOM's
		// value, to ZoomLevel.forValue.
		width = XmlUtils
			.getAttributeInt(element, widthAttr,
				defaultWidth);
		height = XmlUtils.getAttributeInt(element,
			heightAttr, 0);
		limit = XmlUtils.getAttributeInt(element,
			limitAttr, defaultLimit);
		kind = ZoomLevel
			.forValue(XmlUtils
				.getAttributeInt(
					element,
					kindAttr,
					ZoomLevel.DEFAULT_ZOOM
						.getValue()));
	}
	/**
	 * @return Returns the limit.
	 */
	public int getLimit() {
		return limit;
	}
	/**
	 * @param limit The limit to set.
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	private static String decodeString(String key) {
		// Each char of the key is XORed with one of five constants picked by its index modulo 5,
		// and the resulting string is interned.
		char[] buf = key.toCharArray();
		int len = buf.length;
		for(int i = 0; i < len; i++) {
			switch(i % 5) {
			case 0:
				buf[i] ^= 0x7;
				break;
			case 1:
				buf[i] ^= 0x2a;
				break;
			case 2:
				buf[i] ^= 0x52;
				break;
			case 3:
				buf[i] ^= 0x75;
				break;
			default:
				buf[i] ^= 0x49;
				break;
			}
		}
		String str = new String(buf);
		return str.intern();
	}
}
