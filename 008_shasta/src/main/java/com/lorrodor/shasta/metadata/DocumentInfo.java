/*
 * Wraps a JDOM tree of three nested elements (root, metadata, info) and exposes document metadata
 * through typed getters and setters. fromElement either clones a given element or builds a fresh
 * tree via load; a fresh tree is then stamped with the current date and, when app config exists,
 * an author. Dates, author and publisher are attributes on the info element in the data namespace.
 * Keywords, titles and descriptions are child elements of info, read and written through
 * MetadataXml.
 */
package com.lorrodor.shasta.metadata;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.jdom.Element;

/**
 * wraps an XML document to manage info metadata.
 */
public class DocumentInfo implements XmlConstants
{
	/**
	 * Owns the whole tree; metadata and info point into it, so they are only consistent after load
	 * has set all three.
	 */
	protected Element root;
	protected Element metadata;
	protected Element info;
	public static boolean stopFlag;

	/**
	 * Element and attribute names, each passed through decode once at class load; getters and
	 * setters pair up by index, so reordering entries breaks that pairing.
	 */
	private static final String[] names = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	public static DocumentInfo createEmpty()
	{
		return fromElement(null);
	}

	public static DocumentInfo fromElement(Element element)
	{
		DocumentInfo info = new DocumentInfo();
		info.load(element);

		// Only a newly built tree gets default values; a loaded element keeps its own created date
		// and author.
		if(element == null)
		{
			info.setCreated(new Date());

			if(AppConfig.getInstance() != null)
			{
				info.setAuthor(AppConfig.getInstance().getFullTitle());
			}
		}

		return info;
	}

	private DocumentInfo()
	{
		// nop
	}

	/**
	 * Replaces all three fields. A given element is cloned, so later edits never reach the
	 * caller's tree. It must have the metadata child and that child the info child, else a
	 * NullPointerException follows.
	 */
	public void load(Element element)
	{
		if(element != null)
		{
			root = (Element)element.clone();
			metadata = root.getChild(names[7], MetadataXml.namespace);
			info = metadata.getChild(names[4], MetadataXml.namespace);
		} else
		{
			root = new Element(names[8], XmlConstants.ROOT_NAMESPACE);
			metadata = new Element(names[7], MetadataXml.namespace);
			root.addContent(metadata);

			info = new Element(names[4], MetadataXml.namespace);
			metadata.addContent(info);
		}

		// Declared on info so children created later in the data namespace can share its prefix.
		info.addNamespaceDeclaration(XmlConstants.DATA_NAMESPACE);
	}

	public Element getRoot()
	{
		return root;
	}

	public Element getInfo()
	{
		return info;
	}

	/**
	 * With create false this returns null when the child is absent, which the MetadataXml readers
	 * treat as empty. Reading therefore never adds elements. With create true a missing child is
	 * appended at the end of info.
	 */
	protected Element getOrCreateChild(String name, boolean create)
	{
		Element child = info.getChild(name, XmlConstants.DATA_NAMESPACE);

		if(child == null)
		{
			if(create)
			{
				child = new Element(name, XmlConstants.DATA_NAMESPACE);
				info.addContent(child);
			}
		}

		return child;
	}

	public Collection getKeywords()
	{
		return MetadataXml.readStrings(getOrCreateChild(names[3], false));
	}

	public void setKeywords(Collection keywords)
	{
		MetadataXml.writeStrings(getOrCreateChild(names[3], true), keywords);
	}

	public Date getCreated()
	{
		// Passes the current time as the fallback for a missing attribute.
		return XmlUtils.getAttributeDateNs(info, names[0], DATA_NAMESPACE, new Date());
	}

	public String getAuthor()
	{
		return info.getAttributeValue(names[2], DATA_NAMESPACE);
	}

	public Map getTitles()
	{
		return MetadataXml.readLocalizedMap(getOrCreateChild(names[4], false));
	}

	/**
	 * Same name index as the info element itself, but looked up inside info and in the data
	 * namespace, so the two do not collide.
	 */
	public void setTitle(String title, Locale locale)
	{
		MetadataXml.setLocalizedText(getOrCreateChild(names[4], true), locale, title);
	}

	public String getDescription(Locale locale)
	{
		return MetadataXml.getLocalizedText(getOrCreateChild(names[5], false), locale);
	}

	public String getTitle(Locale locale)
	{
		return MetadataXml.getLocalizedText(getOrCreateChild(names[4], false), locale);
	}

    /**
     * The parameter named title carries the description text.
     */
    public void setDescription(String title, Locale locale)
	{
		 MetadataXml.setLocalizedText(getOrCreateChild(names[5], true), locale, title);
	}

	public Date getModified()
	{
		return XmlUtils.getAttributeDateNs(info, names[1], DATA_NAMESPACE, new Date());
	}

	public String getPublisher()
	{
		return info.getAttributeValue(names[6], DATA_NAMESPACE);
	}

	public void addKeyword(String keyword)
	{
		// Empty keywords are dropped, and addUniqueString drops exact duplicates.
		if(!StringUtils2.isEmpty(keyword))
		{
			MetadataXml.addUniqueString(getOrCreateChild(names[3], true), keyword);
		}
	}




	public void setCreated(Date created)
	{
		// Stored as a string; getCreated reads it back through XmlUtils.
		String createdString = XmlUtils.dateToString(created);
		info.setAttribute(names[0], createdString, XmlConstants.DATA_NAMESPACE);
	}

	public void setAuthor(String author)
	{
		info.setAttribute(names[2], author, XmlConstants.DATA_NAMESPACE);
	}

	public void setModified(Date modified)
	{
		String modifiedString = XmlUtils.dateToString(modified);
		info.setAttribute(names[1], modifiedString, XmlConstants.DATA_NAMESPACE);
	}

	public void setPublisher(String publisher)
	{
		info.setAttribute(names[6], publisher, XmlConstants.DATA_NAMESPACE);
	}

	/**
	 * XORs each character with a key that cycles every five positions; position 7 uses 7 % 5 = 2,
	 * key 35. Applying it twice returns the input.
	 */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			char key;

			switch(i % 5)
			{
				case 0:
					key = (char)70;
					break;
				case 1:
					key = (char)108;
					break;
				case 2:
					key = (char)35;
					break;
				case 3:
					key = (char)101;
					break;
				default:
					key = (char)44;
					break;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		return new String(chars).intern();
	}
}
