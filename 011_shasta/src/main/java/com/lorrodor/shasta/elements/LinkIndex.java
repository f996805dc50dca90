/*
 * Stores a position among the children of the nearest enclosing Page and resolves it lazily to
 * that child as a JoinItem. Only the integer index goes to XML. The resolved object is cached in a
 * transient field: setIndex clears it, and getTarget rebuilds it from the owner chain. Static
 * names and the icon are built once at class load, through decode and the ResourceManager
 * singleton.
 */
package com.lorrodor.shasta.elements;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document2.ChildHolder;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.JoinItem;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class LinkIndex extends ConfigItem {
	
	private int index;
	/**
	 * Cache of the resolved child. As a transient field it is skipped by Java serialization and
	 * rebuilt on the next getTarget call.
	 */
	private transient JoinItem target;
	
	public static final String tagName = decode(toChars(""));
	
	public static final String indexAttribute = decode(toChars(""));
	
	private static final String typeName = ResourceManager.getInstance().getString(decode(toChars("")));
	public static final Icon nodeIcon = ResourceManager.getInstance().loadIcon(decode(toChars("")));
	
	public LinkIndex() {
		// -1 marks an index that has not been set, and readNode uses the same value when the
		// attribute is missing.
		this.index = -1;
	}
	
	public LinkIndex(int index) {
		this.index = index;
	}
	
	@Override
	public Object clone() {
		return (LinkIndex) super.clone();
	}
	
	@Override
	public String getTagName() {
		return tagName;
	}
	
	@Override
	public String getTitle() {
		return typeName;
	}
	
	@Override
	public String getDisplayName() {
		return typeName;
	}
	
	public int getIndex() {
		return this.index;
	}
	
	public void setIndex(int index) {
		this.index = index;
		// Clearing the cache makes the next getTarget resolve the new position instead of
		// returning the old child.
		this.target = null;
	}
	
	public JoinItem getTarget() {
		// Resolution walks owner, then the owner's element, then its nearest Page ancestor. If any
		// link is null, the method returns null without caching, so a later call tries again.
		if (this.target == null)
		{
			ChildHolder holder = getOwner();
			if (holder != null)
			{
				Element2 baseElement = holder.getElement();
				if (baseElement != null)
				{
					Page page = (Page) baseElement.findAncestor(Page.class);
					if (page != null)
					{
						// The cast throws ClassCastException if the child at that position is not
						// a JoinItem. A non-null result is cached until setIndex is called.
						this.target = (JoinItem) page.getChild(this.index);
					}
				}
			}
		}
		return this.target;
	}
	
	@Override
	public void writeNode(DocumentItem node, Element el) {
		el.setName(tagName);
		// Only the index is written. The target is found again from the tree after loading.
		el.setAttribute(indexAttribute, Integer.toString(this.index));
	}
	
	@Override
	public void readNode(DocumentItem node, Element el) throws Exception {
		this.index = XmlUtil.getIntAttribute(el, indexAttribute, -1);
	}
	
	@Override
	public Icon getIcon() {
		return nodeIcon;
	}
	
	
	/**
	 * Single-character input gets a net mask of 0x65 ^ 0x72 = 0x17 once decode runs; other lengths
	 * pass through.
	 */
	private static char[] toChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1)
		{
			c[0] = (char) (c[0] ^ 0x65);
		}

		return c;
	}
	
	
	// Reverses the XOR mask applied to the string constants.
	private static String decode(char[] c) {
		// Key for position i is chosen by i % 5, so position 3 uses 53 and position 8 uses it too.
		for (int i = 0, n = c.length; i < n; i++) {
			int key;
			switch (i % 5)
			{
			case 0:
				key = 114;
				break;
			case 1:
				key = 103;
				break;
			case 2:
				key = 113;
				break;
			case 3:
				key = 53;
				break;
			default:
				key = 101;
				break;
			}

			c[i] = (char) ((int) c[i] ^ key);
		}

		return new String(c).intern();
	}
}
