package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.model.Configurable;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

/**
 * Represents a simple setting.
 * 
 */
public class Setting extends ConfigNode implements Configurable {

	/** the custom element name */
	public static final String NAME = "";

	/** label */
	private String label;

	/** value */
	private double value;

	/** text */
	private String text;

	/** attribute key */
	private static final String KEY = decode("");

	/**
	 * Returns the name of this type.
	 * 
	 * @return the type name
	 */
	@Override
	public String getTypeName() {
		return NAME;
	}

	/**
	 * Loads this element from the specified JDOM element.
	 * 
	 * @param element
	 *            the JDOM element to load
	 */
	@Override
	public void load(Element element) {
		label = XmlUtils.getAttributeString(element, KEY, "");
		value = XmlUtils.getAttributeDouble(element, "", 0.0);
		text = element.getText();

	}

	/**
	 * Decodes an encoded string literal.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0, n = chars.length; n > i; ++i)
			chars[i] = (char) (chars[i]
					^ (1 == i % 5 ? 67 : 2 == i % 5
							? 28 : 3 == i % 5 ? 19 : 4 == i % 5 ? 85 : 59));
		return new String(chars).intern();
	}

}
