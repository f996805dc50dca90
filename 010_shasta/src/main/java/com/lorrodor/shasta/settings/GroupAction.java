/*
 * Holds an ordered group of child properties plus an ActionPosition, and writes and reads them as
 * JDOM XML. writeItem renames the given element to the type key, stores the position's enum name
 * as an attribute, and nests one element per child under a container element; readItem reverses
 * this and rebuilds each child through Property.forKey. The labels and the icon are fetched once
 * through QResourceManager when the class loads. setChildren gives the current owner to each new
 * child, and child cloning is left to CompositeAction.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public class GroupAction extends CompositeAction {
	public static final String typeName;
	public static final String description;
	public static final Icon icon5;
	/**
	 * getDescription and writeItem call methods on this value, so it must be set before either is
	 * used; the no-arg constructor leaves it unset.
	 */
	private ActionPosition type;
	private List<Property> children;
	private static final String separator;
	public static final String typeAttributeName;
	public static final String childrenElementName;

	static {
		separator = decode(toChars(""));
		typeAttributeName = decode(toChars(""));
		typeName = decode(toChars(""));
		childrenElementName = decode(toChars(""));
		QResourceManager qrm = QResourceManager.getInstance();
		description = qrm.getString(decode(toChars("")));
		qrm = QResourceManager.getInstance();
		icon5 = qrm.getImage(decode(toChars("")));
	}

	public GroupAction() {
		children = new LinkedList<Property>();
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes made through that reference
	 * show up in this group; the children's owners are not set here.
	 */
	public GroupAction(final ActionPosition type, final LinkedList<Property> children) {
		this.type = type;
		this.children = children;
	}

	@Override
	public Object clone() {
		// Child copying happens in CompositeAction.clone; the cast here only narrows the result's
		// type.
		return (GroupAction) super.clone();
	}

	@Override
	public String getKey() {
		return typeName;
	}

	@Override
	public String getTitle() {
		return description;
	}

	@Override
	public String getDescription() {
		return description + separator + type.getDescription();
	}

	@Override
	public Icon getIcon() {
		return icon5;
	}

	@Override
	public List<Property> getChildren() {
		return children;
	}

	@Override
	public void setChildren(final List<Property> children) {
		boolean b = Property.abort;
		this.children = children;
		Iterator<Property> it = children.iterator();
		while (it.hasNext()) {
			Property prop = it.next();
			// Each child takes the owner this group has at the moment of the call; a later owner
			// change reaches the children through CompositeAction.setOwner.
			prop.setOwner(getOwner());
			if (b) {
				break;
			}
		}
	}

	public ActionPosition getType() {
		return type;
	}

	public void setType(final ActionPosition type) {
		this.type = type;
	}

	@Override
	public void writeItem(final DocumentItem target, final Element e) {
		boolean b = Property.abort;
		e.setName(typeName);
		e.setAttribute(typeAttributeName, type.name());
		Element e2 = new Element(childrenElementName);
		e.addContent(e2);
		Iterator<Property> it = children.iterator();
		while (it.hasNext()) {
			Property prop = it.next();
			// Each child element is named by the child's key and attached under the container
			// before the child writes into it, so that readItem can later rebuild the child
			// through Property.forKey.
			Element child = new Element(prop.getKey());
			e2.addContent(child);
			prop.writeItem(target, child);
			if (b) {
				break;
			}
		}
	}

	@Override
	public void readItem(final DocumentItem target, final Element e) throws Exception {
		boolean b = Property.abort;
		type = findTypeByName(e.getAttributeValue(typeAttributeName));
		// Replaces the existing children rather than adding to them; if the container element is
		// missing, the group ends up empty.
		children = new LinkedList<Property>();
		Element c = e.getChild(childrenElementName);
		if (c != null) {
			List<?> subElements = c.getChildren();
			if (subElements != null) {
				for (Iterator<?> it = subElements.iterator(); it.hasNext();) {
					Element child = (Element) it.next();
					// An element whose name gives no property from forKey is skipped, so unknown
					// entries are dropped without an error.
					Property prop = Property.forKey(child.getName());
					if (prop != null) {
						prop.readItem(target, child);
						children.add(prop);
					}
					if (b) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Linear search over the ActionPosition constants by exact, case-sensitive name; it returns
	 * null when none matches, and also for a null name, because equals(null) is false.
	 */
	private ActionPosition findTypeByName(final String name) {
		boolean b = Property.abort;
		ActionPosition[] types = ActionPosition.values();
		for (int i = 0, n = types.length; i < n; ++i) {
			ActionPosition type = types[i];
			if (type.name().equals(name)) {
				return type;
			}
			if (b) {
				break;
			}
		}
		return null;
	}

	/** First step of unscrambling an encoded string: very short strings get their first char flipped. */
	private static char[] toChars(String s) {
		// A one-character input has that character XORed with 3 before decode runs; inputs of any
		// other length pass through unchanged.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 3;
		}
		return chars;
	}

	/** Second step of unscrambling an encoded string: a rolling XOR over all chars. */
	private static String decode(char[] chars) {
		// Each char is XORed with a key picked by its index modulo 5, so the five keys repeat
		// along the string; the result is interned, so equal results share one instance.
		int charsLength = chars.length;
		int i = 0;
		while (charsLength > i) {
			char ch = chars[i];
			int k;
			switch (i%5) {
			case 0:
				k = 122;
				break;
			case 1:
				k = 3;
				break;
			case 2:
				k = 63;
				break;
			case 3:
				k = 21;
				break;
			default:
				k = 3;
			}
			chars[i] = (char)(ch ^ k);
			charsLength = chars.length;
			i++;
		}
		return new String(chars).intern();
	}
}
