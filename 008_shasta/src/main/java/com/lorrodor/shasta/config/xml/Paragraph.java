/*
 * Holds a paragraph as an ordered list of runs. Child nodes and text arrive through addChild and
 * setText in document order during loadChildren. load first fills a Dimension2 style from the
 * element, then reads the bold and size attributes before the children. getText joins the String,
 * TextListSetting and Text2 runs back into one string.
 */
package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.model.Configurable;
import com.lorrodor.shasta.config.xml.model.attr.style.Dimension2;
import com.lorrodor.shasta.settings.xml.option.TextListSetting;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;

public class Paragraph extends ConfigNode implements Configurable {
	
	public static final String EMPTY = "";

	private static final String NAME;

	// the attribute name is stored masked and unmasked when the class is loaded
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 71;
				break;
			case 1:
				mask = 89;
				break;
			case 2:
				mask = 90;
				break;
			case 3:
				mask = 89;
				break;
			default:
				mask = 12;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		NAME = new String(chars).intern();
	}

	private boolean bold; 
	private double size; 
	private Dimension2  style; 

	private ArrayList runs; 

	public Paragraph() {
		runs = new ArrayList();
	}

	@Override
	protected void addChild(ConfigNode node) {
		runs.add(node);
	}

	@Override
	protected void setText(String text) {
		runs.add(text);
	}

	/**
	 * Returns the EMPTY constant as the type name rather than a decoded name.
	 */
	@Override
	public String getTypeName() { return EMPTY; }

	@Override
	public void load(Element root) throws Exception {
		style = new Dimension2();
		style.load(root);
		bold = XmlUtils.getAttributeBoolean(root, NAME, false);
		size = XmlUtils.getAttributeDouble(root, EMPTY, 0D);
		loadChildren(root);
	}

	public String getText() {
		StringBuffer sb = new StringBuffer();
		// When depth is 0 every run is visited and each run of a matching type is appended. When
		// depth is not 0 the loop stops after the first run. Runs of any other type add nothing.
		for (Iterator it = runs.iterator(); it.hasNext(); ) {
			Object o = it.next();
			if (o instanceof String) {
				sb.append((String) o);
				if (depth == 0) continue;
			}
			if (o instanceof TextListSetting) {
				sb.append(((TextListSetting) o).getText());
				if (depth == 0) continue;
			}
			if (o instanceof Text2)
				sb.append(((Text2) o).getText());
			if (depth != 0) break;
		}
		return sb.toString();
	}
}
