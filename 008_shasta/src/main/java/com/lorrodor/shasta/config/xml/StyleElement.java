/*
 * Reads a separator enum, which falls back to TabEnum.tab, and an enabled flag, which defaults to
 * false, from a JDOM element. Its name and two attribute names are computed at class
 * initialisation.
 */
package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.model.Configurable;
import com.lorrodor.shasta.config.xml.model.attributes.enums.TabEnum;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class StyleElement extends ConfigNode implements Configurable {

	private TabEnum separator;

	private boolean enabled;

	public static final String name = fromXorChars("".toCharArray());

	@Override
	public String getTypeName() {

		return name;
	}

	private static final String[] attributeNames = { null, null };
    static {
   	 int pp=0;
   	  
   	  attributeNames[pp] = fromXorChars("".toCharArray());
   	  attributeNames[++pp] = fromXorChars("".toCharArray());
    }
	
    @Override
	public void load(Element node) {
		// Unlike PageElement's enum attributes, no raw text is kept when the fallback is used.
		separator = (TabEnum) ConfigNode.readEnum(node, attributeNames[0],
				TabEnum.tab);
		enabled = XmlUtils.getAttributeBoolean(node, attributeNames[1], false);
	}

	// Decodes an XOR-obfuscated string constant.
	private static String fromXorChars(char[] cs) {
		// Each char is XORed in place with 91, 105, 92, 45 or 99 according to index mod 5. The
		// string is then interned.
		for (int i = 0, j = cs.length; i < j; i++) {
			int k;
			int cs_ri = i;
			char l = cs[cs_ri];
			switch (i % 5) {
			case 0:
				k = 91;
				break;
			case 1:
				k = 105;
				break;
			case 2:
				k = 92;
				break;
			case 3:
				k = 45;
				break;
			default:
				k = 99;
			}
			cs[cs_ri] = (char) (l ^ k);
		}
		return new String(cs).intern();
	}
}
