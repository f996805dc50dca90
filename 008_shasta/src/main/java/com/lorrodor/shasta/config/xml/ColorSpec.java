/*
 * Reads a named color entry from one XML element. A ColorValue first loads itself from that
 * element, then the name attribute is read with an empty default. The attribute name and the type
 * name are decoded in the static block by XORing each character with a mask chosen by its index
 * modulo 5.
 */
package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.model.Configurable;
import com.lorrodor.shasta.config.xml.model.attr.style.ColorValue;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class ColorSpec extends ConfigNode implements Configurable {

	public static final String TYPE_NAME;

	private static final String NAME;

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
					mask = 92;
					break;
				case 1:
					mask = 110;
					break;
				case 2:
					mask = 25;
					break;
				case 3:
					mask = 109;
					break;
				default:
					mask = 45;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			decoded[k] = new String(chars).intern();
		}
		// The order of sources matters: entry 0 becomes the attribute name and entry 1 the type
		// name.
		NAME = decoded[0];
		TYPE_NAME = decoded[1];
	}

	private String name; 
	private ColorValue color; 

	@Override
	public String getTypeName() { return TYPE_NAME; }

	@Override
	public void load(Element root) throws Exception {
		color = new ColorValue();
		color.load(root);
		name = XmlUtils.getAttributeString(root, NAME, "");
	}
}
