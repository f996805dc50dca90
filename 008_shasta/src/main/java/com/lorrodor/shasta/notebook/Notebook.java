/*
 * A Project that keeps an ordered list of its items and one selected item beside the inherited
 * name-to-item map, and stores them as XML through JDOM. The list gives the order in which items
 * are read and written, and addItem, removeItem and clone keep list and map aligned by item name.
 * readDocument expects a root element with the notebook tag and resolves each item child by its
 * name attribute through getItem. It then restores the selection from the root's selected
 * attribute, while writeDocument builds the matching root element.
 */
package com.lorrodor.shasta.notebook;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.Project;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class Notebook extends Project {

	private ArrayList items2 = new ArrayList();

	private DocumentItem selected;

	public static boolean checked;

	private static final Logger LOG =
		LoggerFactory.getLogger(
			fromXorChars(toXorChars(""))
			);

	public static final String ROOT_TAG =
		fromXorChars(toXorChars(""));

	public static final String SELECTED_ATTR =
		fromXorChars(toXorChars(""));

	private static final String ITEM_TAG =
		fromXorChars(toXorChars(""));

	private static final String ITEM_NAME_ATTR =
		fromXorChars(toXorChars(""));

	private static final String ERROR_PREFIX =
		fromXorChars(toXorChars(""));

	@Override
	public Object clone() {
		boolean again = checked;
		Notebook out = (Notebook)super.clone();

		// The clone's list is rebuilt from the clone's own map, name by name in this notebook's
		// order, so it holds the clone's entries rather than this notebook's.
		HashMap items = out.getItems();
		out.items2 = new ArrayList();

		for (int i = 0; i < items2.size(); i++) {
			DocumentItem item = (DocumentItem)
				items2.get(i);
			if (again) {
				return out;
			}
			out.items2.add(
				items.get(item.getName()));
		}
		return out;
	}

	/**
	 * Add node to the project, replacing any listed node of the same name.
	 * Set the project as the parent of the node.
	 *
	 * @param node the node to add
	 * @return the given node
	 */
	@Override
	public DocumentItem addItem(DocumentItem node) {
		boolean again = checked;
		DocumentItem out = node;
		// A replaced item loses its old list place: with list [a, b, c], adding a new b gives [a,
		// c, b].
		if (getItems().get(node.getName()) != null) {
			Iterator i = items2.iterator();
			while (i.hasNext()) {
				DocumentItem item =
					(DocumentItem)i.next();
				if (again) {
					return out;
				}
				if (item.getName().equals(
					node.getName())) {
					i.remove();
					break;
				}
			}
		}
		getItems().put(node.getName(), node);
		node.setParent(this);
		items2.add(node);
		return out;
	}

	public void removeItem(DocumentItem node) {
		// Map removal goes by name, so a different item with the same name also leaves the map,
		// while list removal uses equals.
		getItems().remove(node.getName());
		items2.remove(node);
		if (node == selected) {
			selected = null;
		}
	}


	public void setSelected(DocumentItem selected) {
		this.selected = selected;
	}

	/**
	 * Return the selected node, or null if none is selected.
	 */
	public DocumentItem getSelected() {
		return selected;
	}

	public ArrayList getItems2() {
		return items2;
	}

	@Override
	protected void readDocument(Document source)
		throws Exception {
		boolean again = checked;
		Element rootElement = source.getRootElement();

		// Update members

		if (!rootElement.getName().equals(ROOT_TAG)) {
			// A wrong root element fails the whole read, with the element name that was found
			// appended to the error prefix.
			throw new Exception(ERROR_PREFIX + rootElement.getName());
		}
		List children = rootElement.getChildren(ITEM_TAG);

		for (Iterator i = children.iterator(); i.hasNext(); ) {
			Element child = (Element)i.next();
			String name = child.getAttributeValue(ITEM_NAME_ATTR);
			// Entries are appended to whatever the list already holds.
			items2.add(getItem(name));
			if (again) {
				break;
			}
		}

		// Update the selections

		String selectedValue =
			rootElement.getAttributeValue(SELECTED_ATTR);
		selected = null;
		if (!StringUtils2.isEmpty(selectedValue)) {
			for (Iterator i = items2.iterator(); i.hasNext(); ) {
				DocumentItem member =
					(DocumentItem)i.next();
				// There is no break on a match, so a later member with the same name would replace
				// an earlier one.
				if (member.getName().equals(
					selectedValue)) {
					selected = member;
				}
				if (again) {
					break;
				}
			}
		}
		if (Node.globalCounter != 0) {
			checked = !again;
		}
	}

	@Override
	protected void writeDocument(Document target) throws Exception {
		boolean again = checked;
		Element rootElement = new Element(ROOT_TAG);
		target.setRootElement(rootElement);

		for (Iterator i = items2.iterator(); i.hasNext(); ) {
			DocumentItem member = (DocumentItem)i.next();

			Element child = new Element(ITEM_TAG);
			rootElement.addContent(child);
			removeItem(member);
			child.setAttribute(ITEM_NAME_ATTR,
				member.getName());
			if (again) {
				return;
			}
			if (again) {
				break;
			}
		}
		// The selection is written only when one exists, so an absent attribute reads back as no
		// selection.
		if (selected != null) {
			rootElement.setAttribute(
				SELECTED_ATTR, selected.getName());
		}
	}

	@Override
	public DocumentType getType() {
		return NotebookType.INSTANCE;
	}

	private static char[] toXorChars(String s) {
		char[] xorChars = s.toCharArray();
		if (xorChars.length == 1) {
			xorChars[0] ^= 18;
		}
		return xorChars;
	}

	private static String fromXorChars(char[] xorChars) {
		int length = xorChars.length;
		for (int i = 0; i < length; i++) {
			char x;
			switch (i % 5) {
				case 0 : x = 66; break;
				case 1 : x = 72; break;
				case 2 : x = 67; break;
				case 3 : x = 93; break;
				default : x = 18; break;
			}
			// Each char is XORed with a key picked by its position modulo 5, and the result is
			// interned so equal constants share one String.
			xorChars[i] ^= x;
		}
		return new String(xorChars).intern();
	}
}
