package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.model.Configurable;
import com.lorrodor.shasta.util.LogHelper;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Stores the element's text content instead of any attribute, and getText returns it unchanged.
 * load never calls loadChildren, so nested elements do not become child nodes.
 */
public class ValueElement extends ConfigNode implements Configurable {

	private static Logger LOG = LogHelper.getLogger(fromXorChars(toXorChars("")));

	private static final String name = (new String(fromXorChars(toXorChars("")))).intern();

	private String text;

	@Override
	public String getTypeName() {

		return name;
	}

	@Override
	public void load(Element node) {

		// This replaces any earlier text. Before the first load, getText returns null.
		text = node.getText();
	}

	public String getText() {

		return text;
	}

	/**
	 * Only a single-character input is changed, by XOR with 26.
	 */
	private static char[] toXorChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 26;
		}
		return cs;
	}

	/**
	 * Each char is XORed in place with 71, 124, 86, 88 or 26 according to index mod 5, and the
	 * result is interned.
	 */
	private static String fromXorChars(char[] cs) {
		for (int i = 0, j = cs.length; i < j; i++) {
			int k;
			int cs_ri = i;
			char l = cs[cs_ri];
			switch (i % 5) {
			case 0:
				k = 71;
				break;
			case 1:
				k = 124;
				break;
			case 2:
				k = 86;
				break;
			case 3:
				k = 88;
				break;
			default:
				k = 26;
			}
			cs[cs_ri] = (char) (l ^ k);
		}
		return new String(cs).intern();
	}
}
