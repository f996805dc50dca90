/*
 * Reads a footer node: a visibility flag, text and a page number from attributes, then its child
 * nodes through loadChildren, which passes each one to addChild. A TagNameSetting child is kept in
 * page. Whether it is also added to the generic children list depends on the inherited depth
 * field.
 */
package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.model.Configurable;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.ArrayList;

import org.jdom.Element;

public class Footer extends ConfigNode implements Configurable {

	public static final String TYPE_NAME;

	private static final String[] ATTR_NAMES;

	// names are stored masked and unmasked when the class is loaded
	static {
		String[] sources = { "", "", "" };
		String[] decoded = new String[sources.length];
		for (int k = 0; k < sources.length; k++) {
			char[] chars = sources[k].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 2;
					break;
				case 1:
					mask = 16;
					break;
				case 2:
					mask = 116;
					break;
				case 3:
					mask = 44;
					break;
				default:
					mask = 43;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			decoded[k] = new String(chars).intern();
		}
		TYPE_NAME = decoded[0];
		// Slot 0 of ATTR_NAMES is read as the visibility flag and slot 1 as the text.
		ATTR_NAMES = new String[] { decoded[1], decoded[2] };
	}

	private boolean visible; 
	private String text; 
	private int pageNumber; 
	private TagNameSetting page;
	private ArrayList children;

	public Footer() {
		children = new ArrayList();
	}

	@Override
	public String getTypeName() { return TYPE_NAME; }

	@Override
	public void load(Element root) throws Exception {
		visible = XmlUtils.getAttributeBoolean(root,
				ATTR_NAMES[0], false); 
		text = XmlUtils.getAttributeString(root, ATTR_NAMES[1], "");
		pageNumber = XmlUtils.getAttributeInt(root, "", 0);
		loadChildren(root);
	}

	@Override
	protected void addChild(ConfigNode node) {
		if (node instanceof TagNameSetting) {
			page  = (TagNameSetting) node;
			// With depth 0 a TagNameSetting stops here, so it is stored only in page. Otherwise it
			// is also appended to children, and every other node type is always appended.
			if (0 == depth) return;
		}
		children.add(node);
	}
}
