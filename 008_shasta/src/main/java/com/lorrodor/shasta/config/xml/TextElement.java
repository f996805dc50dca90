/*
 * Extends ParameterizedItem's load by reading one string attribute into text, with an empty string
 * as the default.
 */
package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class TextElement extends ParameterizedItem {

	public static final String label = fromXorChars("".toCharArray());
	/**
	 * Both label and keyName are computed once, when the class initialises.
	 */
	private static final String keyName = fromXorChars("".toCharArray());

	private String text;

	@Override
	public String getTypeName() {

		return label;
	}

	@Override
	public void load(Element node) throws Exception {
		super.load(node);

		this.text = XmlUtils.getAttributeString(node, keyName, "");
	}

	// Decodes an XOR-obfuscated string constant.
	private static String fromXorChars(char[] cs) {
		// Overwrites each char by XOR with 107, 71, 101, 45 or 31 chosen by index mod 5, then
		// interns the result.
		for (int i = 0, j = cs.length; i < j; i++) {
			int k;
			int cs_ri = i;
			char l = cs[cs_ri];
			switch (i % 5) {
			case 0:
				k = 107;
				break;
			case 1:
				k = 71;
				break;
			case 2:
				k = 101;
				break;
			case 3:
				k = 45;
				break;
			default:
				k = 31;
			}
			cs[cs_ri] = (char) (l ^ k);
		}
		return new String(cs).intern();
	}
}
