/*
 * Reads margin values from an XML element. Top, bottom and left are read as doubles with a default
 * of 0, then a MarginStyle loads itself from the same element. NAME and TYPE_NAME come from a
 * static block that XORs each character with a mask picked by its position modulo 5.
 */
package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.model.attr.style.MarginStyle;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class Margin extends ConfigNode {
	
	public static final String TYPE_NAME;

	private  static final String NAME;

	// names are stored masked and unmasked when the class is loaded
	static {
		String[] sources = { "", "" };
		String[] decoded = new String[sources.length];
		for (int k = 0; k < sources.length; k++) {
			char[] chars = sources[k].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 106;
					break;
				case 1:
					mask = 33;
					break;
				case 2:
					mask = 32;
					break;
				case 3:
					mask = 73;
					break;
				default:
					mask = 93;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			decoded[k] = new String(chars).intern();
		}
		NAME = decoded[0];
		TYPE_NAME = decoded[1];
	}

	private MarginStyle style; 
	private double top; 
	private double bottom; 
	private double left; 

	@Override
	public String getTypeName() { return TYPE_NAME; }

	@Override
	public void load(Element root) throws Exception {
		top = XmlUtils.getAttributeDouble(root, "", 0D);
		// Only bottom is read through the decoded NAME. Top and left use the literal passed
		// inline.
		bottom = XmlUtils.getAttributeDouble(root, NAME, 0D);
		left = XmlUtils.getAttributeDouble(root, "", 0D);
		style = new MarginStyle();
		style.load(root);		
	}
}
