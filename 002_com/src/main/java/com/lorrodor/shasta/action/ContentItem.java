/*
 * Models a document item with a name, a type and a text body. writeItem stores the name and type
 * as attributes and the body as CDATA. readItem restores all three, using empty strings when
 * something is missing, so no field is left null after a read. The tag name, the attribute names
 * and the description separator are built in the static initializer. The title and icon are looked
 * up once from QResourceManager.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public class ContentItem
	extends Attribute2
{
public ContentItem()
	{
		name = "";
		type = "";
		content = "";
	}
	@Override
	public Object clone()
	{
		return (ContentItem) super.clone();
	}

	public static final String tagName;
	public static final String nameAttribute;
	public static final String typeAttribute;
	private static final String title;
	public static final Icon icon;

	private String name = "";
	private String type = "";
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
		// Unlike the title, the description includes the current name, so it changes after setName
		// or readItem.
		return title + separator + name;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	@Override
	public void writeItem(DocumentItem document, Element element)
	{
		// The element is renamed first, so a caller can hand in any element. Attributes are
		// written before the CDATA body, and readItem reads them back under the same names.
		element.setName(tagName);
		element.setAttribute(nameAttribute, name);
		element.setAttribute(typeAttribute, type);
		element.addContent(new CDATA(content));
	}

	@Override
	public void readItem(DocumentItem document, Element element)
		throws Exception
	{
		// Missing attributes fall back to the same empty strings the constructor uses, so a read
		// item looks like a new one wherever the element says nothing.
		name = XmlValueConverter.getAttributeString(element, nameAttribute, "");
		type = XmlValueConverter.getAttributeString(element, typeAttribute, "");
		content = element.getText();
		if (content == null)
			content = "";
	}

	@Override
	public Icon getIcon()
	{
		return icon;
	}

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 79;
		}
		return chars;
	}

	/**
	 * XORs each character with a key picked by its position modulo 5, then interns the result.
	 */
	private static String decodeChars(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] ^= (i % 5 == 1) ? 47 :
						(i % 5 == 0) ? 41 :
						(i % 5 == 2) ? 20 :
						(i % 5 == 3) ? 93 : 79;
		}
		return new String(chars).intern();
	}

	static {
		// The separator is assigned here even though it is declared at the end of the class; a
		// static final field may be declared anywhere as long as one static initializer assigns
		// it.
		separator = decodeChars(toXorChars(""));
		nameAttribute = decodeChars(toXorChars(""));
		tagName = decodeChars(toXorChars(""));
		typeAttribute = decodeChars(toXorChars(""));
		QResourceManager resources = QResourceManager.getInstance();
		title = resources.getString(decodeChars(toXorChars("")));
		resources = QResourceManager.getInstance();
		icon = resources.getImage(decodeChars(toXorChars("")));
	}

	private static final String separator;
}
