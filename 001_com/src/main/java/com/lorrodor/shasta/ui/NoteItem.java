/*
 * Models a note element with a name, a value and a free-text body, and maps it to and from a JDOM
 * element. writeItem renames the element, stores name and value as attributes and appends the body
 * as CDATA. readItem reverses this and substitutes empty strings for anything missing, so the
 * three fields never hold null after a read. The element name, attribute names, title, icon and
 * summary separator are resolved once in the static initializer through the two private key
 * helpers.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public final class NoteItem extends ElementType
{
	public static final String elementName;
	public static final String nameAttribute;
	public static final String valueAttribute;
	private static final String title;
	public static final Icon icon;
	private String nameText;
	private String valueText;
	private String bodyText;
	private static final String separator;
	
	/**
	 * Empty defaults keep the getters and getSummary free of null before anything has been read.
	 */
	public NoteItem() {
		nameText = "";
		valueText = "";
		bodyText = "";
	}
	
	@Override
	public Object clone() {
		return (NoteItem) super.clone();
	}
	
	@Override
	public String getName() {
		return NoteItem.elementName;
	}
	
	@Override
	public String getTitle() {
		return NoteItem.title;
	}
	
	@Override
	public String getSummary() {
		// The summary is the title, then the separator, then the name text; an empty name leaves
		// only the first two parts.
		return NoteItem.title + NoteItem.separator + nameText;
	}
	
	public String getNameText() {
		return nameText;
	}
	
	public void setNameText(final String nameText) {
		this.nameText = nameText;
	}
	
	public String getValueText() {
		return valueText;
	}
	
	public void setValueText(final String valueText) {
		this.valueText = valueText;
	}
	
	public String getBodyText() {
		return bodyText;
	}
	
	public void setBodyText(final String bodyText) {
		this.bodyText = bodyText;
	}
	
	@Override
	public void writeItem(final DocumentItem xmlContext, final Element element) {
		element.setName(NoteItem.elementName);
		element.setAttribute(NoteItem.nameAttribute, nameText);
		element.setAttribute(NoteItem.valueAttribute, valueText);
		// addContent appends, so an element that already carries body content would end up with
		// two text nodes.
		element.addContent(new CDATA(bodyText));
	}
	
	@Override
	public void readItem(final DocumentItem xmlContext, final Element element)
			throws Exception {
		// Missing attributes fall back to the given empty-string default.
		nameText = XmlValueConverter.getAttributeString(element, NoteItem.nameAttribute, "");
		valueText = XmlValueConverter.getAttributeString(element, NoteItem.valueAttribute, "");
		// getText returns the element's combined text content, which includes the CDATA written by
		// writeItem; the null check below keeps bodyText non-null.
		bodyText = element.getText();
		if (bodyText == null) {
			bodyText = "";
		}
	}
	
	@Override
	public Icon getIcon() {
		return NoteItem.icon;
	}
	
	// Short keys carry an extra mask on their first character.
	private static char[] encodeChars(final String string) {
		final char[] charArray = string.toCharArray();
		// Only a one-character input gets the extra mask, which is applied before decodeText masks
		// position 0 a second time.
		if (charArray.length == 1) {
			charArray[0] ^= 0x27;
		}
		return charArray;
	}
	
	// Removes the repeating five-character XOR mask.
	private static String decodeText(final char[] array) {
		// Each position i is XORed with the mask chosen by i % 5, and the result is interned so
		// equal keys share one String instance.
		for (int i = 0; i < array.length; ++i) {
			final char c2;
			switch (i % 5) {
				case 0: {
					c2 = '\f';
					break;
				}
				case 1: {
					c2 = '\\';
					break;
				}
				case 2: {
					c2 = 'I';
					break;
				}
				case 3: {
					c2 = 'o';
					break;
				}
				default: {
					c2 = '\'';
					break;
				}
			}
			array[i] = (char)(array[i] ^ c2);
		}
		return new String(array).intern();
	}
	
	static {
		// The final static fields are assigned once here, in this order, when the class is
		// initialized.
		elementName = decodeText(encodeChars(""));
		nameAttribute = decodeText(encodeChars(""));
		valueAttribute = decodeText(encodeChars(""));
		title = QResourceManager.getInstance()
				.getString(decodeText(encodeChars("")));
		icon = QResourceManager.getInstance().getImage(decodeText(encodeChars("")));
		separator = decodeText(encodeChars(""));
	}
}
