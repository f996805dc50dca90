/*
 * Holds a document's items twice over: the inherited name map from getItems and an ordered list,
 * plus an optional active item. lookupChild and removeItem keep the map and the list in step.
 * readDocument checks the root element name, resolves each item element's name attribute through
 * findByName in order, then picks the active item from the root's attribute. writeDocument does
 * the reverse, writing one item element per list entry and the active name on the root. clone
 * rebuilds the copy's list from the copy's own map in the same order.
 */
package com.lorrodor.shasta.project;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.ArchiveDocument;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.XmlContext;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Defines a project.  A project consists of a list of named items, one of which may be active.
 *
 * @see ProjectType
 * @see ProjectNameComparator
 */
public final class Project extends ArchiveDocument
{
	public DocumentType getType()
	{
		return ProjectType.instance;
	}

	@Override
	public Object clone()
	{
		boolean flag = Project.flag;
		Project copy = (Project) super.clone();
		HashMap map = copy.getItems();
		// A new list is assigned so that later changes to the copy's list leave this project's
		// list untouched.
		copy.items2 = new ArrayList();
		for (int i = 0; i < items2.size(); i++)
		{
			XmlContext item = items2.get(i);
			if (flag) return copy;
			((ArrayList) copy.items2).add(map.get(item.getName()));
			if (flag) break;
		}
		return copy;
	}

	@Override
	public XmlContext lookupChild(XmlContext item)
	{
		boolean flag = Project.flag;
		// When the name is already mapped, the first list entry with that name is removed, so the
		// list holds one entry per name. Since the new item is then appended, a replaced item
		// moves to the end: [a, b, c] plus a new b gives [a, c, b].
		if (getItems().get(item.getName()) != null)
		{
			Iterator iterator = items2.iterator();
			while (iterator.hasNext())
			{
				boolean equals = ((XmlContext) iterator.next()).getName().equals(item.getName());
				if (flag) return item;
				if (equals)
				{
					iterator.remove();
					if (!flag) break;
				}
				if (flag) break;
			}
		}
		getItems().put(item.getName(), item);
		// The item is linked back to this project before it becomes visible in the list.
		item.setDocument(this);
		items2.add(item);
		return item;
	}

	public void removeItem(XmlContext item)
	{
		getItems().remove(item.getName());
		// List removal matches by equals and takes only the first match. The active item is
		// cleared only when it is this very object.
		items2.remove(item);
		if (item == active)
		{
			active = null;
		}
	}

	public void setActive(XmlContext item)
	{
		// No check is made that the item is in the list, so the active item can be one that is not
		// held.
		active = item;
	}

	public XmlContext getActive()
	{
		return active;
	}

	public ArrayList<XmlContext> getItems2()
	{
		// Returns the live list, so callers that change it bypass the name map.
		return items2;
	}

	@Override
	protected void readDocument(Document document) throws Exception
	{
		boolean flag = Project.flag;
		Element rootElement = document.getRootElement();
		if (!rootElement.getName().equals(rootElementName))
		{
			// The unexpected root name is appended to the prefix, so the message says which
			// element was found.
			throw new Exception(errorPrefix + rootElement.getName());
		}
		String activeName;
		Iterator iterator = rootElement.getChildren(itemElementName).iterator();
		readItems:
		{
			while (iterator.hasNext())
			{
				String name = ((Element) iterator.next()).getAttributeValue(nameAttribute2);
				if (flag)
				{
					activeName = name;
					break readItems;
				}
				items2.add(findByName(name));
			}
			activeName = rootElement.getAttributeValue(activeAttribute);
		}
		// Active is reset before matching; a missing or empty attribute leaves it null. If several
		// items share the name, the last match wins, since the loop keeps scanning.
		active = null;
		if (!StringUtils2.isEmpty(activeName))
		{
			Iterator iterator2 = items2.iterator();
			do
			{
				if (!iterator2.hasNext()) break;
				XmlContext item = (XmlContext) iterator2.next();
				if (item.getName().equals(activeName))
				{
					active = item;
				}
			}
			while (!flag);
		}
		if (BaseAction.toggled) Project.flag = !flag;
	}

	@Override
	protected void writeDocument(Document document) throws Exception
	{
		boolean flag = Project.flag;
		// The new root replaces any existing one, so earlier content is not merged.
		Element rootElement = new Element(rootElementName);
		document.setRootElement(rootElement);
		Iterator iterator = items2.iterator();
		Element element;
		writeItems:
		{
			while (iterator.hasNext())
			{
				XmlContext item = (XmlContext) iterator.next();
				Element e = new Element(itemElementName);
				rootElement.addContent(e);
				element = e;
				// onAttach runs for each item before its name attribute is written. List order
				// sets element order, which readDocument restores.
				this.onAttach(item);
				e.setAttribute(nameAttribute2, item.getName());
				if (flag) return;
				if (flag) break writeItems;
			}
			element = rootElement;
		}
		// The active name goes on the root element and is left out when no item is active.
		if (active != null) element.setAttribute(activeAttribute, active.getName());
	}

	private ArrayList<XmlContext> items2 = new ArrayList<XmlContext>();

	private XmlContext active;

	/**
	 * A descriptive string prefix for errors about an unexpected root element.
	 */
	private static final String errorPrefix;

	static
	{
		errorPrefix = unscramble(toKeyedChars(""));
	}

	/**
	 * The attribute name for the active item.
	 */
	public static final String activeAttribute;
	static
	{
		activeAttribute = unscramble(toKeyedChars(""));
	}

	/**
	 * The element name for the item child elements.
	 */
	private static final String itemElementName;
	static
	{
		itemElementName = unscramble(toKeyedChars(""));
	}

	/**
	 * The attribute name holding an item's name.
	 */
	private static final String nameAttribute2;
	static
	{
		nameAttribute2 = unscramble(toKeyedChars(""));
	}

	/**
	 * The root XML element name.
	 */
	public static final String rootElementName;
	static
	{
		rootElementName = unscramble(toKeyedChars(""));
	}

	/**
	 * The logger.
	 */
	private static final Logger logger;
	static
	{
		logger = LogFactory.getLogger(unscramble(toKeyedChars("")));
	}

	public static boolean flag;

	/**
	 * Converts a string to characters; a single character gets an extra XOR.
	 */
	private static char[] toKeyedChars(String s)
	{
		// Only a one-character string gets the extra XOR with 0x23 before unscrambling; longer
		// strings pass through unchanged.
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x23;
		}
		return chars;
	}

	/**
	 * XORs the characters with a repeating five-value key.
	 */
	private static String unscramble(char[] chars)
	{
		// Same in-place scheme with its own keys; index 4 falls to the default case, key 35.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 38;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 29;
					break;
				default:
					key = 35;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
