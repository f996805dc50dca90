/*
 * Reads a header node from an XML element. It takes the title, alignment, font and visibility
 * attributes, loads a HeaderStyle from the same element, then loads all child nodes. Every child
 * that reaches addChild is appended to children, which getChildren exposes. The type name, the
 * four attribute names and the logger name are computed at class load by toXorChars followed by
 * fromXorChars.
 */
package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.model.Configurable;
import com.lorrodor.shasta.config.xml.model.attr.style.HeaderStyle;
import com.lorrodor.shasta.config.xml.model.attr.types.HeaderAlignment;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class Header extends ConfigNode implements Configurable {

	public static final String TYPE_NAME;

	private static Logger log;

	private static final String[] ATTR_NAMES;

	// names are stored masked and unmasked when the class is loaded
	static {
		TYPE_NAME = fromXorChars(toXorChars(""));
		String[] names = new String[4];
		names[0] = fromXorChars(toXorChars(""));
		names[1] = fromXorChars(toXorChars(""));
		names[2] = fromXorChars(toXorChars(""));
		names[3] = fromXorChars(toXorChars(""));
		// The ATTR_NAMES slots are used as 0 for visibility, 1 for font, 2 for alignment and 3 for
		// title.
		ATTR_NAMES = names;
		log = LoggerFactory.getLogger(fromXorChars(toXorChars("")));
	}

	private ArrayList children; 
	private String font; 
	private String title; 
	private HeaderStyle style; 
	private boolean visible; 
	private HeaderAlignment alignment; 

	public Header() {
		children = new ArrayList();
	}

	@Override
	public String getTypeName() { return TYPE_NAME; }

	@Override
	public void load(Element root) throws Exception {
		title = XmlUtils.getAttributeString(root, ATTR_NAMES[3], "");
		style = new HeaderStyle();
		style.load(root);
		alignment = (HeaderAlignment)
				ConfigNode.readEnum(root, ATTR_NAMES[2], HeaderAlignment.none);
		font = XmlUtils.getAttributeString(root, ATTR_NAMES[1], "");
		visible = XmlUtils.getAttributeBoolean(root, ATTR_NAMES[0], false);
		loadChildren(root);

	}

	@Override
	protected void addChild(ConfigNode node) {
		children.add(node);
	}

	public ArrayList getChildren() {
    	// Returns the field itself rather than a copy, so a caller that changes the list changes
    	// this node's children.
    	return children;
    }

	private static char[] toXorChars(String s) {
		char[] a = s.toCharArray();
		// A one-character string is XORed with 13 here and again with 78 in fromXorChars. Longer
		// strings pass through unchanged.
		if (a.length == 1)
			a[0] = (char) (a[0] ^ 13);
		return a;
	}

	private static String fromXorChars(char[] a) {
		for (int i = 0, n = a.length; i < n; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 78;
				break;
			case 1:
				mask = 108;
				break;
			case 2:
				mask = 123;
				break;
			case 3:
				mask = 99;
				break;
			default:
				mask = 13;
			}
			a[i] = (char) (a[i] ^ mask);
		}
		return new String(a).intern();
	}
}
