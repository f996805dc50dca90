/*
 * Holds four doubles read from a JDOM element's attributes: two scale factors that default to 1
 * and two offsets that default to 0. It has no children, and PageElement keeps one as its title
 * style.
 */
package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class ScaleElement extends ConfigNode {

	public static final String label = fromXorChars("".toCharArray());
	private double scaleX;
	private double scaleY;
	private double offsetX;
	private double offsetY;
	
	@Override
	public String getTypeName() {
		
		return label;
	}

	/**
	 * load reads the scale factors from slots 1 and 2 and the offsets from slots 0 and 3, so the
	 * order here must match those indexes.
	 */
	private static final String[] attributeNames = { null, null, null, null };
    static {
   	 int tt=0;
   	  attributeNames[tt] = fromXorChars("".toCharArray());
   	  attributeNames[++tt] = fromXorChars("".toCharArray());
   	  attributeNames[++tt] = fromXorChars("".toCharArray());
   	  attributeNames[++tt] = fromXorChars("".toCharArray());
    }

	@Override
	public void load(Element node) {
		
	    scaleX = XmlUtils.getAttributeDouble(node, attributeNames[1], 1);  
	    scaleY = XmlUtils.getAttributeDouble(node, attributeNames[2], 1);  
	    offsetX = XmlUtils.getAttributeDouble(node, attributeNames[0], 0);  
	    offsetY = XmlUtils.getAttributeDouble(node, attributeNames[3], 0);
		 
	}

	// Decodes an XOR-obfuscated string constant.
	private static String fromXorChars(char[] cs) {
		// Each char is XORed with 68, 31, 41, 105 or 90 according to its index mod 5, in place.
		// The result is interned.
		for (int i = 0, j = cs.length; i < j; i++) {
			int k;
			int cs_ri = i;
			char l = cs[cs_ri];
			switch (i % 5) {
			case 0:
				k = 68;
				break;
			case 1:
				k = 31;
				break;
			case 2:
				k = 41;
				break;
			case 3:
				k = 105;
				break;
			default:
				k = 90;
			}
			cs[cs_ri] = (char) (l ^ k);
		}
		return new String(cs).intern();
	}
}
