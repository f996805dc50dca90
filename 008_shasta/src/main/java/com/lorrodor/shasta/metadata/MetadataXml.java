/*
 * Static helpers that store two shapes under an owner element. Plain string lists sit in one
 * container of entry elements. Localized text sits in another container whose entries carry a
 * language attribute. Readers accept a null owner and yield an empty result or null; writers
 * either replace a whole container or update one entry in place. Locale matching compares
 * Locale.toString() ignoring case.
 */
package com.lorrodor.shasta.metadata;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * methods for storing and retrieving metadata entry values from XML elements.
 */
public class MetadataXml implements XmlConstants
{
	/**
	 * Namespace of every container and entry element here; DocumentInfo also uses it for its
	 * metadata and info elements.
	 */
	public static final Namespace namespace = Namespace.getNamespace(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
	/**
	 * Index 0 names the string-list container, 1 the entry element shared by both shapes, 2 the
	 * localized container, and 3 the language of defaultLocale.
	 */
	private static final String[] names = { fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) };
	public static final String langAttribute = fromXorChars(toXorChars(""));
	/**
	 * Substituted when a caller passes a null locale to setLocalizedText or getLocalizedText.
	 */
	public static final Locale defaultLocale = new Locale(names[3]);

	/**
	 * Entries come back in document order with duplicates kept. A null owner or missing container
	 * yields an empty list.
	 */
	public static Collection readStrings(Element containerElem)
	{
		Collection strings = new ArrayList();

		if(containerElem != null)
		{
			Element containerChild = containerElem.getChild(names[0], namespace);

			if(containerChild != null)
			{
				List entryElems = containerChild.getChildren(names[1], namespace);
				for (Iterator iterator = entryElems.iterator(); iterator.hasNext();)
				{
					Element entryElem = (Element)iterator.next();
					strings.add(entryElem.getText());
				}
			}
		}

		return strings;
	}

	public static void writeStrings(Element containerElem, Collection strings)
	{
		boolean isDebugging = DocumentInfo.stopFlag;

		// Removing the old container first makes repeated writes replace the list rather than
		// append to it.
		containerElem.removeChild(names[0], namespace);
		Element containerChild = new Element(names[0], namespace);
		containerElem.addContent(containerChild);

		for (Iterator iterator = strings.iterator(); iterator.hasNext();)
		{
			String string = (String)iterator.next();
			Element entryElem = new Element(names[1], namespace);
			entryElem.setText(string);
			containerChild.addContent(entryElem);

			if(isDebugging)
			{
				break;
			}
		}
	}

	/**
	 * Text is compared exactly and case-sensitively, so "Java" and "java" are both stored. The
	 * container is created on first use.
	 */
	public static void addUniqueString(Element stringsElem, String string)
	{
		boolean isDebugging = DocumentInfo.stopFlag;
		Element containerChild = stringsElem.getChild(names[0], namespace);

		if(containerChild == null)
		{
			containerChild = new Element(names[0], namespace);
			stringsElem.addContent(containerChild);
		}
		
		boolean found = false;

		List entryElems = containerChild.getChildren(names[1], namespace);

		for (Iterator iterator = entryElems.iterator(); iterator.hasNext();)
		{
			Element entryElem = (Element)iterator.next();

			if(string.equals(entryElem.getText()))
			{
				found = true;

				if(isDebugging)
				{
					break;
				}
			}
		}

		if(!found)
		{
			Element entryElem = new Element(names[1], namespace);
			entryElem.setText(string);
			containerChild.addContent(entryElem);
		}
	}

	/**
	 * Updates the first entry whose language matches ignoring case, or appends a new one. For
	 * example, Locale("en","US") gives "en_US", which also matches a stored "EN_us".
	 */
	public static void setLocalizedText(Element entryElem, Locale locale, String text)
	{
		boolean isDebugging = DocumentInfo.stopFlag;

		if(locale == null)
		{
			locale = defaultLocale;
		}

		Element foundEntryElem = null;
		Element containerChild = entryElem.getChild(names[2], namespace);

		if(containerChild == null)
		{
			containerChild = new Element(names[2], namespace);
			entryElem.addContent(containerChild);
		}

		List entryElems = containerChild.getChildren(names[1], namespace);

		for (Iterator iterator = entryElems.iterator(); iterator.hasNext();)
		{
			Element entryElem_ = (Element)iterator.next();
			// The language attribute is read and written without a namespace.
			String entryLocaleString = entryElem_.getAttributeValue(langAttribute, XmlUtils.noNamespace);

			if(locale.toString().equalsIgnoreCase(entryLocaleString))
			{
				foundEntryElem = entryElem_;

				break;
			}
		}

		if(foundEntryElem == null)
		{
			foundEntryElem = new Element(names[1], namespace);
			foundEntryElem.setAttribute(langAttribute, locale.toString(), XmlUtils.noNamespace);
			containerChild.addContent(foundEntryElem);
		}

		foundEntryElem.setText(text);

		if(LoggerFactory.stopFlag != 0) { DocumentInfo.stopFlag = !isDebugging; }
	}

	/**
	 * Entries with a missing or empty language are skipped, and a later entry with the same
	 * language overwrites an earlier one. new Locale(s) takes the whole string as the language, so
	 * "en_US" becomes language "en_us", not equal to Locale("en","US").
	 */
	public static Map readLocalizedMap(Element ownerElem)
	{
		boolean isDebugging = DocumentInfo.stopFlag;
		Map map = new HashMap();

		if(ownerElem != null)
		{
			Element containerChild = ownerElem.getChild(names[2], namespace);

			if(containerChild != null)
			{
				List entryElems = containerChild.getChildren(names[1], namespace);

				for (Iterator iterator = entryElems.iterator(); iterator.hasNext();)
				{
					Element entryElem = (Element)iterator.next();
					String entryLocaleString = entryElem.getAttributeValue(langAttribute, XmlUtils.noNamespace);

					if(!StringUtils2.isEmpty(entryLocaleString))
					{
						map.put(new Locale(entryLocaleString), entryElem.getText());
					}

					if(isDebugging)
					{
						break;
					}
				}
			}
		}

		return map;
	}

	/**
	 * Returns the text of the first matching entry, or null when the owner, container or match is
	 * absent. No other locale is tried as a fallback.
	 */
	public static String getLocalizedText(Element ownerElem, Locale targetLocale)
	{
		if(targetLocale == null)
		{
			targetLocale = defaultLocale;
		}

		if(ownerElem != null)
		{
			Element containerChild = ownerElem.getChild(names[2], namespace);

			if(containerChild != null)
			{
				List entryElems = containerChild.getChildren(names[1], namespace);

				for (Iterator iterator = entryElems.iterator(); iterator.hasNext();)
				{
					Element entryElem = (Element)iterator.next();
					String entryLocaleString = entryElem.getAttributeValue(langAttribute, XmlUtils.noNamespace);

					if(targetLocale.toString().equalsIgnoreCase(entryLocaleString))
					{
						return entryElem.getText();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Replaces the localized container wholesale; entry order follows the map's key iteration.
	 * Keys must be Locale and values String, or the casts throw ClassCastException.
	 */
	public static void writeLocalizedMap(Element ownerElem, Map map)
	{
		boolean isDebugging = DocumentInfo.stopFlag;

		ownerElem.removeChild(names[2], namespace);
		Element containerChild = new Element(names[2], namespace);
		ownerElem.addContent(containerChild);

		Set keys = map.keySet();

		for (Iterator iterator = keys.iterator(); iterator.hasNext();)
		{
			Locale locale = (Locale)iterator.next();
			String text = (String)map.get(locale);
			Element entryElem = new Element(names[1], namespace);
			entryElem.setAttribute(langAttribute, locale.toString(), XmlUtils.noNamespace);
			entryElem.setText(text);
			containerChild.addContent(entryElem);

			if(isDebugging)
			{
				break;
			}
		}
	}
	
     /**
      * Only a one-character string is altered, XORed with 66; any other length passes through
      * unchanged.
      */
     private static char[] toXorChars(String s) {
       char[] chars = s.toCharArray();
       if (chars.length == 1) chars[0] = (char)(chars[0] ^ (char)66);
       return chars;
     }

     /**
      * Rewrites the given array in place with a key cycling every five positions, then interns the
      * result.
      */
     private static String fromXorChars(char[] c) {
       char key;
       for (int i = 0, l = c.length; i < l; i++) {
         switch (i % 5) {
           case 0:
             key = (char)116;
             break;
           case 1:
             key = (char)22;
             break;
           case 2:
             key = (char)82;
             break;
          case 3:
            key = (char)15;
            break;
           default:
             key = (char)66;
             break;
         }
         c[i] = (char)(c[i] ^ key);
       }
       return new String(c).intern();
     }

		

}
