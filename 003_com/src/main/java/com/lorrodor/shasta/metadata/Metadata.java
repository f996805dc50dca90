/*
 * Keeps a JDOM tree of root, metadata element and info element, and reads and writes the info
 * fields. Dates, author and language are attributes in DATA_NAMESPACE, while keywords, titles and
 * descriptions are child elements handled by XmlValues. create either builds a new tree stamped
 * with the current date and application author, or clones a given element. Every accessor works
 * through infoElement, so setElement has to run first, which create always does. The static guard
 * is shared with DocumentIo and XmlValues, whose loops stop early when it is non-zero.
 */
package com.lorrodor.shasta.metadata;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.TextUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.jdom.Element;

public class Metadata implements XmlConstants {
	/** Xml element and attribute names. */
	private static final String[] NAMES;
	static {
		NAMES = new String[9];
		NAMES[8] = xorString(xorChars(""));
		NAMES[7] = xorString(xorChars(""));
		NAMES[3] = xorString(xorChars(""));
		NAMES[4] = xorString(xorChars(""));
		NAMES[6] = xorString(xorChars(""));
		NAMES[2] = xorString(xorChars(""));
		NAMES[5] = xorString(xorChars(""));
		NAMES[1] = xorString(xorChars(""));
		NAMES[0] = xorString(xorChars(""));
	}

	// XML tree
	protected Element root;

	public static Metadata create() {
		// A null element takes the branch that builds a new tree and stamps it.
		return Metadata.create((Element) null);
	}

	protected Element metadataElement;

	protected Element infoElement;

	/** Counter read by the element loops; a non-zero value stops them early. */
	public static int guard;

	public static Metadata create(Element element) {
		Metadata metadata = new Metadata();
		metadata.setElement(element);
		// Only a new tree is stamped, and a given element keeps its own dates and author. The
		// author is set only when an Application instance exists.
		if (element == null) {
			metadata.setCreated(new Date());
			if (Application.getInstance() != null) {
				metadata.setAuthor(Application.getInstance().getFullId());
			}
		}
		return metadata;
	}

	/**
	 * The constructor is private, so instances come only from create, which always runs
	 * setElement.
	 */
	private Metadata() {

	}

	/**
	 * Set the root element; a null element creates a new tree.
	 */
	public void setElement(Element element) {
		// Clone element
		if (element != null) {
			// clone element
			root = (Element) element.clone();

			// Read metadata object
			metadataElement = root.getChild(NAMES[6],
					XmlValues.namespace);

			// Read info children
			infoElement = metadataElement.getChild(
					NAMES[2], XmlValues.namespace);
		} else {
			// New element
			root = new Element(NAMES[5], ROOT_NAMESPACE);
			// The clone branch expects this same nesting of metadata inside root and info inside
			// metadata. If either child is missing, getChild returns null and the later use of
			// infoElement fails.
			metadataElement = new Element(NAMES[6],
					XmlValues.namespace);
			root.addContent(metadataElement);

			infoElement = new Element(NAMES[2],
					XmlValues.namespace);
			metadataElement.addContent(infoElement);
		}

		// This runs on both paths, so a cloned tree also gets DATA_NAMESPACE declared on its info
		// element.
		infoElement.addNamespaceDeclaration(DATA_NAMESPACE);
	}

	/**
	 * Return the xml element.
	 */
	public Element getRoot() {
		return root;
	}

	/** Return the info element. */
	public Element getInfo() {
		return infoElement;
	}

	/** Return the child of the info element, creating it if requested. */
	protected Element getOrCreateChild(String name, boolean createIfNotExists) {
		// With createIfNotExists false the result can be null, and that null is passed straight to
		// the XmlValues readers.
		Element child = infoElement.getChild(name, DATA_NAMESPACE);
		if (child == null && createIfNotExists) {
			child = new Element(name, DATA_NAMESPACE);
			infoElement.addContent(child);
		}
		return child;
	}

	/** Return the texts from the values child. */
	public Collection getKeywords() {
		Element valuesElement = getOrCreateChild(NAMES[3],
				false);
		return XmlValues.readStringList(valuesElement);
	}

	/**
	 * Set the specific value child.
	 */
	public void setKeywords(Collection values) {
		Element valuesElement = getOrCreateChild(NAMES[3], true);
		XmlValues.writeStringList(valuesElement, values);
	}

	/**
	 * Return the creation date.
	 */
	public Date getCreated() {
		// The current time is passed as the fallback for when the attribute is missing or cannot
		// be read.
		return XmlUtils.getAttributeDateNs(infoElement, NAMES[0], DATA_NAMESPACE, new Date());
	}

	public String getAuthor() {
		return infoElement.getAttributeValue(NAMES[1], DATA_NAMESPACE);
	}

	/**
	 * Return the titles by language.
	 */
	public Map getTitles() {
		// The title child name is NAMES[2], the same string as the info element, but it is looked
		// up in DATA_NAMESPACE.
		Element localizedElement = getOrCreateChild(NAMES[2],
				false);
		return XmlValues.readLocalizedMap(localizedElement);
	}

	public void setTitle(String title, Locale locale) {
		Element localizedElement = getOrCreateChild(NAMES[2],
				true);
		XmlValues.putLocalizedText(localizedElement, locale, title);
	}

	/**
	 * Return the description of the given language.
	 */
	public String getDescription(Locale locale) {
		Element localizedElement = getOrCreateChild(
				NAMES[8], false);
		return XmlValues.readLocalizedText(localizedElement, locale);
	}

	public String getTitle(Locale locale) {
		Element localizedElement = getOrCreateChild(NAMES[2],
				false);
		return XmlValues.readLocalizedText(localizedElement, locale);
	}

	public void setDescription(String description, Locale locale) {
		Element localizedElement = getOrCreateChild(
				NAMES[8], true);
		XmlValues.putLocalizedText(localizedElement, locale, description);
	}

	/**
	 * Return the modification date.
	 */
	public Date getModified() {
		return XmlUtils.getAttributeDateNs(infoElement, NAMES[7], DATA_NAMESPACE, new Date());
	}

	public String getLanguage() {
		return infoElement.getAttributeValue(NAMES[4], DATA_NAMESPACE);
	}

	public void addKeyword(String value) {
		// An empty value returns before the keywords element would be created.
		if (!TextUtils.isEmpty(value)) {
			// Ensure element
			Element valuesElement = getOrCreateChild(NAMES[3],
					true);
			XmlValues.addStringIfAbsent(valuesElement, value);
		}
	}

	/**
	 * Set the creation date.
	 */
	public void setCreated(Date created) {
		// The date is stored as text from dateToString, the form getCreated reads back through
		// XmlUtils.
		String createdText = XmlUtils.dateToString(created);
		infoElement.setAttribute(NAMES[0], createdText, DATA_NAMESPACE);
	}

	public void setAuthor(String author) {
		infoElement.setAttribute(NAMES[1], author, DATA_NAMESPACE);
	}

	/**
	 * Set the modification date.
	 */
	public void setModified(Date modified) {
		String modifiedText = XmlUtils.dateToString(modified);
		infoElement.setAttribute(NAMES[7], modifiedText, DATA_NAMESPACE);
	}

	public void setLanguage(String language) {
		infoElement.setAttribute(NAMES[4], language, DATA_NAMESPACE);
	}

	// Decodes the obfuscated string constants
	private static char[] xorChars(String text) {
		return text.toCharArray();
	}

	/**
	 * This uses the same cycling XOR as DocumentIo but with this class's own five keys.
	 */
	private static String xorString(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 91;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 105;
				break;
			case 3:
				key = 10;
				break;
			default:
				key = 64;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
