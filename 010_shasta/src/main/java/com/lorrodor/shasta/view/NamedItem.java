/*
 * Abstract base for items that carry a display name and a string id, leaving type, label, icons
 * and editing to subclasses. Every new item gets a fresh id from UuidUtil. readXml replaces the
 * name and id from element attributes and generates an id when the stored one is empty, and
 * writeXml stores them back. Equality depends on the exact class and a case-insensitive id, while
 * ordering uses the type code first and then the case-insensitive name, so equality and a zero
 * comparison are independent.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.UuidUtil;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Window;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class NamedItem implements Cloneable, Comparable {
/**
 * Slot 0 is the id attribute and slot 1 is the name attribute; slots 2 and 3 are text pieces used
 * only by toString.
 */
private static final String[] xmlKeys = new String[4];
static {
	xmlKeys[0] = decode("");
	xmlKeys[1] = decode("");
	xmlKeys[2] = decode("");
	xmlKeys[3] = decode("");
}
	private String id;
	private String name;
	
	public static boolean flagged;
	
	public NamedItem() {
		this("");
	}
	public NamedItem(String n) {
		name = n;
		id = UuidUtil.nextUuid();
	}
	public abstract int getType();
	public abstract String getLabel();
	public String getName() {
		return name;
	}
	public void setName(String n) {
		name = n;
	}
	public String getId() {
		return id;
	}
	public abstract Icon getIcon();
	public abstract Icon getSelectedIcon();
	public abstract boolean edit(Window parent);
	
	@Override
	public Object clone() {
		// super.clone copies fields shallowly, so the copy keeps the same id and equals the
		// original. Because this class implements Cloneable, the catch is not reached.
		Object copy = null;
		try {
			copy = super.clone();
		} catch (CloneNotSupportedException e) {}
		return copy;
	}
	@Override
	public boolean equals(Object item) {
		if (item == null) {
			return false;
		}
		if (this == item) {
			return true;
		}
		if (!this.getClass().equals(item.getClass())) {
			return false;
		}
		if (!(item instanceof NamedItem)) {
			return false;
		}
		return (getId().equalsIgnoreCase(((NamedItem)item).getId()));
	}
	@Override
	public int compareTo(Object item) {
		// Example: a type-1 item sorts before a type-2 item whatever the names; two type-1 items
		// named "b" and "A" give a positive result. Anything that is not a NamedItem, null
		// included, yields 1.
		if (item instanceof NamedItem) {
			NamedItem namedItem = (NamedItem) item;
			if (getType() == namedItem.getType()) {
				return getName().compareToIgnoreCase(namedItem.getName());
			}
			if (getType() < namedItem.getType()) {
				return -1;
			}
			if (getType() > namedItem.getType()) {
				return 1;
			}
		}
		return 1;
	}
	public void readXml(Element element) {
		name = XmlUtils.getAttributeString(element, xmlKeys[1], "");
		id = XmlUtils.getAttributeString(element, xmlKeys[0], "");
		// An empty or missing id attribute is replaced by a new UUID, so every loaded item has a
		// non-empty id.
		if (id.equals("")) {
			id = UuidUtil.nextUuid();
		}
	}
	public void writeXml(Element element) {
		// A null name writes no attribute, and readXml then reads the name back as "".
		if (name != null) {
			element.setAttribute(xmlKeys[1], name);
		}
		element.setAttribute(xmlKeys[0], id);
	}
	@Override
	public String toString() {
		return xmlKeys[3] + getName() + xmlKeys[2] + getId();
	}
	// Reverses the XOR encoding of string literals.
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		// The keys cycle through 95, 67, 55, 72 and 27 by index mod 5, and the result is interned.
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 95;
					break;
				case 1:
					key = 67;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 27;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
