/*
 * Refers to a node by its child index on the enclosing Page; it stores only that index in XML and
 * finds the node when needed. getTarget walks from the context element's parent up to the nearest
 * Page and caches the child found there, and setIndex clears that cache so the next lookup starts
 * again. getDescription builds text from the label and the found node, and adds the node's id when
 * the application's system flag is set.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.jdom.Element;

public class RowRef extends Property {

	/**
	 * -1 marks an unset index; readItem falls back to the same value.
	 */
	private int index = -1;
	/**
	 * Marked transient so the found node stays out of Java serialization; getTarget rebuilds it on
	 * demand.
	 */
	private transient Node cachedTarget = null;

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

	public RowRef() {
	}

	public RowRef(int index) {
		this.index = index;
	}

	@Override
	public Object clone() {
		return (RowRef) super.clone();
	}

	@Override
	public String getXmlName() {
		return RowRef.elementName;
	}

	@Override
	public String getTitle() {
		return RowRef.label;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
		cachedTarget = null;
	}

	/**
	 * Only a non-null result is cached, so each call tries the lookup again until the context, its
	 * parent and a Page ancestor are all present.
	 */
	public Node getTarget() {
		if (cachedTarget == null) {
			ElementNode actionGroup = getContext();
			if (actionGroup != null) {
				Node node = actionGroup.getParent();
				if (node != null) {
					Page page = (Page)node.findAncestor(Page.class);
					if (page != null) {
						cachedTarget = page.getChild(index);
					}
				}
			}
		}
		return cachedTarget;
	}

	@Override
	public String getDescription() {
		Node node = getTarget();
		// With the system flag set, the text is label, strings[1], id, strings[0] and name;
		// without it, it is label, strings[1] and name. When no target is found, it is just the
		// label.
		return (node != null)
			? (Application.getInstance().hasSystemFlag()
				? (label + strings[1] + node.getId() + strings[0] + node.getName())
				: (label + strings[1] + node.getName()))
			: (label);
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
		return RowRef.icon;
	}

	private static char[] prepare(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 0x6a);
		}
		return chars;
	}

	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			switch (i % 5) {
				case 0:
					chars[i] = (char)(chars[i] ^ 0x33);
					break;
				case 1:
					chars[i] = (char)(chars[i] ^ 0x22);
					break;
				case 2:
					chars[i] = (char)(chars[i] ^ 0x6b);
					break;
				case 3:
					chars[i] = (char)(chars[i] ^ 0x7c);
					break;
				default:
					chars[i] = (char)(chars[i] ^ 0x6a);
					break;
			}
		}
		return new String(chars).intern();
	}
}
