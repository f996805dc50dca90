/*
 * Holds a free-text document property: the text is written as a CDATA section inside the element
 * and read back from the element's text, while the title and description are both a fixed resource
 * label. The element name, label and icon are resolved once in the static block.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public class TextNode extends Property {

	/**
	 * Starts non-null and readItem keeps it non-null, but setText stores whatever it is given.
	 */
	private String text = "";

	// Constant Data
	public static final String elementName;
	private static final String label;
	public static final Icon icon;

	static {
		elementName = decode(prepare(""));
		QResourceManager resmgr = QResourceManager.getInstance();
		label = resmgr.getString(decode(prepare("")));
		resmgr = QResourceManager.getInstance();
		icon = resmgr.getImage(decode(prepare("")));
	}

	public TextNode() {
		text = "";
	}

	@Override
	public Object clone() {
		return (TextNode) super.clone();
	}

	@Override
	public String getXmlName() {
		return TextNode.elementName;
	}

	@Override
	public String getTitle() {
		return TextNode.label;
	}

	@Override
	public String getDescription() {
		return TextNode.label;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void writeItem(DocumentItem context, Element element) {
		element.setName(TextNode.elementName);
		// CDATA keeps markup characters in the text from being parsed as XML when the document is
		// read back.
		element.addContent(new CDATA(text));
	}

	@Override
	public void readItem(DocumentItem context, Element element) throws Exception {
		// The null check keeps the field non-null for getText callers even if the element yields
		// no text.
		text = element.getText();
		if (text == null) {
			text = "";
		}
	}

	@Override
	public Icon getIcon() {
		return TextNode.icon;
	}

	private static char[] prepare(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 0x72);
		}
		return chars;
	}

	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			switch (i % 5) {
				case 0:
					chars[i] = (char)(chars[i] ^ 0x48);
					break;
				case 1:
					chars[i] = (char)(chars[i] ^ 0x7f);
					break;
				case 2:
					chars[i] = (char)(chars[i] ^ 0x7c);
					break;
				case 3:
					chars[i] = (char)(chars[i] ^ 0x1c);
					break;
				default:
					chars[i] = (char)(chars[i] ^ 0x72);
					break;
			}
		}
		return new String(chars).intern();
	}
}
