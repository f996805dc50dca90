/*
 * Holds the header and footer ContainerNodes of a TextViewlet, together with an index. `writeItem`
 * puts the index on the given element as an attribute and appends one child element per part,
 * named after that part. `readItem` replaces both parts with new nodes parented to the current
 * owner. It therefore builds parts with a null parent if `setOwner` has not been called before it.
 * `copyFrom` clones the other instance's parts and detaches them, so the two instances share no
 * nodes.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.util.Collection;
import java.util.LinkedList;

import org.jdom.Element;

public class Settings2 implements XmlSerializer {

	private TextViewlet owner;

	private ContainerNode headerPart;

	private ContainerNode footerPart;

	private int index;

	public static Object typeKey;

	public static final String typeTag;

	public static final String indexTag;

	public static final String title;

	public static final String headerTag;

	public static final String footerTag;

	private static final String errorMessage;

	static {

		errorMessage = xorToString(toXorChars(""));
		typeTag = xorToString(toXorChars(""));
		headerTag = xorToString(toXorChars(""));
		footerTag = xorToString(toXorChars(""));
		indexTag = xorToString(toXorChars(""));

		// `typeKey` refers to the same string as `typeTag`. Unlike the other static fields it is
		// not final, so it can be reassigned.
		typeKey = typeTag;
		title = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	}

	{
		// Every new instance starts with two empty, parentless parts named by the header and
		// footer tags.
		headerPart = new ContainerNode(null, headerTag);
		footerPart = new ContainerNode(null, footerTag);
	}

	public void copyFrom(Settings2 other) {
		// Copies only the two parts. Index and owner stay as they were on this instance. Clearing
		// the parents stops the clones from pointing at the other instance's owner.
		this.headerPart = (ContainerNode)other.headerPart.clone();
		this.footerPart = (ContainerNode)other.footerPart.clone();

		headerPart.setParent((Node)null);
		footerPart.setParent((Node)null);
	}

	public String getTypeTag() { return typeTag; }

	public String getTitle() { return title; }

	public int getIndex() { return index; }

	public void setIndex(int index) { this.index = index; }

	public TextViewlet getOwner() { return owner; }
	public void setOwner(TextViewlet owner) {
		this.owner = owner;
		// Reparents the parts held at the time of this call. Parts installed later through the
		// setters or `copyFrom` are not reparented.
		this.headerPart.setParent(this.owner);
		this.footerPart.setParent(this.owner);
	}

	public ContainerNode getHeaderPart() { return headerPart; }
	public void setHeaderPart(ContainerNode headerPart) { this.headerPart = headerPart; }

	public ContainerNode getFooterPart() { return footerPart; }
	public void setFooterPart(ContainerNode footerPart) { this.footerPart = footerPart; }

	public Collection getParts() {

		// A new list on each call, with the header first and the footer second. It holds nulls if
		// null was passed to a part setter.
		Collection parts = new LinkedList();

		parts.add(headerPart);
		parts.add(footerPart);

		return parts;
	}

	@Override
	public void writeItem(DocumentItem document, Element parent) {

		// An index of -1 is refused with an exception. The field defaults to 0, and `readItem`
		// also uses 0 when the attribute is missing.
		if (getIndex() == -1) {
			throw new RuntimeException(errorMessage);
		}

		parent.setAttribute(indexTag, Integer.toString(getIndex()));

		if (headerPart != null) {

			// Each part writes into its own new element named after the part, and that element is
			// then appended to the parent.
			Element elem = new Element(headerPart.getName());
			headerPart.writeItem(document, elem);

			parent.addContent(elem);
		}

		if (footerPart != null) {

			Element elem = new Element(footerPart.getName());
			footerPart.writeItem(document, elem);

			parent.addContent(elem);
		}
	}

	@Override
	public void readItem(DocumentItem document, Element parent) throws Exception {

		Element elem;

		setIndex(XmlValueConverter.getAttributeInt(parent, indexTag, 0));

		// The parts are replaced, not merged. If a child element is missing, the fresh empty part
		// stays in place.
		headerPart = new ContainerNode(owner, headerTag);
		if ((elem = parent.getChild(headerPart.getName())) != null) {
			headerPart.readItem(document, elem);
		}

		footerPart = new ContainerNode(owner, footerTag);
		if ((elem = parent.getChild(footerPart.getName())) != null) {
			footerPart.readItem(document, elem);
		}
	}

	/**
	 * Changes only a one-character string, XORing that single character with one key. Other
	 * lengths pass through unchanged.
	 */
	private static char[] toXorChars(String orig) {

		char[] chars = orig.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 0x6d;
		}

		return chars;
	}

	/**
	 * XORs the array in place with a key chosen by position mod 5, then returns the interned
	 * string.
	 */
	private static String xorToString(char[] chars) {

		for (int i = 0, count = chars.length; i < count; i++) {

			switch (i % 5) {

			case 0: chars[i] ^= 0x09; break;
			case 1: chars[i] ^= 0x6f; break;
			case 2: chars[i] ^= 0x6d; break;
			case 3: chars[i] ^= 0x60; break;
			case 4: chars[i] ^= 0x6d; break;
			}
		}

		return new String(chars).intern();
	}
}
