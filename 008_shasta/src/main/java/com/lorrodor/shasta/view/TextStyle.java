/*
 * Holds text styling for one of three interaction modes (normal, hover and pressed) and stores it
 * as attributes on a JDOM Element. writeItem records the bold, italic and underline flags, a mode
 * keyword for modes 0 to 2, and the color as hex, size and font. readItem parses the same
 * attributes back, using defaults for any that are missing. Attribute names, mode keywords and
 * default font names come from unmask during class initialization.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;

import org.jdom.Element;

public class TextStyle implements XmlSerializer {

	/**
	 * Values held in mode. setMode takes any int, but only these three are written out as a mode
	 * keyword.
	 */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_HOVER = 1;
	public static final int MODE_PRESSED = 2;

	private static final String ATTR_BOLD = unmask("");
	private static final String ATTR_ITALIC = unmask("");
	private static final String ATTR_UNDERLINE = unmask("");
	private static final String ATTR_MODE = unmask("");
	private static final String ATTR_COLOR = unmask("");
	private static final String ATTR_SIZE = unmask("");
	private static final String ATTR_FONT = unmask("");
	private static final String MODE_VALUE_NORMAL = unmask("");
	private static final String MODE_VALUE_HOVER = unmask("");
	private static final String MODE_VALUE_PRESSED = unmask("");

	private boolean bold = false;
	private boolean italic = false;
	private boolean underline = false;
	/**
	 * A fresh style is normal, black, size 12, and uses the strings[1] font.
	 */
	private int mode = MODE_NORMAL;
	private Color color = Color.BLACK;
	private int size = 12;
	/**
	 * readItem falls back to strings[0], not strings[1], when the font attribute is missing. A
	 * fresh style and one read from an element without a font can therefore hold different fonts.
	 */
	private String font = strings[1];

	public int getMode() {
		return mode;
	}
	/**
	 * There is no range check: with a value outside 0 to 2, isNormal, isHover and isPressed all
	 * return false.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	public boolean isNormal() {
		return mode == MODE_NORMAL;
	}
	public boolean isHover() {
		return mode == MODE_HOVER;
	}
	public boolean isPressed() {
		return mode == MODE_PRESSED;
	}
	public void setNormal() {
		mode = MODE_NORMAL;
	}
	public void setHover() {
		mode = MODE_HOVER;
	}
	public void setPressed() {
		mode = MODE_PRESSED;
	}
	public boolean isUnderline() {
		return underline;
	}
	public void setUnderline(boolean underline) {
		this.underline = underline;
	}
	public String getFont() {
		return font;
	}
	public void setFont(String font) {
		this.font = font;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public boolean isBold() {
		return bold;
	}
	public void setBold(boolean bold) {
		this.bold = bold;
	}
	public Color getColor() {
		return color;
	}
	public void setColor(Color color) {
		this.color = color;
	}
	public boolean isItalic() {
		return italic;
	}
	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	/**
	 * The three flags come first, then the mode keyword, then color via XmlUtils.colorToHex, size
	 * and font. When stopFlag is zero, the normal and hover branches return after writing those
	 * same three attributes. A mode outside 0 to 2 writes no mode attribute but still writes
	 * color, size and font.
	 */
	@Override
	public void writeItem(DocumentItem parent, Element element) {

		boolean debug = (LoggerFactory.stopFlag != 0);

		element.setAttribute(ATTR_BOLD, Boolean.toString(bold));
		element.setAttribute(ATTR_ITALIC, Boolean.toString(italic));
		element.setAttribute(ATTR_UNDERLINE, Boolean.toString(underline));
		if (mode == MODE_NORMAL) {
			element.setAttribute(ATTR_MODE, MODE_VALUE_NORMAL);
			if (!debug) {
				element.setAttribute(ATTR_COLOR, XmlUtils.colorToHex(color));
				element.setAttribute(ATTR_SIZE, Integer.toString(size));
				element.setAttribute(ATTR_FONT, font);
				return ;
			}
		}
		if (mode == MODE_HOVER) {
			element.setAttribute(ATTR_MODE, MODE_VALUE_HOVER);
			if (!debug) {
				element.setAttribute(ATTR_COLOR, XmlUtils.colorToHex(color));
				element.setAttribute(ATTR_SIZE, Integer.toString(size));
				element.setAttribute(ATTR_FONT, font);
				return ;
			}
		}
		if (mode == MODE_PRESSED) {
			element.setAttribute(ATTR_MODE, MODE_VALUE_PRESSED);
		}
		element.setAttribute(ATTR_COLOR, XmlUtils.colorToHex(color));
		element.setAttribute(ATTR_SIZE, Integer.toString(size));
		element.setAttribute(ATTR_FONT, font);
	}

	/**
	 * The defaults passed are false for the flags, black for color, 0 for size (not the field's
	 * initial 12) and strings[0] for font.
	 */
	@Override
	public void readItem(DocumentItem parent, Element element) throws Exception {

		boolean debug = (LoggerFactory.stopFlag != 0);

		bold =
			XmlUtils.getAttributeBoolean(
					element,
					ATTR_BOLD,
					false);
		italic =
			XmlUtils.getAttributeBoolean(
					element,
					ATTR_ITALIC,
					false);
		underline =
			XmlUtils.getAttributeBoolean(
					element,
					ATTR_UNDERLINE,
					false);

		// A missing mode attribute gives MODE_NORMAL. A keyword that matches none of the three
		// leaves the current mode unchanged.
		String value = element.getAttributeValue(ATTR_MODE);
		if (value != null) {
			if (value.equals(MODE_VALUE_NORMAL)) {
				mode = MODE_NORMAL;
				if (!debug) {
					color =
						XmlUtils.parseColorOrDefault(
								element.getAttributeValue(ATTR_COLOR),
								Color.BLACK);
					size =
						XmlUtils.getAttributeInt(
								element,
								ATTR_SIZE,
								0);
					font = element.getAttributeValue(ATTR_FONT, strings[0]);
					return ;
				}
			}
			if (value.equals(MODE_VALUE_HOVER)) {
				mode = MODE_HOVER;
				if (!debug) {
					color =
						XmlUtils.parseColorOrDefault(
								element.getAttributeValue(ATTR_COLOR),
								Color.BLACK);
					size =
						XmlUtils.getAttributeInt(
								element,
								ATTR_SIZE,
								0);
					font = element.getAttributeValue(ATTR_FONT, strings[0]);
					return ;
				}
			}
			if (value.equals(MODE_VALUE_PRESSED)) {
				mode = MODE_PRESSED;
				if (debug) {
					mode = MODE_NORMAL;
				}
			}
		}
		else {
			mode = MODE_NORMAL;
		}
		color =
			XmlUtils.parseColorOrDefault(
					element.getAttributeValue(ATTR_COLOR),
					Color.BLACK);
		size =
			XmlUtils.getAttributeInt(
					element,
					ATTR_SIZE,
					0);
		font = element.getAttributeValue(ATTR_FONT, strings[0]);
	}

	/**
	 * Declared after the instance fields that read it. This still works because static
	 * initialization completes before any constructor runs.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[2];
		decoded[1] = unmask("");
		decoded[0] = unmask("");
		strings = decoded;
	}

	// reverses the masking applied to the embedded strings
	private static String unmask(String s) {
		// XORs each char with a key chosen by its index modulo 5 (1, 101, 94, 29, 40), then
		// interns the result.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 1; break;
				case 1: key = 101; break;
				case 2: key = 94; break;
				case 3: key = 29; break;
				default: key = 40; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
