/*
 * Models a plain text element whose whole content is one string, written as CDATA and read back
 * from the element text. The element name, title and icon are resolved once at class load through
 * the private key helpers. getSummary returns only the title, so the text itself never appears in
 * the summary.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public final class PlainTextItem extends ElementType
{
	public static final String elementName;
	private static final String title;
	public static final Icon icon;
	private String text;
	
	/**
	 * Empty default so getText never returns null before readItem has run.
	 */
	public PlainTextItem() {
		text = "";
	}
	
	@Override
	public Object clone() {
		return (PlainTextItem) super.clone();
	}
	
	@Override
	public String getName() {
		return PlainTextItem.elementName;
	}
	
	@Override
	public String getTitle() {
		return PlainTextItem.title;
	}
	
	@Override
	public String getSummary() {
		return PlainTextItem.title;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(final String text) {
		this.text = text;
	}
	
	@Override
	public void writeItem(final DocumentItem xmlContext, final Element element) {
		element.setName(PlainTextItem.elementName);
		// The text is appended as CDATA, so an element that already has content receives an extra
		// text node.
		element.addContent(new CDATA(text));
	}
	
	@Override
	public void readItem(final DocumentItem xmlContext, final Element element)
			throws Exception {
		// Returns the combined text of the element, including CDATA; the check below replaces null
		// with an empty string.
		text = element.getText();
		if (text == null) {
			text = "";
		}
	}
	
	@Override
	public Icon getIcon() {
		return PlainTextItem.icon;
	}
	
	// Short keys carry an extra mask on their first character.
	private static char[] encodeChars(final String string) {
		final char[] charArray = string.toCharArray();
		// A one-character input gets an extra mask here, and decodeText then masks position 0
		// again.
		if (charArray.length == 1) {
			charArray[0] ^= 0x50;
		}
		return charArray;
	}
	
	// Removes the repeating five-character XOR mask.
	private static String decodeText(final char[] array) {
		// The mask for position i comes from i % 5, so the pattern repeats every five characters;
		// the decoded key is interned.
		for (int i = 0; i < array.length; ++i) {
			final char c2;
			switch (i % 5) {
				case 0: {
					c2 = 't';
					break;
				}
				case 1: {
					c2 = 'u';
					break;
				}
				case 2: {
					c2 = ',';
					break;
				}
				case 3: {
					c2 = 'Z';
					break;
				}
				default: {
					c2 = 'P';
					break;
				}
			}
			array[i] = (char)(array[i] ^ c2);
		}
		return new String(array).intern();
	}
	
	static {
		// The three final statics are assigned once, at class initialization, before any instance
		// is created.
		elementName = decodeText(encodeChars(""));
		title = QResourceManager.getInstance()
				.getString(decodeText(encodeChars("")));
		icon = QResourceManager.getInstance().getImage(decodeText(encodeChars("")));
	}
}
