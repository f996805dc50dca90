/*
 * Reads two integer attributes from an element: first defaults to 0 and second to 1. Both
 * attribute names are computed by fromXorChars when the class initialises.
 */
package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.model.Configurable;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class SpacingElement extends ConfigNode implements Configurable {

	public static final String EMPTY_NAME = "";

	private int first;
	private int second;

	@Override
	public String getTypeName() {

		return EMPTY_NAME;
	}
	
	/**
	 * Slot 0 supplies first and slot 1 supplies second. The static block fills them in that order.
	 */
	private static final String[] attributeNames = { null, null };
    static {
   	 int pp=0;
   	  
   	  attributeNames[pp] = fromXorChars("".toCharArray());
   	  attributeNames[++pp] = fromXorChars("".toCharArray());
    }

    @Override
	public void load(Element node) {
		this.first = XmlUtils.getAttributeInt(node, attributeNames[0], 0);
		this.second = XmlUtils.getAttributeInt(node, attributeNames[1], 1);
	}

	// Decodes an XOR-obfuscated string constant.
	private static String fromXorChars(char[] cs) {
		// Overwrites the array, XORing each char with 80, 77, 116, 37 or 103 chosen by index mod
		// 5, then interns the string.
		for (int i = 0, j = cs.length; i < j; i++) {
			int k;
			int cs_ri = i;
			char l = cs[cs_ri];
			switch (i % 5) {
			case 0:
				k = 80;
				break;
			case 1:
				k = 77;
				break;
			case 2:
				k = 116;
				break;
			case 3:
				k = 37;
				break;
			default:
				k = 103;
			}
			cs[cs_ri] = (char) (l ^ k);
		}
		return new String(cs).intern();
	}
}
