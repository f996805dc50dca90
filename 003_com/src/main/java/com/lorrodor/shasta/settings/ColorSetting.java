/*
 * Stores a single Color as a setting and installs a ColorSectionItem as its component. On write it
 * adds the color as a hex attribute after the base class has written its own data. On read it
 * parses that attribute back through parseColorOrDefault with Color.GRAY as the fallback, whereas
 * the no-arg constructor starts with blue, so a new setting and one read without the attribute get
 * different colors. readColor and writeColor give package code direct access to the field, and
 * writeColor returns the color it assigned.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;

import org.jdom.Element;

/**
 * Setting represented by a color alone.
 */
public class ColorSetting extends ColorSectionBase {
	public static final String typeKey = decode("");
	
	public ColorSetting() {
		this(Color.BLUE);
	}
	
	public String getTitle() {return typeKey;}
	
	public ColorSetting(Color color) {
		this.color = color;
		setComponent(new ColorSectionItem(this, null));
	}
	
	public Color getColor() {
		return color;
	}
	
	public void setColor(Color color) {
		this.color = color;
	}
	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.ColorSectionBase#readItem(DocumentItem, Element)
	 */
	public void readItem(DocumentItem root, Element element) throws Exception {
		super.readItem(root, element);
		// The base class reads first, then the color attribute is applied through setColor, so a
		// subclass that overrides setColor sees the loaded value.
		setColor(XmlUtils.parseColorOrDefault(element.getAttributeValue(colorKey), Color.GRAY));
	}
	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.ColorSectionBase#writeItem(DocumentItem, Element)
	 */
	public void writeItem(DocumentItem root, Element element) {
		super.writeItem(root, element);
		element.setAttribute(colorKey, XmlUtils.colorToHex(getColor()));
	}
	
	private static final String colorKey = decode("");
	
	private Color color;
	
	static Color readColor(ColorSetting setting) {return setting.color;}
	
	static Color writeColor(ColorSetting setting, Color color) {return setting.color = color;}
	
	/** Removes the XOR mask from an encoded string constant. */
	private static String decode(String s) {
		final char[] c = s.toCharArray();
		// Each character is XORed with one of five fixed values chosen by its index mod 5, and the
		// result is interned.
		for (int n = 0; n < c.length; n++) {
			int key;
			switch (n % 5) {
			case 0: key = 58; break;
			case 1: key = 57; break;
			case 2: key = 16; break;
			case 3: key = 118; break;
			default: key = 50; break;
			}
			c[n] = (char)(c[n] ^ key);
		}
		return new String(c).intern();
	}
}
