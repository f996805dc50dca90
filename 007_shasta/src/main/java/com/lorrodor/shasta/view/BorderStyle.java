/*
 * Holds a border's width, line colour, background colour and integer index, and writes or reads
 * them as four attributes of an XML element. The attribute names are fixed at class load by
 * XOR-ing each character against a five-entry key that repeats by position. Both directions use
 * the same names, so a written element can be read back.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;

import org.jdom.Element;

public final class BorderStyle implements XmlSerializer {
	public static final String WIDTH_ATTR;
	public static final String COLOR_ATTR;
	public static final String BACKGROUND_ATTR;
	public static final String INDEX_ATTR;
	
	private float width = 0f;
	private Color color = Color.BLACK;
	private Color backgroundColor = Color.BLACK;
	private int index = 0;
	
	static {
		// Key entry i % 5 is applied to character i, and the same key serves all four names.
		int[] xorStr = { 0x0052, 0x0077, 0x005e, 0x004a, 0x0047 };

		char[] day = "".toCharArray();
		for (int i = 0, n = day.length; i < n; i++) {
			day[i] ^= xorStr[i % xorStr.length];
		}
		COLOR_ATTR = new String(day).intern();
		
		day = "".toCharArray();
		for (int i = 0, n = day.length; i < n; i++) {
			day[i] ^= xorStr[i % xorStr.length];
		}
		WIDTH_ATTR = new String(day).intern();

		day = "".toCharArray();
		for (int i = 0, n = day.length; i < n; i++) {
			day[i] ^= xorStr[i % xorStr.length];
		}
		INDEX_ATTR = new String(day).intern();

		day = "".toCharArray();
		for (int i = 0, n = day.length; i < n; i++) {
			day[i] ^= xorStr[i % xorStr.length];
		}
		BACKGROUND_ATTR = new String(day).intern();
	}
	
	public BorderStyle() {
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
	
	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	
	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public void writeItem(DocumentItem owner, Element self) {
		self.setAttribute(BorderStyle.WIDTH_ATTR, 
			XmlUtils.floatToString(getWidth()));
		self.setAttribute(BorderStyle.COLOR_ATTR, 
			XmlUtils.colorToHex(getColor()));
		self.setAttribute(BorderStyle.BACKGROUND_ATTR,
			XmlUtils.colorToHex(getBackgroundColor()));
		self.setAttribute(BorderStyle.INDEX_ATTR,
			Integer.toString(getIndex()));
	}

	@Override
	public void readItem(DocumentItem owner, Element self) throws Exception {
		setWidth(XmlUtils.getAttributeFloat(self, BorderStyle.WIDTH_ATTR, 1f));
		setColor(XmlUtils.parseColorOrDefault(self.getAttributeValue(
			BorderStyle.COLOR_ATTR), Color.GRAY));
		setBackgroundColor(XmlUtils.parseColorOrDefault(self.getAttributeValue(
			BorderStyle.BACKGROUND_ATTR), Color.BLACK));
		setIndex(XmlUtils.getAttributeInt(self, INDEX_ATTR, 0));
	}
}
