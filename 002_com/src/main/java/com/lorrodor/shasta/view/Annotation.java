/*
 * Holds six string properties of an annotation and maps them to and from a JDOM element.
 * `writeItem` puts key, value, label, unit and style as attributes on the element it is given, and
 * text as a child element holding CDATA. `readItem` reads the same names back. The attribute and
 * element names are computed once, when the class loads, by the static block through `decode`.
 * `clone` gives a field-by-field copy, and since every field is an immutable String, the copy can
 * be changed without affecting the original.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;

import org.jdom.CDATA;
import org.jdom.Element;

public class Annotation implements XmlSerializer, Cloneable {

	/**
	 * Fields start as empty strings, so a fresh instance writes every attribute. A setter given
	 * null makes `writeItem` leave that attribute out.
	 */
	private String key = "";
	private String value = "";
	private String label = "";
	private String unit = "";
	private String text = "";
	private String style = "";

	public static final String rootTag;

	private static final String keyAttr;
	private static final String valueAttr;
	private static final String labelAttr;
	private static final String unitAttr;
	private static final String styleAttr;

	public static final String textElement;

	static {

		unitAttr = decode("");
		rootTag = decode("");
		styleAttr = decode("");
		keyAttr = decode("");
		textElement = decode("");
		valueAttr = decode("");
		labelAttr = decode("");
	}

	/**
	 * XORs each character with one of five keys, chosen by its position mod 5, so positions 0, 5,
	 * 10 and so on share the first key. Running it twice on the same input gives the input back.
	 * The result is interned.
	 */
	private static String decode(String partial) {

		char[] chars = partial.toCharArray();

		for (int i = 0, count = chars.length; i < count; i++) {

			switch (i % 5) {

			case 0: chars[i] ^= 0x4A; break;
			case 1: chars[i] ^= 0x45; break;
			case 2: chars[i] ^= 0x5B; break;
			case 3: chars[i] ^= 0x50; break;
			default:  chars[i] ^= 0x0F;
			}
		}

		return new String(chars).intern();
	}

	/**
	 * `Object.clone` copies the field references. Because the class implements Cloneable, the
	 * catch is not expected to run; if it did, the method would return null.
	 */
	@Override
	public Object clone() {

		Annotation object = null;

		try {
			object = (Annotation)super.clone();
		}
		catch (CloneNotSupportedException e) {
			// Just returns null
		}

		return object;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return Returns the unit.
	 */
	public String getUnit() {
		return unit;
	}

	/**
	 * @param unit The unit to set.
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}

	@Override
	public void writeItem(DocumentItem document, Element parent) {

		Element elem;

		if (key != null) {
			parent.setAttribute(keyAttr, getKey());
		}

		if (value != null) {
			parent.setAttribute(valueAttr, value);
		}

		if (label != null) {
			parent.setAttribute(labelAttr, label);
		}

		if (unit != null) {
			parent.setAttribute(unitAttr, unit);
		}

		if (style != null) {
			parent.setAttribute(styleAttr, style);
		}

		if (text != null) {
			elem = new Element(textElement);
			parent.addContent(elem);

			// CDATA keeps markup characters in the text literal, so they need no escaping.
			elem.addContent(new CDATA(text));
		}
	}

	@Override
	public void readItem(DocumentItem document, Element parent) throws Exception {

		Element elem;

		key = parent.getAttributeValue(keyAttr, "");
		value = parent.getAttributeValue(valueAttr, "");
		label = parent.getAttributeValue(labelAttr, "");
		unit = parent.getAttributeValue(unitAttr, "");
		style = parent.getAttributeValue(styleAttr, "");

		text = "";
		// `getChild` returns the first matching child, so if there are several, only the first is
		// read.
		elem = parent.getChild(textElement);
		if (elem != null) {
			text = elem.getText();
		}
	}
}
