/*
 * Reads a section node: title, subtitle and caption attributes, then child nodes through
 * loadChildren. addChild keeps a Body child in header and a GroupElement child in body, and drops
 * every other child type. The type name, the attribute names and the logger name are built at
 * class load by toXorChars then fromXorChars.
 */
package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.model.Configurable;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlUtils;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class Section extends ConfigNode implements Configurable {

	private static final String[] attributeNames;

	private static Logger log;

	public static final String TYPE_NAME;

	private String caption;
	private Body header;
	private GroupElement body;
	private String subtitle;
	private String title;

	// names are stored masked and unmasked when the class is loaded
	static {
		TYPE_NAME = fromXorChars(toXorChars(""));
		String[] names = new String[3];
		names[0] = fromXorChars(toXorChars(""));
		names[1] = fromXorChars(toXorChars(""));
		names[2] = fromXorChars(toXorChars(""));
		// The slots are read as 0 for caption, 1 for subtitle and 2 for title.
		attributeNames = names;
		log = LoggerFactory.getLogger(fromXorChars(toXorChars("")));
	}

	@Override
	protected void addChild(ConfigNode node) {
		if (node instanceof Body) {
			header = (Body) node;
			// A later child of the same type overwrites the earlier one, so only the last Body and
			// the last GroupElement are kept.
			if (depth == 0) return;
		}
		if (node instanceof GroupElement) body = (GroupElement) node;
	}

	public GroupElement getBody() {
		return body;
	}

	@Override
	public String getTypeName() { return TYPE_NAME; }

	@Override
	public void load(Element root) throws Exception {
		title = XmlUtils.getAttributeString(root,
				attributeNames[2], "");
		subtitle = XmlUtils.getAttributeString(root,
				attributeNames[1], "");
		caption = XmlUtils.getAttributeString(root,
				attributeNames[0], "");
		loadChildren(root);
	}

	private static char[] toXorChars(String s) {
		char[] a = s.toCharArray();
		// Only a one-character string is changed here: it is XORed with 23 here and with 76 in
		// fromXorChars.
		if (a.length == 1)
			a[0] = (char) (a[0] ^ 23);
		return a;
	}

	private static String fromXorChars(char[] a) {
		for (int i = 0, n = a.length; i < n; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 76;
				break;
			case 1:
				mask = 71;
				break;
			case 2:
				mask = 10;
				break;
			case 3:
				mask = 22;
				break;
			default:
				mask = 23;
			}
			a[i] = (char) (a[i] ^ mask);
		}
		return new String(a).intern();
	}
}
