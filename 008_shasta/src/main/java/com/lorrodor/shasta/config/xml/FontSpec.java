/*
 * Reads font settings, namely family, bold flag and alignment, from the attributes of one XML
 * element. The static block XORs four source strings with a mask that cycles every five
 * characters. The first result becomes the type name and the other three fill ATTR_NAMES.
 */
package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.model.Configurable;
import com.lorrodor.shasta.config.xml.model.attr.types.Alignment;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class FontSpec extends ConfigNode implements Configurable {

	private static final String[] ATTR_NAMES;

	public static final String TYPE_NAME;

	// names are stored masked and unmasked when the class is loaded
	static {
		String[] sources = { "", "", "", "" };
		String[] decoded = new String[sources.length];
		for (int k = 0; k < sources.length; k++) {
			char[] chars = sources[k].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				// For example, index 6 gives 6 % 5 = 1, so that character is XORed with 55.
				switch (i % 5) {
				case 0:
					mask = 77;
					break;
				case 1:
					mask = 55;
					break;
				case 2:
					mask = 107;
					break;
				case 3:
					mask = 74;
					break;
				default:
					mask = 9;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			decoded[k] = new String(chars).intern();
		}
		TYPE_NAME = decoded[0];
		ATTR_NAMES = new String[] { decoded[1], decoded[2], decoded[3] };
	}

	private String family;
	private boolean bold;
	private Alignment alignment;

	public FontSpec() {
	}

	@Override
	public String getTypeName() { return TYPE_NAME; }

	@Override
	public void load(Element root) throws Exception {
		// ATTR_NAMES is read out of declaration order: slot 2 is family, slot 0 is bold and slot 1
		// is alignment. Reordering the array changes which attribute each field reads.
		family = XmlUtils.getAttributeString(root,
				ATTR_NAMES[2], "");
		bold = XmlUtils.getAttributeBoolean(root,
				ATTR_NAMES[0], false);
		alignment = (Alignment)
				readEnum(root, ATTR_NAMES[1], Alignment.date);
	}
}
