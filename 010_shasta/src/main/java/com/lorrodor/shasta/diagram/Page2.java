/*
 * Holds one page's content for a GridTable owner: an optional RichTextViewlet head and an ordered
 * list of BaseElement items that may contain nulls. getBounds and getHeight derive geometry from
 * the head and items. writeItem and readItem persist the page as a JDOM element with a head child
 * and an items child, each item element named after its type. Reading rebuilds objects by
 * resolving element names to classes through DocumentManager and calling readItem on fresh
 * instances. The shared static flag Page.quickMode cuts most of these loops short.
 */
package com.lorrodor.shasta.diagram;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

/**
 * Page content made of an optional head viewlet followed by a list of items.
 * Null items are kept in the list and persisted as placeholder elements.
 */

public class Page2 implements XmlSerializer {
	private GridTable owner;
	private String name;
	private RichTextViewlet head;
	private LinkedList items;
	
	public Page2(GridTable owner) {
		this(owner, "", null);
	}
	
	public Page2(GridTable owner, String name, RichTextViewlet head) {
		this.owner = owner;
		this.name = name;
		this.head = head;
		this.items = new LinkedList();
	}
	
	public GridTable getOwner() {
		return owner;
	}

	/**
	 * The qualifier is ignored; every argument gives the same name.
	 */
	public String getNameFor(String qualifier) {
		return name;
	}
	
	/**
	 * Returns the name.
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * @param name The name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	public RichTextViewlet getHead() {
		return head;
	}
	
	public void setHead(RichTextViewlet head) {
		this.head = head;
	}

	public void addItem(BaseElement item) {
		items.add(item);
	}

	public void removeItem(BaseElement item) {
		items.remove(item);
	}
	
	/**
	 * Returns the live list rather than a copy, so caller changes affect bounds, height and what
	 * writeItem saves.
	 */
	public LinkedList getItems() {
		return items;
	}
	
	public Rectangle getBounds() {
		boolean quick = Page.quickMode;
		
		BaseElement item;
		Rectangle bounds = null;
		
		// The head's bounds seed the union when present; null items are skipped, and with no head
		// and no non-null item the result is null.
		if(head != null) bounds = head.getBounds();
		
		for(Iterator iter = items.iterator(); iter != null && iter.hasNext(); ) {
			if((item = (BaseElement)iter.next()) != null) {
				if(bounds == null) {
					bounds = item.getBounds();
					if(quick) bounds = bounds.union(item.getBounds());
				}
				else bounds = bounds.union(item.getBounds());
			}
			// In quick mode only the first list entry is examined, even when it is null.
			if(quick) break;
		}
		return bounds;
	}

	public int getHeight() {
		boolean quick = Page.quickMode;
		
		BaseElement item;
		
		// Scans from the end so the last non-null item gives the height as its bottom edge; an
		// item at y 40 with height 20 yields 60. With no non-null item the head's bottom is used,
		// otherwise 0.
		for(int ii = items.size() - 1; ii >= 0; ii--) { 
			// In quick mode a non-empty list yields 0 at once.
			if(quick) return 0;
			if((item = (BaseElement)items.get(ii)) != null) return item.getY() + item.getHeight();
		}
		
		if(head != null) return head.getY() + head.getHeight();
		return 0;
	}
	
	private static final String[] strings = {
		decode(""), // 0
		decode(""), // 1
		decode("") // 2
	};
	
	@Override
	public void writeItem(DocumentItem o, Element e) {
		boolean quick = Page.quickMode;
		
		Element headElement, itemsElement, item;
		
		// The head child is named by its type name so readItem can resolve the class from it.
		if(head != null) {
			headElement = new Element(strings[2]);
			e.addContent(headElement);
			
			item = new Element(head.getTypeName());
			headElement.addContent(item);
			
			head.writeItem(o, item);
		}
		
		if(items != null) {
			itemsElement = new Element(strings[1]);
			e.addContent(itemsElement);
			
			for(Iterator iter = items.iterator(); iter != null && iter.hasNext(); ) {
				BaseElement shape = (BaseElement)iter.next();
				// Nulls become placeholder elements so list positions survive a round trip.
				if(shape == null) {
					item = new Element(strings[0]);
				}
				else {
					item = new Element(shape.getTypeName());
					shape.writeItem(o, item);
				}
				itemsElement.addContent(item);
				if(quick) break;				
			}
		}
	}

	@Override
	public void readItem(DocumentItem o, Element e) throws Exception {
		boolean quick = Page.quickMode;

		Element headElement, itemsElement;
		BaseElement item;
		
		// Only the first child of the head element is read; when there is no head element the
		// existing head is kept.
		headElement = e.getChild(strings[2]);
		if(headElement != null) {
			Element item_e = XmlUtils.getFirstChild(headElement);
			if(item_e != null) {
				String name = item_e.getName();
				head = (RichTextViewlet) DocumentManager.getInstance().getClassByName(name).newInstance();
				head.readItem(o, item_e);
			}
		}
		
		// Items are replaced, not merged, and stay empty if the items element is absent.
		this.items = new LinkedList();
		
		itemsElement = e.getChild(strings[1]);
		if(itemsElement != null) {
			Iterator iter = itemsElement.getChildren().iterator();
			while(iter.hasNext()) {
				Element item_e = (Element)iter.next();
				if (item_e != null) {
					String name = item_e.getName();
					if(name.equals(strings[0])) {
						// A placeholder restores a null entry, keeping indexes aligned with what
						// writeItem saved.
						items.add(null);
						if(!quick) continue;
					}
					// Failures in class lookup, instantiation or the item's readItem propagate out
					// of this method.
					item = (BaseElement) DocumentManager.getInstance().getClassByName(name).newInstance();
					item.readItem(o, item_e);
					items.add(item);
				}
				if(quick) break;
			}
		}
	}

	// Decodes an obfuscated string constant.
	private static String decode(String source) {
		char[] target = source.toCharArray();
		// Each char is XORed with one of five keys by index modulo 5; by usage, strings[0] names
		// the null placeholder, strings[1] the items element and strings[2] the head element.
		for(int ii = 0, len = target.length; ii < len; ii++) {
			switch(ii % 5) {
				case 0: target[ii] = (char)(target[ii] ^ 31); break;
				case 1: target[ii] = (char)(target[ii] ^ 36); break;
				case 2: target[ii] = (char)(target[ii] ^ 115); break;
				case 3: target[ii] = (char)(target[ii] ^ 14); break;
				default: target[ii] = (char)(target[ii] ^ 33); break;
			}
		}
		return new String(target).intern();
	}
}
