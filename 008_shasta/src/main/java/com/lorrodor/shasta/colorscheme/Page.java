/*
 * Holds a titled, ordered list of color scheme nodes and reads and writes them as child elements
 * of one XML element. readItem picks the node class from each child's tag name in tagNames, lets
 * the node read its element, and adds it with addChild, which links the node back to this page.
 * writeItem names each child element after the node's getKey value. For a page to load back what
 * it saved, each node's key must equal the tag that readItem checks for its class.
 */
package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

/**
 * A titled page of {@link ColorSchemeNode}s that belongs to a
 * {@link ColorScheme} and is persisted as an XML element whose
 * child elements are the page's nodes.
 */
public class Page implements XmlSerializer {
	private static final String resourcePrefix = decodeString(decodeChars(""));
	private static final String attrTitle = decodeString(decodeChars(""));

	/**
	 * Nothing in this class sets the owner; only setOwner does.
	 */
	private ColorScheme owner;
	private String title;
	/**
	 * Holds ColorSchemeNode instances in the order of their XML elements.
	 */
	private LinkedList children;

	/**
	 * There are twelve entries. Index 0 is used only as the prefix in toString, and indices 1 to
	 * 11 each select one node class in readItem.
	 */
	private final static String[] tagNames = new String[] {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	public Page() {
		this("");
	}

	public Page(String title) {
		super();
		this.title = title;
		children = new LinkedList();
	}

	public ColorScheme getOwner() {
		return owner;
	}

	public void setOwner(ColorScheme owner) {
		this.owner = owner;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLocalizedTitle() {
		// The resource key is resourcePrefix followed by the raw title.
		return QResourceManager.getInstance().getString(resourcePrefix+getTitle());
	}

	public void addChild(ColorSchemeNode node) {
		children.add(node);
		// The node gets its back-reference only after it is in the list, and nodes may override
		// setSection.
		node.setSection(this);
	}

	/**
	 * This compares classes exactly, so a subclass of type does not match. It returns the first
	 * match in list order, or null if there is none.
	 */
	public ColorSchemeNode findChild(Class type) {
		Iterator iterate = children.iterator();
		while(iterate.hasNext()) {
			ColorSchemeNode node = (ColorSchemeNode)iterate.next();
			if(node.getClass() == type) {
				return node;
			}
		}
		return null;
	}

	/**
	 * This returns the live list, so changes to it change the page itself.
	 */
	public LinkedList getChildren() {
		return children;
	}

	// Replaces the children with the nodes read from the child elements;
	// elements with an unknown name are skipped.
	public void readItem(DocumentItem doc, Element e) throws Exception {
		// Clearing first makes a second read replace the nodes instead of appending to them.
		children.clear();
		// The title is read here, before e is reused below for each child element. A missing
		// attribute gives an empty title.
		title = e.getAttributeValue(attrTitle, "");
		List list = e.getChildren();
		Iterator iterate = list.iterator();
		while(iterate.hasNext()) {
			ColorSchemeNode node = null;
			e = (Element)iterate.next();
			String tag = e.getName();
			if(tag.equals(tagNames[7])) {
				node = new ColorSetting();
			}
			else if(tag.equals(tagNames[1])) {
				node = new ItemRefPage();
			}
			else if(tag.equals(tagNames[9])) {
				node = new CounterPage();
			}
			else if(tag.equals(tagNames[5])) {
				node = new ServerSettings();
			}
			else if(tag.equals(tagNames[4])) {
				node = new NetworkSettings();
			}
			else if(tag.equals(tagNames[11])) {
				node = new ClientSettings();
			}
			else if(tag.equals(tagNames[3])) {
				node = new PrefsPage();
			}
			else if(tag.equals(tagNames[6])) {
				node = new LogSettings();
			}
			else if(tag.equals(tagNames[10])) {
				node = new ListPage();
			}
			else if(tag.equals(tagNames[8])) {
				node = new DefaultSetting();
			}
			else if(tag.equals(tagNames[2])) {
				node = new CompositeSetting();
			}
			// Each node reads its element before addChild, so setSection runs on an already loaded
			// node.
			if(node != null) {
				node.readItem(doc, e);
				addChild(node);
			}
		}
	}

	public void writeItem(DocumentItem doc, org.jdom.Element e) {
		e.setAttribute(attrTitle, title);
		Iterator iterate = children.iterator();
		while(iterate.hasNext()) {
			ColorSchemeNode node = (ColorSchemeNode)iterate.next();
			// If getKey does not match a tag that readItem checks, the node is written but skipped
			// when the page is loaded again.
			org.jdom.Element child = new org.jdom.Element(node.getKey());
			child.setName(node.getKey());
			node.writeItem(doc, child);
			e.addContent(child);
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return tagNames[0]+getTitle();
	}

	/*
	 * Decoding of the obfuscated string constants
	 */
	private static char[] decodeChars(String coded) {
		return coded.toCharArray();
	}

	/**
	 * Each char is XORed in place with mask[c % 5] and the result is interned.
	 */
	private static String decodeString(char[] coded) {
		final int mask[] = new int[] { 97, 43, 75, 5, 115 };

		for (int c = 0; c < coded.length; c++) {
			coded[c] ^= mask[c % mask.length];
		}
		return (new String(coded)).intern();
	}
}
