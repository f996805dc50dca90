/*
 * The static parse method reads an element once and returns an immutable TagInfo that exposes the
 * result through getters. The name comes from one attribute and depth from another through
 * XmlValueConverter.parseMillis. hasChildren is set when any of four named child elements is
 * present. hasRef, hasBody and index come from the type attributes of the children named
 * strings[10], and hasCache and total come from an attribute of a nested cache child.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.util.XmlValueConverter;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/*
 * Summary of an element: its name, whether it has child elements,
 * which property types it holds and the size stored in its cache child.
 */
class TagInfo 
{
	private String name;
	private boolean hasChildren, hasRef, hasBody, hasCache;
	private int depth, index, total;
	private static final String[] strings = getStrings();
	private static String[] getStrings()
	{
		String[] strings = new String[13];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		strings[9] = decode("");
		strings[10] = decode("");
		strings[11] = decode("");
		strings[12] = decode("");
		return strings;
	}
	// strings are stored XOR-masked with a five character key
	private static String decode(String s)
	{
		char[] c = s.toCharArray();
		for (int n = 0; n < c.length; n++)
		{
			int key;
			switch (n % 5)
			{
				case 0:
					key = 125;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 60;
					break;
			}
			c[n] = (char) (c[n] ^ key);
		}
		return new String(c).intern();
	}
	
	/**
	 * Private, so parse is the only way to create an instance.
	 */
	private TagInfo(String name, boolean hasChildren, boolean hasRef, boolean hasBody, boolean hasCache, int depth, int index, int total)
	{
		this.name = name;
		this.hasChildren = hasChildren;
		this.hasRef = hasRef;
		this.hasBody = hasBody;
		this.hasCache = hasCache;
		this.index = index;
		this.total = total;
		this.depth = depth;
	}
	
	public static TagInfo parse(Element elem)
	{
		boolean oneLess = ProjectConverter.keepDirs;
		boolean hasChildren = false, hasRef = false, hasBody = false, hasCache = false; 
		int depth = 0, index = 0, tot = 0;
		// Null when the attribute is absent; no default name is substituted.
		String name = elem.getAttributeValue(strings[3]);
		String s = elem.getAttributeValue(strings[9]);
		// depth stays 0 when the attribute is absent.
		if (s != null)
			depth = XmlValueConverter.parseMillis(s);
		// Any one of the four child names is enough; once one is found, the remaining checks are
		// skipped.
		if (elem.getChild(strings[5]) != null)
			hasChildren = true;
		else if (elem.getChild(strings[11]) != null)
			hasChildren = true;
		else if (elem.getChild(strings[1]) != null)
			hasChildren = true;
		else if (elem.getChild(strings[6]) != null)
			hasChildren = true;
		List l = elem.getChildren(strings[10]);
		Iterator i = l.iterator();
		Element e = null;
		// Children without a type attribute, or with a type matching neither strings[12] nor
		// strings[8], are ignored. If several children have type strings[12], index holds the
		// value from the last one that carries a strings[9] attribute.
		while (i.hasNext())
		{
			Element ee = (Element)i.next();
			if (oneLess)
			{
				e = ee;
				break;
			}
			if (ee != null)
			{
				String type = ee.getAttributeValue(strings[7]);
				if (type != null)
				{
					if (type.equals(strings[12]))
					{
						hasRef = true;
						s = ee.getAttributeValue(strings[9]);
						// A reference child without the attribute still sets hasRef but keeps the
						// earlier index, 0 by default.
						if (s == null) continue;
						index = XmlValueConverter.parseMillis(s);
					}	
					else if (type.equals(strings[8]))
						hasBody = true;
				}
			}
		}
		
		if (e == null)
			e = elem.getChild(strings[0]);
		// The size is read only when the strings[0] child exists, and only from its strings[2]
		// child. hasCache requires the strings[4] attribute to be present, and getIntAttribute is
		// passed 0 as its default.
		if (e != null)
		{
			e = elem.getChild(strings[0]).getChild(strings[2]);
			if (e != null && e.getAttribute(strings[4]) != null)
			{
				hasCache = true;
				tot = ProjectUpgrader.getIntAttribute(e, strings[4], 0);
			}
		}

		return new TagInfo(name, hasChildren, hasRef, hasBody, hasCache, depth, index, tot);
	}
	
	public boolean hasBody()
	{
		return hasBody;
	}
	
	public boolean hasRef()
	{
		return hasRef;
	}
	
	public boolean hasChildren()
	{
		return hasChildren;
	}
	
	public boolean hasCache()
	{
		return hasCache;
	}
	
	public int getDepth()
	{
		return depth;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	public int getTotal()
	{
		return total;
	}
	
	public String getName()
	{
		return name;
	}
}
