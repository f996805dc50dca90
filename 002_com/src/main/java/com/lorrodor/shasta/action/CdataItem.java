/*
 * Models a document item holding one block of text, which it writes as a CDATA section inside an
 * element and reads back as that element's text. Like the other Attribute2 items, it supplies a
 * key, a title, a description and an icon. The title and icon are fetched once from
 * QResourceManager when the class loads. The content starts empty, and readItem never leaves it
 * null.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public class CdataItem
	extends Attribute2
{

	public CdataItem()
	{
		content = "";
	}

	@Override
	public Object clone()
	{
		return (CdataItem) super.clone();
	}

	public static final String tagName = decodeChars(toXorChars(""));
	private static final String title;
	public static final Icon icon;
	private String content = "";

	@Override
	public String getKey()
	{
		return tagName;
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public String getDescription()
	{
		return title;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	/**
	 * Renames the element it is given to this item's tag before adding the text, so the caller can
	 * pass any element. The text goes in as CDATA, so characters such as < are kept as written.
	 */
	@Override
	public void writeItem(DocumentItem document, Element element)
	{
		element.setName(tagName);
		element.addContent(new CDATA(content));
	}

	@Override
	public void readItem(DocumentItem document, Element element)
		throws Exception
	{
		// getText includes CDATA content, so what writeItem stored comes back here.
		content = element.getText();
		if (content == null)
			content = "";
	}

	@Override
	public Icon getIcon()
	{
		return icon;
	}

	/**
	 * Changes the character only when the input has exactly one; otherwise the array is returned
	 * as it stands.
	 */
	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 69;
		}
		return chars;
	}

	/**
	 * XORs each character with a key picked by its position modulo 5, then interns the result.
	 */
	private static String decodeChars(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] ^= (i % 5 == 1) ? 28 :
						(i % 5 == 0) ? 111 :
						(i % 5 == 2) ? 117 :
						(i % 5 == 3) ? 71 : 69;
		}
		return new String(chars).intern();
	}

	static {
		QResourceManager resources = QResourceManager.getInstance();
		title = resources.getString(decodeChars(toXorChars("")));
		resources = QResourceManager.getInstance();
		icon = resources.getImage(decodeChars(toXorChars("")));
	}


}
