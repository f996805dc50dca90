/*
 * Base class for named, tagged list items. Each item gets a unique id at construction and keeps
 * its own set of tag strings. Items are equal and hash alike by display name, ignoring case. They
 * are ordered by kind, then by name, then by display name. readXml and writeXml store the name,
 * uid and tags as attributes and child elements of a JDOM element. Subclasses supply the display
 * name, kind, icons, location and editor.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.util.UuidUtil;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Window;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class AbstractItem implements Cloneable, Comparable<Object> {

	private String name;
	/**
	 * Unique id: the constructor assigns a fresh one, readXml replaces it with the stored
	 * attribute, and readXml generates a new one again if the stored value is empty.
	 */
	private String uid;
	private Set<String> tags;

	/**
	 * Shared by all items; FileItem.setPath reads it to decide whether an empty path stops early
	 * or still builds a File.
	 */
	public static int flags = 0;

	private static final String tagElement;
	private static final String[] strings;
	static {
		StringBuilder sb0 = new StringBuilder();
		sb0.append("");
		for (int i0 = 0; i0 < sb0.length(); ++i0) {
			char q0 = sb0.charAt(i0);
			switch (i0 % 5) {
			case 0:
				q0 ^= 92;
				break;
			case 1:
				q0 ^= 35;
				break;
			case 2:
				q0 ^= 4;
				break;
			case 3:
				q0 ^= 33;
				break;
			default:
				q0 ^= 3;
				break;
			}
			sb0.setCharAt(i0, q0);
		}
		tagElement = sb0.toString().intern();

		String strs[] = new String[5];

		StringBuilder sb1 = new StringBuilder();
		sb1.append("");
		for (int i1 = 0; i1 < sb1.length(); ++i1) {
			char q1 = sb1.charAt(i1);
			switch (i1 % 5) {
			case 0:
				q1 ^= 92;
				break;
			case 1:
				q1 ^= 35;
				break;
			case 2:
				q1 ^= 4;
				break;
			case 3:
				q1 ^= 33;
				break;
			default:
				q1 ^= 3;
				break;
			}
			sb1.setCharAt(i1, q1);
		}
		strs[0] = sb1.toString().intern();

		StringBuilder sb2 = new StringBuilder();
		sb2.append("");
		for (int i2 = 0; i2 < sb2.length(); ++i2) {
			char q2 = sb2.charAt(i2);
			switch (i2 % 5) {
			case 0:
				q2 ^= 92;
				break;
			case 1:
				q2 ^= 35;
				break;
			case 2:
				q2 ^= 4;
				break;
			case 3:
				q2 ^= 33;
				break;
			default:
				q2 ^= 3;
				break;
			}
			sb2.setCharAt(i2, q2);
		}
		strs[1] = sb2.toString().intern();

		StringBuilder sb3 = new StringBuilder();
		sb3.append("");
		for (int i3 = 0; i3 < sb3.length(); ++i3) {
			char q3 = sb3.charAt(i3);
			switch (i3 % 5) {
			case 0:
				q3 ^= 92;
				break;
			case 1:
				q3 ^= 35;
				break;
			case 2:
				q3 ^= 4;
				break;
			case 3:
				q3 ^= 33;
				break;
			default:
				q3 ^= 3;
				break;
			}
			sb3.setCharAt(i3, q3);
		}
		strs[2] = sb3.toString().intern();

		StringBuilder sb4 = new StringBuilder();
		sb4.append("");
		for (int i4 = 0; i4 < sb4.length(); ++i4) {
			char q4 = sb4.charAt(i4);
			switch (i4 % 5) {
			case 0:
				q4 ^= 92;
				break;
			case 1:
				q4 ^= 35;
				break;
			case 2:
				q4 ^= 4;
				break;
			case 3:
				q4 ^= 33;
				break;
			default:
				q4 ^= 3;
				break;
			}
			sb4.setCharAt(i4, q4);
		}
		strs[3] = sb4.toString().intern();

		StringBuilder sb5 = new StringBuilder();
		sb5.append("");
		for (int i5 = 0; i5 < sb5.length(); ++i5) {
			char q5 = sb5.charAt(i5);
			switch (i5 % 5) {
			case 0:
				q5 ^= 92;
				break;
			case 1:
				q5 ^= 35;
				break;
			case 2:
				q5 ^= 4;
				break;
			case 3:
				q5 ^= 33;
				break;
			default:
				q5 ^= 3;
				break;
			}
			sb5.setCharAt(i5, q5);
		}
		strs[4] = sb5.toString().intern();

		strings = strs;
	}

	public AbstractItem() {
		this("");
	}

	/**
	 * Every new item gets a fresh uid and its own empty tag set; the no-argument constructor
	 * passes an empty name.
	 */
	public AbstractItem(String name) {
		this.name = name;
		this.uid = UuidUtil.nextUuid();
		this.tags = new HashSet<String>();
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public abstract String getDisplayName();

	/**
	 * Calls renameAll on the ProjectList singleton with the tag before adding it; adding a tag
	 * that is already present leaves the set unchanged.
	 */
	public void addTag(String tag) {
		ProjectList.getInstance().renameAll(tag);
		tags.add(tag);
	}

	/**
	 * Returns the item's own set, not a copy, so a caller that changes it changes this item's
	 * tags.
	 */
	public Set<String> getTags() {
		return tags;
	}

	public void removeTag(String tag) {
		tags.remove(tag);
	}

	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}

	public abstract int getKind();

	public abstract Icon getIcon();

	public abstract Icon getSmallIcon();

	public abstract String getLocation();

	public abstract boolean showEditor(Window editor);

	@Override
	public Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException cne) {
		}
		return obj;
	}

	@Override
	public boolean equals(Object other) {
		if (other == null)
			return false;
		if (this == other)
			return true;
		if (!getClass().equals(other.getClass()))
			return false;
		if (other instanceof AbstractItem) {
			AbstractItem file = (AbstractItem) other;
			return getDisplayName().equalsIgnoreCase(file.getDisplayName());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Folds each char through upper then lower case, the same mapping equalsIgnoreCase uses,
		// so names equal ignoring case hash alike; e.g. "Ab" and "aB" both hash as "ab": 31*97+98
		// = 3105.
		int hash = 0;
		for (char c : getDisplayName().toCharArray())
			hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(c));
		return hash;
	}

	/**
	 * Orders by getKind first, lower kind before higher. Within one kind it orders by name
	 * ignoring case, and by display name when the names match ignoring case. Anything that is not
	 * an AbstractItem gets 1.
	 */
	public int compareTo(Object other) {
		if (other instanceof AbstractItem) {
			AbstractItem item = (AbstractItem) other;
			if (getKind() == item.getKind()) {
				if (!getName().equalsIgnoreCase(item.getName()))
					return getName().compareToIgnoreCase(item.getName());
				else
					return getDisplayName().compareToIgnoreCase(item.getDisplayName());
			}

			else if (getKind() < item.getKind())
				return -1;
			else if (getKind() > item.getKind())
				return 1;
		}
		return 1;
	}

	@Override
	public String toString() {
		// Joins three of the fixed strings with the name, display name and uid.
		return strings[4] + getName() + strings[3] + getDisplayName() + strings[2] + getUid();
	}

	/**
	 * Reads the name and uid attributes with empty fallbacks. Tag children are added to the
	 * current set without clearing it, and a child whose trimmed text is empty is skipped.
	 */
	public void readXml(Element e) {
		name = XmlValueConverter.getAttributeString(e, strings[1], "");
		uid = XmlValueConverter.getAttributeString(e, strings[0], "");
		// An item stored without a uid gets a new one, so every loaded item ends with a non-empty
		// id.
		if (uid.equals(""))
			uid = UuidUtil.nextUuid();

		List children = e.getChildren(tagElement);
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			Element child = (Element) iterator.next();
			String text = child.getTextTrim();
			if (!StringUtils2.isEmpty(text))
				tags.add(text);
		}
	}

	/**
	 * Name is written only when non-null, uid always, and each tag becomes its own child element
	 * holding the tag text.
	 */
	public void writeXml(Element e) {
		if (name != null)
			e.setAttribute(strings[1], name);
		e.setAttribute(strings[0], uid);
		for (Iterator iterator = tags.iterator(); iterator.hasNext();) {
			String tag = (String) iterator.next();
			// This local variable shadows the static field, so the element name is read through
			// AbstractItem.tagElement.
			Element tagElement = new Element(AbstractItem.tagElement);
			tagElement.addContent(tag);
			e.addContent(tagElement);
		}
	}
}
