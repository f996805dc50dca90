/*
 * Refers to a Page by its child index in the nearest ItemContainer above the context element's
 * parent, and writes only that index to XML. getTarget finds the Page on first use and caches it,
 * and setIndex drops the cache. getDescription shows the label with the page title when the target
 * is found, or with the raw index otherwise.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.jdom.Element;

public class TableRef extends Property {

	/**
	 * -1 marks an unset index and is also readItem's fallback value.
	 */
	private int index = -1;
	/**
	 * Not serialized; getTarget rebuilds it on demand.
	 */
	private transient Page cachedTarget = null;

	// Constant Data
	public static final String elementName;
	public static final String indexAttribute;
	private static final String[] strings;
	private static final String label;
	public static final Icon icon;

	static {
		indexAttribute = decode(prepare(""));
		elementName = decode(prepare(""));
		strings = new String[2];
		strings[0] = decode(prepare(""));
		strings[1] = decode(prepare(""));
		QResourceManager resmgr = QResourceManager.getInstance();
		label = resmgr.getString(decode(prepare("")));
		resmgr = QResourceManager.getInstance();
		icon = resmgr.getImage(decode(prepare("")));
	}

	@Override
	public Object clone() {
		return (TableRef) super.clone();
	}

	public TableRef() {
	}

	@Override
	public String getXmlName() {
		return TableRef.elementName;
	}

	@Override
	public String getTitle() {
		return TableRef.label;
	}

	@Override
	public String getDescription() {
		Page target = getTarget();
		// For index 2 with no target found, the text is label, strings[0] and then "2"; with a
		// target, it is label, strings[1] and the page title.
		return (target != null)
			? (label + strings[1] + target.getTitle())
			: (label + strings[0] + index);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
		cachedTarget = null;
	}

	/**
	 * Only a non-null result is kept, so a failed lookup is tried again on every call. The child
	 * at the index is cast to Page, so a container holding another node type there throws
	 * ClassCastException.
	 */
	public Page getTarget() {
		if (cachedTarget == null) {
			ElementNode actionGroup = getContext();
			if (actionGroup != null) {
				Node node = actionGroup.getParent();
				if (node != null) {
					ItemContainer group = (ItemContainer)node.findAncestor(ItemContainer.class);
					if (group != null) {
						cachedTarget = (Page)group.getChild(index);
					}
				}
			}
		}
		return cachedTarget;
	}

	@Override
	public void writeItem(DocumentItem context, Element element) {
		element.setName(elementName);
		element.setAttribute(indexAttribute, Integer.toString(index));
	}

	@Override
	public void readItem(DocumentItem context, Element element) throws Exception {
		index = XmlUtils.getAttributeInt(element, indexAttribute, -1);
	}

	@Override
	public Icon getIcon() {
		return TableRef.icon;
	}

	/**
	 * Changes only a one-character input, XORing it with the constant decode uses at every fifth
	 * position.
	 */
	private static char[] prepare(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 0x79);
		}
		return chars;
	}

	/**
	 * XORs each character in place with one of five constants chosen by its index modulo 5, and
	 * returns the interned string.
	 */
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			switch (i % 5) {
				case 0:
					chars[i] = (char)(chars[i] ^ 0x20);
					break;
				case 1:
					chars[i] = (char)(chars[i] ^ 0x6a);
					break;
				case 2:
					chars[i] = (char)(chars[i] ^ 0x5e);
					break;
				case 3:
					chars[i] = (char)(chars[i] ^ 0x38);
					break;
				default:
					chars[i] = (char)(chars[i] ^ 0x79);
					break;
			}
		}
		return new String(chars).intern();
	}
}
