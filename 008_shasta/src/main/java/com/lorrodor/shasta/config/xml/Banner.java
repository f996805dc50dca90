package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.model.attribute.style.Font2;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class Banner extends ConfigNode {

	private static final String KEY = decode("");
	public static final String NAME = decode("");
	private Font2 font;
	private boolean visible;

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
	 * @throws Exception
	 */
	@Override
	public void load(Element element) throws Exception {
		font = new Font2();
		font.load(element);

		visible = XmlUtils.getAttributeBoolean(element, KEY, false);
	}

	/**
	 * Decodes an encoded string literal.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0, n = chars.length; n > i; ++i)
			chars[i] = (char) (chars[i]
					^ (1 == i % 5 ? 18 : 2 == i % 5
							? 79 : 3 == i % 5 ? 49 : 4 == i % 5 ? 110 : 6));
		return new String(chars).intern();
	}

}
