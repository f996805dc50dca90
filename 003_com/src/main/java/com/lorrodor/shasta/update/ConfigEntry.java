package com.lorrodor.shasta.update;

import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.CDATA;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

/**
 * This class represents one configuration entry in the XML file. These
 * objects are comparable. They are sorted by their priority, highest first.
 */
public class ConfigEntry implements Comparable {

	public void load(File configFile) throws Exception {
		SAXBuilder builder = new SAXBuilder(false);
		// External entities are never resolved.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Element domElement = builder.build(configFile).getRootElement();

		this.readFrom(domElement);
	}

	public void readFrom(Element domElement) throws Exception {
		// When the guard flag is set, only the first child is read.
		boolean loopcontinue = (UpdateChecker.loopGuard == 0);

		if (!domElement.isRootElement()) {
			this.name = XmlUtils.getAttributeString(domElement,
					ConfigEntry.strings[1], "");
			this.value = XmlUtils.getAttributeString(domElement,
					ConfigEntry.strings[5], "");
			this.type = XmlUtils.getAttributeString(domElement,
					ConfigEntry.strings[6], "");
			this.enabled = XmlUtils.getAttributeBoolean(domElement,
					ConfigEntry.strings[4], true);

			this.priority = new DateValue();
			String date = domElement
					.getAttributeValue(ConfigEntry.strings[2]);
			if (date != null) {
				this.priority.parse(date);
			}
		}

		this.text = domElement.getChild(ConfigEntry.strings[0]).getTextTrim();

		this.children = new LinkedList();
		List elements = domElement.getChildren(ConfigEntry.strings[3]);
		if (elements != null) {
			Iterator elementEnum = elements.iterator();
			while (elementEnum.hasNext()) {
				ChildEntry child = new ChildEntry();
				child.readFrom((Element) elementEnum.next());
				this.children.add(child);
				if (!loopcontinue) {
					break;
				}
			}
		}
	}

	public void writeTo(Element domElement) throws Exception {
		// When the guard flag is set, only the first child is written and the
		// root element also gets the entry attributes.
		boolean loopcontinue = (UpdateChecker.loopGuard == 0);

		boolean isRoot = domElement.isRootElement();
		if (isRoot) {
			domElement.addNamespaceDeclaration(ConfigEntry.secondaryNamespace);
			domElement.addNamespaceDeclaration(ConfigEntry.primaryNamespace);
			domElement.setAttribute(ConfigEntry.strings[7],
					ConfigEntry.version, ConfigEntry.secondaryNamespace);
		}
		if (!isRoot || !loopcontinue) {
			domElement.setAttribute(ConfigEntry.strings[1], this.name);
			domElement.setAttribute(ConfigEntry.strings[5], this.value);
			domElement.setAttribute(ConfigEntry.strings[6], this.type);
			domElement.setAttribute(ConfigEntry.strings[4],
					Boolean.toString(this.enabled));
			domElement.setAttribute(ConfigEntry.strings[2], this.priority
					.toString());
		}

		Element textElement = new Element(ConfigEntry.strings[0]);
		textElement.addContent(new CDATA(this.text));
		domElement.addContent(textElement);

		Iterator childEnum = this.children.iterator();
		while (childEnum.hasNext()) {
			ChildEntry child = (ChildEntry) childEnum.next();
			Element element = new Element(ConfigEntry.strings[3]);
			domElement.addContent(element);
			child.writeTo(element);
			if (!loopcontinue) {
				break;
			}
		}
	}

	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Object otherObject) {
		ConfigEntry otherEntry = (ConfigEntry) otherObject;
		int result = this.priority.compareTo(otherEntry.priority);
		result *= (-1);
		return result;
	}

	/**
	 * Check to see if this entry is enabled.
	 * 
	 * @return Boolean <code>true</code> if this entry is enabled.
	 */
	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Set the state of this entry.
	 * 
	 * @param enabled
	 *            Boolean <code>true</code> to enable this entry.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Get the entry type.
	 * 
	 * @return String Entry type.
	 */
	public String getType() {
		return this.type;
	}

	/**
	 * Set the entry type.
	 * 
	 * @param type
	 *            String Entry type text.
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Get the configuration entry's name.
	 * 
	 * @return String Entry name.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Set the configuration entry's name.
	 * 
	 * @param name
	 *            String Entry name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get the configuration entry's value.
	 * 
	 * @return String Entry value.
	 */
	public String getValue() {
		return this.value;
	}

	/**
	 * Set this entry's value.
	 * 
	 * @param value
	 *            String Entry value.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Set the list of child entries.
	 * 
	 * @param entries
	 *            The list of {@link ChildEntry}s.
	 */
	public void setChildren(LinkedList entries) {
		this.children = entries;
	}

	/**
	 * Set the text contained in this entry.
	 * 
	 * @param text
	 *            The text contained in this entry.
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return LinkedList Returns the children.
	 */
	public LinkedList getChildren() {
		return this.children;
	}

	/**
	 * @return The text contained in this entry.
	 */
	public String getText() {
		return this.text;
	}

	/**
	 * Get the sorting priority of this entry. The sort order is based on this
	 * priority. Highest priority first, lowest last.
	 * 
	 * @return The entry's priority.
	 */
	public DateValue getPriority() {
		return this.priority;
	}

	/**
	 * Set the sorting priority of this configuration entry. The
	 * {@link XmlEntryStore} sorts its entries by the priority.
	 * 
	 * @param priority
	 *            The entry's priority.
	 */
	public void setPriority(DateValue priority) {
		this.priority = priority;
	}

	private boolean enabled;

	private String name;

	private String value;

	private String type;

	private DateValue priority;

	private String text;

	private LinkedList children;

	static final Namespace primaryNamespace;

	static final Namespace secondaryNamespace;

	static final String version;

	private static final String[] strings;
	static {
		version = decode(toChars(""));

		String[] s = new java.lang.String[8];
		s[0] = decode(toChars(""));
		s[1] = decode(toChars(""));
		s[2] = decode(toChars(""));
		s[3] = decode(toChars(""));
		s[4] = decode(toChars(""));
		s[5] = decode(toChars(""));
		s[6] = decode(toChars(""));
		s[7] = decode(toChars(""));
		strings = s;

		primaryNamespace = Namespace.getNamespace(decode(toChars("")),
				decode(toChars("")));
		secondaryNamespace = Namespace.getNamespace(decode(toChars("")),
				decode(toChars("")));
	}

	/**
	 * First step of decoding an obfuscated string constant.
	 */
	private static char[] toChars(String s) {
		char[] data = s.toCharArray();
		if (data.length == 1) {
			data[0] ^= 0x4f;
		}
		return data;
	}

	/**
	 * Second step of decoding an obfuscated string constant.
	 */
	private static String decode(char[] data) {
		for (int i = 0; i < data.length; i++) {
			int c = data[i];
			switch (i % 5) {
				case 0:
					c ^= 0x2d;
					break;
				case 1:
					c ^= 0x38;
					break;
				case 2:
					c ^= 0x35;
					break;
				case 3:
					c ^= 0x34;
					break;
				default:
					c ^= 0x4f;
					break;
			}
			data[i] = (char) c;
		}
		return new String(data).intern();
	}

}
