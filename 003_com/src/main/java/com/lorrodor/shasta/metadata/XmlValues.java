/*
 * Static helpers that store string lists and per-locale texts as child elements of an info
 * element, all under NS. List methods use container NAMES[2] holding NAMES[1] value elements.
 * Localized methods use container NAMES[0] holding NAMES[1] elements tagged with an xml-namespace
 * LANG_ATTR equal to locale.toString(). The bulk setters remove the old container and append a new
 * one, while addText and setLocalizedText change it in place. Loops that read Metadata.guard stop
 * after one item when it is non-zero.
 */
package com.lorrodor.shasta.metadata;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.util.TextUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jdom.Element;
import org.jdom.Namespace;

public class XmlValues implements Config {
	// Namespace of the value elements
	public static final Namespace NS;

	/** The default language. */
	public static final Locale DEFAULT_LOCALE;

	/** The attribute for language settings. */
	public static final String LANG_ATTR;

	private static final String NAMES[];
	static {
		NAMES = new String[4];
		NAMES[3] = xorString(xorChars(""));
		NAMES[2] = xorString(xorChars(""));
		NAMES[1] = xorString(xorChars(""));
		NAMES[0] = xorString(xorChars(""));
		LANG_ATTR = xorString(xorChars(""));
		NS = Namespace.getNamespace(xorString(xorChars("")),
				xorString(xorChars("")));
		// Methods that take a locale use this when given null.
		DEFAULT_LOCALE = new Locale(NAMES[3]);
	}

	/**
	 * Return the texts in the given info element.
	 */
	public static Collection getTexts(Element infoElement) {
		// A null info element or a missing container yields an empty list, never null.
		Collection results = new ArrayList();
		if (infoElement != null) {
			// Return values
			Element valuesElement = infoElement.getChild(NAMES[2], NS);
			if (valuesElement != null) {
				List children = valuesElement.getChildren(NAMES[1],
						NS);
				for (Iterator it = children.iterator(); it.hasNext();) {
					Element child = (Element) it.next();
					results.add(child.getText());
				}
			}
		}
		return results;
	}

	/**
	 * Replace the texts in the given info element.
	 */
	public static void setTexts(Element infoElement, Collection values) {
		XmlValues
				.replaceValues(infoElement, NAMES[2], NS, NAMES[1],
						NS, values);
	}

	// Replaces the child element with one value element per text
	private static void replaceValues(Element element, String child,
			Namespace namespace, String name, Namespace name_namespace,
			Collection values) {
		int guardValue = Metadata.guard;
		// JDOM removeChild removes only the first matching child. The new container is appended
		// last, so its position among siblings moves to the end.
		element.removeChild(child, namespace);
		Element valuesElement = new Element(child, namespace);
		element.addContent(valuesElement);

		// Each value is cast to String, and a set guard stops after the first one.
		for (Iterator it = values.iterator(); it.hasNext();) {
			Element v = new Element(name, name_namespace);
			String value = (String) it.next();
			v.setText(value);
			valuesElement.addContent(v);
			if (guardValue != 0) {
				break;
			}
		}
	}

	/**
	 * Add a new value in the given info element.
	 */
	public static void addText(Element infoElement, String value) {
		Element textsElement = infoElement.getChild(NAMES[2], NS);
		if (textsElement == null) {
			textsElement = new Element(NAMES[2], NS);
			infoElement.addContent(textsElement);
		}

		// Verify for duplicates
		boolean found = false;
		// Duplicates are found by exact equals on the text. A null value would fail at
		// value.equals, so callers must pass non-null text.
		for (Iterator it = textsElement.getChildren(NAMES[1], NS).iterator(); it
				.hasNext();) {
			Element child = (Element) it.next();
			if (value.equals(child.getText())) {
				found = true;
				break;
			}
		}
		if (!found) {
			Element child = new Element(NAMES[1],
					NS);
			child.setText(value);
			textsElement.addContent(child);
		}
	}

	/**
	 * Set the value of the specific locale.
	 */
	public static void setLocalizedText(Element infoElement, Locale locale,
			String value) {
		int guardValue = Metadata.guard;
		if (locale == null) {
			locale = DEFAULT_LOCALE;
		}

		Element texts = infoElement.getChild(NAMES[0], NS);
		if (texts == null) {
			texts = new Element(NAMES[0], NS);
			infoElement.addContent(texts);
		}

		// Look for correct element
		Element textElement = null;
		for (Iterator it = texts.getChildren(NAMES[1], NS)
				.iterator(); it.hasNext();) {
			Element child = (Element) it.next();
			String langCode = child.getAttributeValue(LANG_ATTR,
					XmlUtils.XML_NS);
			// Matching ignores case on locale.toString(), so Locale("en", "US") gives "en_US" and
			// matches "EN_us". With no match a new element is appended.
			if (locale.toString().equalsIgnoreCase(langCode)) {
				textElement = child;
				break;
			}
		}
		if (textElement == null) {
			textElement = new Element(NAMES[1], NS);
			textElement.setAttribute(LANG_ATTR, locale.toString(),
					XmlUtils.XML_NS);
			texts.addContent(textElement);
		}
		textElement.setText(value);
		// While Node.flag is set, each call raises Metadata.guard by one, and the element loops
		// then stop early from their next call on.
		if (Node.flag) {
			++guardValue;
			Metadata.guard = guardValue;
		}
	}

	/**
	 * Return the specific Elements in a map with language as key.
	 */
	public static Map getLocalizedTexts(Element infoElement) {
		int guardValue = Metadata.guard;
		Map results = new HashMap();
		if (infoElement != null) {
			Element texts = infoElement.getChild(NAMES[0], NS);
			if (texts != null) {
				for (Iterator it = texts.getChildren(NAMES[1],
						NS).iterator(); it.hasNext();) {
					Element child = (Element) it.next();
					String langCode = child.getAttributeValue(
							LANG_ATTR, XmlUtils.XML_NS);
					// Children with no or empty language codes are skipped. When two children
					// share a code, the later one overwrites the earlier in the map.
					if (!TextUtils.isEmpty(langCode)) {
						results.put(new Locale(langCode), child.getText());
					}
					if (guardValue != 0) {
						break;
					}
				}
			}
		}
		return results;
	}

	/**
	 * Return the text of the given locale.
	 */
	public static String getLocalizedText(Element infoElement, Locale locale) {
		if (locale == null) {
			locale = DEFAULT_LOCALE;
		}
		if (infoElement != null) {
			Element texts = infoElement.getChild(NAMES[0], NS);
			if (texts != null) {
				for (Iterator it = texts.getChildren(NAMES[1],
						NS).iterator(); it.hasNext();) {
					Element child = (Element) it.next();
					String langCode = child.getAttributeValue(
							LANG_ATTR, XmlUtils.XML_NS);
					// The first matching child wins here, unlike getLocalizedTexts, where the last
					// one wins.
					if (locale.toString().equalsIgnoreCase(langCode)) {
						return child.getText();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Replace the specific Elements with the given map with language as key.
	 */
	public static void setLocalizedTexts(Element infoElement, Map mapValues) {
		int guardValue = Metadata.guard;
		infoElement.removeChild(NAMES[0], NS);
		Element texts = new Element(NAMES[0], NS);
		infoElement.addContent(texts);

		// Keys must be Locale and values String, and the children follow HashMap iteration order,
		// not insertion order.
		for (Iterator it = mapValues.keySet().iterator(); it.hasNext();) {
			Locale locale = (Locale) it.next();
			String value = (String) mapValues.get(locale);
			Element child = new Element(NAMES[1], NS);
			child.setAttribute(LANG_ATTR, locale.toString(), XmlUtils.XML_NS);
			child.setText(value);
			texts.addContent(child);
			if (guardValue != 0) {
				break;
			}
		}
	}

	// Decodes the obfuscated string constants
	private static char[] xorChars(String text) {
		char[] chars = text.toCharArray();
		// A one-char string gets an extra XOR with 0x30 before xorString applies the cycling keys.
		if (chars.length == 1) {
			chars[0] ^= 0x30;
		}
		return chars;
	}

	/**
	 * Each char is XORed in place with a key that cycles by index mod 5, so index 5 reuses the key
	 * of index 0.
	 */
	private static String xorString(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 75;
				break;
			case 1:
				key = 119;
				break;
			case 2:
				key = 47;
				break;
			case 3:
				key = 125;
				break;
			default:
				key = 48;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
