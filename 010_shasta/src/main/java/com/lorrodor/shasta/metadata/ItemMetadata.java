/*
 * Wraps a JDOM tree of item metadata made of a root element, a wrapper child and a data child. The
 * data element carries created, creator, modified and publisher attributes, plus child elements
 * for keywords, titles and descriptions. Instances come only from the static factories. These
 * either clone an existing tree or build a fresh one stamped with the current time and, when an
 * Application instance exists, its full id as creator. Every accessor works on dataElement, so
 * bindElement must have run first. Names come from the names table, and list and localized values
 * go through MetadataXml.
 */
package com.lorrodor.shasta.metadata;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.jdom.Element;

public class ItemMetadata implements XmlConstants
{
	/**
	 * Shared flag read by loops in MetadataXml and XmlStreams, where a true value makes them stop
	 * early.
	 */
	public static boolean breakFlag;
	/**
	 * Root of the bound tree: either a deep clone of the element given to bindElement or a newly
	 * built tree, so edits never reach the caller's element.
	 */
	protected Element rootElement;
	protected Element wrapperElement;
	protected Element dataElement;
	/**
	 * Element and attribute names, each built at class load by passing a literal through
	 * toXorChars and interning the result.
	 */
	private static final String[] names;
	static {
		names = new String[9];
		names[0] = new String(toXorChars("")).intern();
		names[1] = new String(toXorChars("")).intern();
		names[2] = new String(toXorChars("")).intern();
		names[3] = new String(toXorChars("")).intern();
		names[4] = new String(toXorChars("")).intern();
		names[5] = new String(toXorChars("")).intern();
		names[6] = new String(toXorChars("")).intern();
		names[7] = new String(toXorChars("")).intern();
		names[8] = new String(toXorChars("")).intern();
	}
	
	/**
	 * Same as fromElement(null): a new tree stamped with the current date and, when available, the
	 * application's id as creator.
	 */
	public static ItemMetadata create() {
		return fromElement(null);
	}
	
	/**
	 * A non-null root is cloned and keeps whatever created and creator values it holds; only a
	 * null root gets the new date and creator.
	 */
	public static ItemMetadata fromElement(final Element root) {
		final ItemMetadata metadata = new ItemMetadata();
		metadata.bindElement(root);
		if (root == null) {
			metadata.setCreated(new Date());
			if (Application.getInstance() != null) {
				metadata.setCreator(Application.getInstance().getFullId());
			}
		}
		return metadata;
	}
	
	/**
	 * Private so instances come only from create or fromElement, which always bind an element;
	 * unbound, dataElement would stay null and every accessor would throw NullPointerException.
	 */
	private ItemMetadata() {
	}
	
	/**
	 * Replaces all three element fields. For a given root, the wrapper is looked up under it and
	 * the data element under the wrapper, so a missing wrapper makes the next lookup throw
	 * NullPointerException. For null, a root-wrapper-data chain is built. Either way
	 * DATA_NAMESPACE is then declared on the data element.
	 */
	public void bindElement(final Element root) {
		if (root != null) {
			this.rootElement = (Element)root.clone();
			this.wrapperElement = this.rootElement.getChild(ItemMetadata.names[8], MetadataXml.namespace);
			this.dataElement = this.wrapperElement.getChild(ItemMetadata.names[0], MetadataXml.namespace);
		}
		else {
			this.rootElement = new Element(ItemMetadata.names[7], ItemMetadata.ROOT_NAMESPACE);
			this.wrapperElement = new Element(ItemMetadata.names[8], MetadataXml.namespace);
			this.rootElement.addContent(this.wrapperElement);
			this.dataElement = new Element(ItemMetadata.names[0], MetadataXml.namespace);
			this.wrapperElement.addContent(this.dataElement);
		}
		this.dataElement.addNamespaceDeclaration(ItemMetadata.DATA_NAMESPACE);
	}
	
	public Element getRootElement() {
		return this.rootElement;
	}
	
	public Element getDataElement() {
		return this.dataElement;
	}
	
	/**
	 * With create false a missing child yields null, which getters hand on to MetadataXml; setters
	 * pass true so the child is appended to the data element first.
	 */
	protected Element getOrCreateChild(final String name, final boolean create) {
		Element result = this.dataElement.getChild(name, ItemMetadata.DATA_NAMESPACE);
		if (result == null && create) {
			result = new Element(name, ItemMetadata.DATA_NAMESPACE);
			this.dataElement.addContent(result);
		}
		return result;
	}
	
	public Collection getKeywords() {
		final Element keywordsElement = this.getOrCreateChild(ItemMetadata.names[3], false);
		return MetadataXml.readStrings(keywordsElement);
	}
	
	public void setKeywords(final Collection values) {
		final Element keywordsElement = this.getOrCreateChild(ItemMetadata.names[3], true);
		MetadataXml.writeStrings(keywordsElement, values);
	}
	
	/**
	 * A new Date, the current time, is passed for use when no created attribute can be read.
	 */
	public Date getCreated() {
		return XmlUtils.getAttributeDateNs(this.dataElement, ItemMetadata.names[2], ItemMetadata.DATA_NAMESPACE, new Date());
	}
	
	public String getCreator() {
		return this.dataElement.getAttributeValue(ItemMetadata.names[4], ItemMetadata.DATA_NAMESPACE);
	}
	
	public Map getTitles() {
		final Element labelElement = this.getOrCreateChild(ItemMetadata.names[0], false);
		return MetadataXml.readLocalizedMap(labelElement);
	}
	
	public void setTitle(final String label, final Locale locale) {
		final Element labelElement = this.getOrCreateChild(ItemMetadata.names[0], true);
		MetadataXml.setLocalizedText(labelElement, locale, label);
	}
	
	public String getDescription(final Locale locale) {
		final Element descriptionElement = this.getOrCreateChild(ItemMetadata.names[1], false);
		return MetadataXml.getLocalizedText(descriptionElement, locale);
	}
	
	public String getTitle(final Locale locale) {
		final Element labelElement = this.getOrCreateChild(ItemMetadata.names[0], false);
		return MetadataXml.getLocalizedText(labelElement, locale);
	}
	
	public void setDescription(final String description, final Locale locale) {
		final Element descriptionElement = this.getOrCreateChild(ItemMetadata.names[1], true);
		MetadataXml.setLocalizedText(descriptionElement, locale, description);
	}
	
	public Date getModified() {
		return XmlUtils.getAttributeDateNs(this.dataElement, ItemMetadata.names[6], ItemMetadata.DATA_NAMESPACE, new Date());
	}
	
	public String getPublisher() {
		return this.dataElement.getAttributeValue(ItemMetadata.names[5], ItemMetadata.DATA_NAMESPACE);
	}
	
	/**
	 * Values that StringUtils2.isEmpty accepts are skipped before the keywords child is created,
	 * so such calls add no element.
	 */
	public void addKeyword(final String value) {
		if (!StringUtils2.isEmpty(value)) {
			final Element keywordsElement = this.getOrCreateChild(ItemMetadata.names[3], true);
			MetadataXml.addUniqueString(keywordsElement, value);
		}
	}
	
	/**
	 * Stored as the text from XmlUtils.dateToString, which getCreated reads back through XmlUtils.
	 */
	public void setCreated(final Date created) {
		final String v = XmlUtils.dateToString(created);
		this.dataElement.setAttribute(ItemMetadata.names[2], v, ItemMetadata.DATA_NAMESPACE);
	}
	
	public void setCreator(final String value) {
		this.dataElement.setAttribute(ItemMetadata.names[4], value, ItemMetadata.DATA_NAMESPACE);
	}
	
	public void setModified(final Date modified) {
		final String v = XmlUtils.dateToString(modified);
		this.dataElement.setAttribute(ItemMetadata.names[6], v, ItemMetadata.DATA_NAMESPACE);
	}
	
	public void setPublisher(final String value) {
		this.dataElement.setAttribute(ItemMetadata.names[5], value, ItemMetadata.DATA_NAMESPACE);
	}
	
	/**
	 * XORs each char in place with a key that repeats every five positions (42, 90, 117, 127, 52).
	 * For example, index 5 uses 42 again, like index 0.
	 */
	private static char[] toXorChars(final String input) {
		final char[] chars = input.toCharArray();
		for (int i = 0, length = chars.length; i < length; ++i) {
			int key = 0;
			switch (i % 5) {
				case 0: {
					key = 42;
					break;
				}
				case 1: {
					key = 90;
					break;
				}
				case 2: {
					key = 117;
					break;
				}
				case 3: {
					key = 127;
					break;
				}
				default: {
					key = 52;
					break;
				}
			}
			chars[i] ^= (char)key;
		}
		return chars;
	}
}
