/*
 * Holds a named text style with an enabled flag and reads and writes both as XML attributes. The
 * font is resolved from the name through the ComponentFactory singleton only on first request and
 * cached until setName changes the name. The name starts as the factory's default name.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.font.ComponentFactory;
import com.lorrodor.shasta.font.FontDescriptor;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.archive2.XmlSerializer;

import org.jdom.Element;

public final class TextStyle implements XmlSerializer, Cloneable {
	/** XML attribute: enabled flag */
	public static final String enabledAttr = decode("");
	
	public static final String fontAttr = decode("");
	
	/** XML attribute: style name */
	public static final String nameAttr = decode(""); 

	private String name = ComponentFactory.getInstance().getDefaultName();
	
	private boolean enabled = false;
	
	/** Resolved lazily from the name */
	private FontDescriptor font;
	
	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		// The copy is shallow and shares any cached font. CloneNotSupportedException cannot occur
		// because the class implements Cloneable, so the result is never null.
		TextStyle copy = null;
		
		try {
			copy = (TextStyle) super.clone();
		} catch (CloneNotSupportedException e) {}
		
		return copy;
	}
	
	public void setName(String name) {
		// Only a different name clears the cached font, so setting the same name keeps the cache;
		// a null name is accepted.
		if (this.name == null || !this.name.equals(name)) {
			this.name = name;
			
			font = null;
		}
	}

	public String getName() {
		return name;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public FontDescriptor getFont() {
		if (font == null) {
			// Resolved on first call and reused on later calls until the name changes.
			font = ComponentFactory.getInstance().getFont(name);
		}
		
		return font;
	}

	public void writeXml(Node node, Element xml) {
		xml.setAttribute(nameAttr, name);
		
		xml.setAttribute(enabledAttr, XmlUtils.booleanToString(enabled));
	}

	public void readXml(Node node, Element xml) throws Exception {
		name = xml.getAttributeValue(nameAttr);
		
		enabled = XmlUtils.getBooleanAttribute(xml, enabledAttr, false);
	}
	
	/**
	 * XORs each character with a key chosen by its index mod 5 and interns the result.
	 */
	private static String decode(String string) {
		char[] chars = string.toCharArray();
		
		for (int i = 0; i < chars.length; i++) {
			int key;
			
			switch (i % 5) {
			case 0: key = 12; break;
			case 1: key = 61; break;
			case 2: key = 57; break;
			case 3: key = 3; break;
			default: key = 65; break;
			}
			
			chars[i] ^= key;
		}
		
		return new String(chars).intern();
	}
}
