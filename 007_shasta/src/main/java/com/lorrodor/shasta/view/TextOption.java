/*
 * A piece of text with an on/off flag, stored as two attributes of an XML element and copied
 * through a shallow clone. The two attribute names are made at class load by XOR-ing their
 * characters against a repeating five-entry key.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public final class TextOption implements XmlSerializer, Cloneable {
	public static final String ATTR_TEXT;
	public static final String ATTR_ENABLED;

	private boolean enabled;
	private String text = "";
	
	static {
		int[] xorStr = { 0x0069, 0x0058, 0x006a, 0x003d, 0x0058 };

		char[] config = "".toCharArray();
		for (int i = 0, n = config.length; i < n; i++) {
			config[i] = (char)(config[i] ^ xorStr[i % xorStr.length]);
		}
		ATTR_TEXT = new String(config).intern();
		
		config = "".toCharArray();
		for (int i = 0, n = config.length; i < n; i++) {
			config[i] = (char)(config[i] ^ xorStr[i % xorStr.length]);
		}
		ATTR_ENABLED = new String(config).intern();
	}
	
	public TextOption() {
		enabled = false;
	}

	/**
	 * The class implements Cloneable, so super.clone is expected to succeed. If it throws anyway,
	 * the exception is reported and null is returned. The copy shares the same text String.
	 */
	public Object clone() {
		Object object = null;
		try {
			object = super.clone();
		} catch (CloneNotSupportedException e) {
			ExceptionReporter.getInstance().report(e);
		}
		return object;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public void writeItem(DocumentItem owner, Element self) {
		self.setAttribute(TextOption.ATTR_TEXT, text);
		self.setAttribute(TextOption.ATTR_ENABLED, Boolean.toString(enabled));
	}
	
	public void readItem(DocumentItem owner, Element self) throws Exception {
		// The text takes the attribute value as it is, which is null when the attribute is absent.
		// The enabled flag defaults to false.
		text = self.getAttributeValue(TextOption.ATTR_TEXT);
		enabled = XmlUtils.getAttributeBoolean(self, TextOption.ATTR_ENABLED, false);
	}
}
