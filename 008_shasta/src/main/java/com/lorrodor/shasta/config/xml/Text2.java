/*
 * Holds a text node whose items list collects child nodes and raw text in arrival order, through
 * addChild and setText during loadChildren. load reads a TextStyle from the element, then the bold
 * and size attributes, then the children. getText joins only the String items, so child nodes add
 * nothing to it. The names are decoded at class load by a position-keyed XOR.
 */
package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.model.Configurable;
import com.lorrodor.shasta.config.xml.model.attr.style.TextStyle;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;

public class Text2 extends ConfigNode implements Configurable {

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
					mask = 19;
					break;
				case 1:
					mask = 116;
					break;
				case 2:
					mask = 73;
					break;
				case 3:
					mask = 124;
					break;
				default:
					mask = 52;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			decoded[k] = new String(chars).intern();
		}
		// Entry 0 becomes the bold attribute name and entry 1 the type name.
		NAME = decoded[0];
		TYPE_NAME = decoded[1];
	}

	private boolean bold;
	private double size;
	private TextStyle style;
	private ArrayList items; 

	public Text2() {
		items = new ArrayList();
	}

	@Override
	protected void addChild(ConfigNode node) {
		items.add(node);
	}

	@Override
	protected void setText(String text) {
		items.add(text);
	}

	@Override
	public String getTypeName() { return TYPE_NAME; }

	@Override
	public void load(Element root) throws Exception {
		style = new TextStyle();
		style.load(root);
		bold = XmlUtils.getAttributeBoolean(root, NAME, false);
		size = XmlUtils.getAttributeDouble(root, "", 0D);
		loadChildren(root);
	}

	private ArrayList<String> strings; 
	private ArrayList objects; 
	private ArrayList paragraphs; 
	private ArrayList images; 

	public String getText() { 
		StringBuffer sb = new StringBuffer();
		// With depth 0 all items are scanned. Otherwise only the first item is examined before the
		// loop breaks, so any text after it is left out.
		for (Iterator it = items.iterator(); it.hasNext(); ) {
			Object o = it.next();
			if (o instanceof String)
				sb.append((String) o);
			if (depth != 0) break;
		}
		return sb.toString();
	}
}
