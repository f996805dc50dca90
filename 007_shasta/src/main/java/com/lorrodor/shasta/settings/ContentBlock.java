/*
 * Holds a named block of text plus a URL as one setting and stores it in a single XML element.
 * writeXml puts the name and URL in attributes and the text in a CDATA section, and readXml reads
 * them back, using empty strings for anything absent. The label, tooltip and icon come from static
 * resources that are looked up once, when the class loads.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public final class ContentBlock extends Setting
{
	/**
	 * Each of these constants is built at class load by passing a literal through xorChars and
	 * then decodeString.
	 */
	public static final String elementName = decodeString(xorChars(""));

	public static final String urlAttribute = decodeString(xorChars(""));
	public static final String nameAttribute = decodeString(xorChars(""));

	private static final String displayName = QResourceManager.getInstance()
			.getString(
					decodeString(xorChars("")));
	public static final Icon icon = QResourceManager.getInstance().getImage(
			decodeString(xorChars("")));

	private static final String prefix = decodeString(xorChars(""));

	private String name;
	private String url;
	private String content;

	/**
	 * All three fields start as empty strings, so getTooltip and writeXml on a fresh instance
	 * never work with null.
	 */
	public ContentBlock()
	{
		name = "";
		url = "";
		content = "";
	}

	@Override
	public Object clone()
	{
		return super.clone();
	}

	@Override
	public String getElementName()
	{
		return elementName;
	}

	@Override
	public String getLabel()
	{
		return displayName;
	}

	@Override
	public String getTooltip()
	{
		// The tooltip is displayName, then prefix, then name; an empty name leaves displayName
		// followed by prefix.
		StringBuilder builder = new StringBuilder(displayName);
		builder.append(prefix);
		builder.append(name);
		return builder.toString();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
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
	public void writeXml(Node node, Element element)
	{
		// The element is renamed here, so a caller may pass an element with any name.
		element.setName(elementName);
		element.setAttribute(nameAttribute, name);
		element.setAttribute(urlAttribute, url);
		// CDATA keeps markup characters in the content literal in the written XML.
		element.addContent(new CDATA(content));
	}

	@Override
	public void readXml(Node node, Element element) throws Exception
	{
		name = XmlUtils.getAttributeString(element, nameAttribute, "");
		url = XmlUtils.getAttributeString(element, urlAttribute, "");
		// JDOM's getText joins the element's text and CDATA children, so content written by
		// writeXml comes back whole.
		content = element.getText();
		if (content == null)
		{
			content = "";
		}
	}

	@Override
	public Icon getIcon()
	{
		return icon;
	}

	/**
	 * Only a one-character input has its single char XORed with 76; any other length is returned
	 * unchanged for decodeString to handle.
	 */
	private static char[] xorChars(String arg0)
	{
		char[] c = arg0.toCharArray();
		if (c.length == 1)
		{
			c[0] ^= 76;
		}

		return c;
	}

	// Decodes an XOR-obfuscated string in place.
	private static String decodeString(char[] arg0)
	{
		// Each char is XORed with a key chosen by its position mod 5 (34, 84, 34, 30, 76, then
		// repeating), and the result is interned.
		for (int i = 0, l = arg0.length; i < l; i++)
		{
			int code = arg0[i];
			switch (i % 5)
			{
			case 0:
				code ^= 34;
				break;
			case 1:
				code ^= 84;
				break;
			case 2:
				code ^= 34;
				break;
			case 3:
				code ^= 30;
				break;
			default:
				code ^= 76;
				break;
			}
			arg0[i] = (char) code;
		}

		return new String(arg0).intern();
	}
}
