/*
 * Static helpers for two shapes of content under a parent element, all in MetadataXml.namespace.
 * One is a list of text values in a values container; the other is per-language texts, each child
 * tagged with a language attribute in the xml namespace. Reads accept a null parent or missing
 * container and give an empty collection, an empty map or null. writeValues and writeLocalized
 * replace the container, while addValue and setLocalized edit in place. Locales are matched by
 * comparing Locale.toString with the stored attribute, ignoring case, and a null locale means
 * defaultLocale.
 */
package com.lorrodor.shasta.metadata;

import com.lorrodor.shasta.diagram.AppSettings;
import com.lorrodor.shasta.util.StringUtil;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jdom.Element;
import org.jdom.Namespace;

public class MetadataXml implements XmlConstants
{
	/**
	 * Built at class load from a prefix and a URI, each passed through toXorChars and then
	 * xorToString.
	 */
	public static final Namespace namespace;
	private static final String[] names;
	/**
	 * Stands in for a null locale in setLocalized and getLocalized; built from names[3].
	 */
	public static final Locale defaultLocale;
	/**
	 * Attribute name read and written in XmlUtils.xmlNamespace on each localized child.
	 */
	public static final String langAttribute;
	static {
		names = new String[4];
		names[0] = xorToString(toXorChars(""));
		names[1] = xorToString(toXorChars(""));
		names[2] = xorToString(toXorChars(""));
		names[3] = xorToString(toXorChars(""));
		namespace = Namespace.getNamespace(xorToString(toXorChars("")), xorToString(toXorChars("")));
		defaultLocale = new Locale(MetadataXml.names[3]);
		langAttribute = xorToString(toXorChars(""));
	}
	
	/**
	 * Collects the text of each value child in document order, keeping duplicates.
	 */
	public static Collection readTexts(final Element rootElement) {
		final Collection result = new ArrayList();
		if (rootElement != null) {
			final Element valuesElement = rootElement.getChild(MetadataXml.names[2], MetadataXml.namespace);
			if (valuesElement != null) {
				for (final Object o : valuesElement.getChildren(MetadataXml.names[1], MetadataXml.namespace)) {
					final Element valueElement = (Element)o;
					final String value = valueElement.getText();
					result.add(value);
				}
			}
		}
		return result;
	}
	
	/**
	 * JDOM removeChild drops only the first matching container, and the new one is appended last,
	 * so the list moves to the end of the parent's content. Each item is cast to String, so a
	 * non-String item throws ClassCastException. An empty collection leaves an empty container.
	 */
	public static void writeValues(final Element rootElement, final Collection values) {
		final boolean breakFlag = ItemMetadata.breakFlag;
		rootElement.removeChild(MetadataXml.names[2], MetadataXml.namespace);
		final Element valuesElement = new Element(MetadataXml.names[2], MetadataXml.namespace);
		rootElement.addContent(valuesElement);
		for (final Object o : values) {
			final String value = (String)o;
			final Element valueElement = new Element(MetadataXml.names[1], MetadataXml.namespace);
			valueElement.setText(value);
			valuesElement.addContent(valueElement);
			if (breakFlag) {
				break;
			}
		}
	}
	
	/**
	 * Creates the container if missing, then appends value only when no child's text equals it
	 * exactly. For example, adding "a" to [a, b] changes nothing, while adding "A" appends. A null
	 * value throws NullPointerException at value.equals.
	 */
	public static void addValue(final Element rootElement, final String value) {
		final boolean breakFlag = ItemMetadata.breakFlag;
		Element valuesElement = rootElement.getChild(MetadataXml.names[2], MetadataXml.namespace);
		if (valuesElement == null) {
			valuesElement = new Element(MetadataXml.names[2], MetadataXml.namespace);
			rootElement.addContent(valuesElement);
		}
		boolean hasValue = false;
		for (final Object o : valuesElement.getChildren(MetadataXml.names[1], MetadataXml.namespace)) {
			final Element valueElement = (Element)o;
			if (value.equals(valueElement.getText())) {
				hasValue = true;
				if (breakFlag) {
					break;
				}
				continue;
			}
		}
		if (!hasValue) {
			final Element valueElement2 = new Element(MetadataXml.names[1], MetadataXml.namespace);
			valueElement2.setText(value);
			valuesElement.addContent(valueElement2);
		}
	}
	
	/**
	 * Updates the first child whose language attribute matches ignoring case; Locale("en","US")
	 * gives "en_US", which also matches a stored "EN_us". When none matches, a new child is
	 * appended, and its text is then replaced with value.
	 */
	public static void setLocalized(final Element valuesElement, Locale locale, final String value) {
		final boolean breakFlag = ItemMetadata.breakFlag;
		if (locale == null) {
			locale = MetadataXml.defaultLocale;
		}
		Element valuesContainerElement = valuesElement.getChild(MetadataXml.names[0], MetadataXml.namespace);
		if (valuesContainerElement == null) {
			valuesContainerElement = new Element(MetadataXml.names[0], MetadataXml.namespace);
			valuesElement.addContent(valuesContainerElement);
		}
		Element labelOrDescriptionElement = null;
		for (final Object o : valuesContainerElement.getChildren(MetadataXml.names[1], MetadataXml.namespace)) {
			final Element onode = (Element)o;
			final String lang = onode.getAttributeValue(MetadataXml.langAttribute, XmlUtils.xmlNamespace);
			if (locale.toString().equalsIgnoreCase(lang)) {
				labelOrDescriptionElement = onode;
				break;
			}
		}
		if (labelOrDescriptionElement == null) {
			labelOrDescriptionElement = new Element(MetadataXml.names[1], MetadataXml.namespace);
			labelOrDescriptionElement.setAttribute(MetadataXml.langAttribute, locale.toString(), XmlUtils.xmlNamespace);
			valuesContainerElement.addContent(labelOrDescriptionElement);
		}
		labelOrDescriptionElement.setText(value);
		if (AppSettings.counter != 0) {
			ItemMetadata.breakFlag = !breakFlag;
		}
	}
	
	/**
	 * The one-argument Locale constructor takes the raw attribute, so a stored "en_US" becomes a
	 * Locale with language "en_us" and no country. Children without the attribute are skipped, and
	 * for equal keys the later child wins.
	 */
	public static Map readLocalized(final Element valuesElement) {
		final boolean breakFlag = ItemMetadata.breakFlag;
		final Map result = new HashMap();
		if (valuesElement != null) {
			final Element valuesContainerElement = valuesElement.getChild(MetadataXml.names[0], MetadataXml.namespace);
			if (valuesContainerElement != null) {
				for (final Object o : valuesContainerElement.getChildren(MetadataXml.names[1], MetadataXml.namespace)) {
					final Element onode = (Element)o;
					final String lang = onode.getAttributeValue(MetadataXml.langAttribute, XmlUtils.xmlNamespace);
					if (!StringUtil.isEmpty(lang)) {
						final Locale locale = new Locale(lang);
						final String value = onode.getText();
						result.put(locale, value);
					}
					if (breakFlag) {
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the first matching child's text. It returns null when the parent, the container or a
	 * match is missing, with no fallback to defaultLocale for a non-null locale.
	 */
	public static String getLocalized(final Element valuesElement, Locale locale) {
		if (locale == null) {
			locale = MetadataXml.defaultLocale;
		}
		if (valuesElement != null) {
			final Element valuesContainerElement = valuesElement.getChild(MetadataXml.names[0], MetadataXml.namespace);
			if (valuesContainerElement != null) {
				for (final Object o : valuesContainerElement.getChildren(MetadataXml.names[1], MetadataXml.namespace)) {
					final Element onode = (Element)o;
					final String lang = onode.getAttributeValue(MetadataXml.langAttribute, XmlUtils.xmlNamespace);
					if (locale.toString().equalsIgnoreCase(lang)) {
						return onode.getText();
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Replaces the container as writeValues does, writing one child per key in the map's iteration
	 * order. Keys must be Locale objects and values must be Strings, or the casts throw.
	 */
	public static void writeLocalized(final Element valuesElement, final Map localeToValue) {
		final boolean breakFlag = ItemMetadata.breakFlag;
		valuesElement.removeChild(MetadataXml.names[0], MetadataXml.namespace);
		final Element valuesContainerElement = new Element(MetadataXml.names[0], MetadataXml.namespace);
		valuesElement.addContent(valuesContainerElement);
		for (final Object o : localeToValue.keySet()) {
			final Locale locale = (Locale)o;
			final String value = (String)localeToValue.get(locale);
			final Element onode = new Element(MetadataXml.names[1], MetadataXml.namespace);
			onode.setAttribute(MetadataXml.langAttribute, locale.toString(), XmlUtils.xmlNamespace);
			onode.setText(value);
			valuesContainerElement.addContent(onode);
			if (breakFlag) {
				break;
			}
		}
	}
	
	/**
	 * Alters only a one-char input, XORing it with '<' (60); longer inputs pass unchanged to
	 * xorToString.
	 */
	private static char[] toXorChars(final String input) {
		final char[] chars = input.toCharArray();
		if (chars.length == 1) {
			final int n = 0;
			chars[n] ^= '<';
		}
		return chars;
	}
	
	/**
	 * XORs in place with keys repeating every five positions (123, 77, 119, 68, 60) and interns
	 * the result. A one-char input thus gets 60 and then 123, a combined XOR of 71.
	 */
	private static String xorToString(final char[] chars) {
		int i = 0;
		for (int length = chars.length; i < length; ++i) {
			int key = 0;
			switch (i % 5) {
				case 0: {
					key = 123;
					break;
				}
				case 1: {
					key = 77;
					break;
				}
				case 2: {
					key = 119;
					break;
				}
				case 3: {
					key = 68;
					break;
				}
				default: {
					key = 60;
					break;
				}
			}
			chars[i] ^= (char)key;
		}
		return new String(chars).intern();
	}
}
