/*
 * Holds an optional TextViewlet shape and an ordered list of child items for a LabelNode owner,
 * and reports their combined bounds and layer. writeItem stores the shape and the list as XML, and
 * readItem rebuilds them. Null list entries are written as placeholder elements, so their
 * positions survive a round trip. Child classes are recreated from element names through
 * ProjectRegistry. When Page.quickMode is set, the loops stop after the first child.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

public class CompositeShape implements XmlSerializer
{
	/**
	 * Indexed by role: 0 wraps the child list, 1 wraps the shape, and 2 marks a null child entry.
	 */
	private static final String[] elementNames = new String[] 
	{
		decode(""),
		decode(""),
		decode(""),
	};

	public CompositeShape(LabelNode owner)
	{
		this(owner, "", null);
	}

	public CompositeShape(LabelNode owner, String name, TextViewlet shape)
	{
		this.owner = owner;
		this.name = name;
		this.shape = shape;
		// The list may hold null entries, so each method that walks it checks for them.
		children = new LinkedList();
	}

	public LabelNode getOwner()
	{
		return owner;
	}
	
	/**
	 * The typeId argument is ignored, and the same name comes back for any type.
	 */
	public String getNameOf(String typeId)
	{
		return name;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
	
	public TextViewlet getShape()
	{
		return shape;
	}
	
	public void setShape(TextViewlet shape)
	{
		this.shape = shape;
	}
	
	public void addChild(Item item)
	{
		children.add(item);
	}
	
	public void removeChild(Item item)
	{
		children.remove(item);
	}
	
	/**
	 * Returns the live list, so changes made by callers alter this object's children directly.
	 */
	public LinkedList getChildren()
	{
		return children;
	}
	
	/**
	 * Starts from the shape's bounds and unions in each non-null child, returning null when there
	 * is no shape and no non-null child. For example, a shape at (0,0,10,10) and a child at
	 * (20,0,5,5) give (0,0,25,10). Under quickMode only the first list entry is looked at.
	 */
	public Rectangle getBounds()
	{
        boolean stop = Page.quickMode;
		Rectangle result = null;
		if (shape != null) result = shape.getBounds();
		Iterator i = children.iterator();
		while (i.hasNext())
		{
			Item item = (Item)i.next();
			if (item != null)
			{
				if (result == null)
                {
                    result = item.getBounds();
                    if (stop)
                    {
                        result = result.union(item.getBounds());
                    }
                }
                else
					result = result.union(item.getBounds());
			}
			if (stop) break;
		}
		return result;
	}
	
	/**
	 * Scans from the end, so the last non-null child decides the layer. The shape's layer applies
	 * only when the list is empty or holds only nulls, and 0 is returned when there is no shape
	 * either. Under quickMode any non-empty list yields 0.
	 */
	public int getLayer()
	{
        boolean stop = Page.quickMode;

		//take the layer of the last non-empty child
		for (int n=children.size()-1; n>=0; n--)
		{
			Item item = (Item)children.get(n);
			if (stop) return 0;
			if (item != null)
            {
                return item.getZOrder();
            }
			if (stop)
			{
				break;
			}
		}
		if (shape != null)
			return shape.getLayer();
		return 0;
	}

	private LabelNode owner;
	private String name;
	private TextViewlet shape;
	private LinkedList children;

	/**
	 * The shape wrapper is written before the children wrapper, and the children wrapper is
	 * written even when the list is empty.
	 */
	@Override
	public void writeItem(DocumentItem context, Element parent)
	{
        boolean stop = Page.quickMode;
		if (shape != null)
		{
			Element e = new Element(elementNames[1]);
			parent.addContent(e);
			Element s = new Element(shape.getTypeName());
			e.addContent(s);
			shape.writeItem(context, s);
		}
		
		if (children != null)
		{
			Element root = new Element(elementNames[0]);
			parent.addContent(root);
			Iterator i = children.iterator();
			while (i.hasNext())
			{
				Element node = null;
				Item item = (Item)i.next();
				if (item == null)
					node = new Element(elementNames[2]);
				else
				{
					node = new Element(item.getTypeName());
					item.writeItem(context, node);
				}

				root.addContent(node);
				if (stop) break;
			}
		}
	}

	/**
	 * The children list is always replaced, but the shape is replaced only when a shape wrapper
	 * with a child element is present; otherwise the previous shape stays. Each class is built
	 * with newInstance, so it needs a no-argument constructor that the call can reach.
	 */
	@Override
	public void readItem(DocumentItem context, Element parent) throws Exception
	{
        boolean stop = Page.quickMode;
		Element child = parent.getChild(elementNames[1]);
		if (child != null)
		{
			Element c = XmlUtils.getFirstChild(child);
			if (c != null)
			{
				String typeName = c.getName();
				Class viewletClass = ProjectRegistry.getInstance().getClassByName(typeName);
				shape = (TextViewlet)viewletClass.newInstance();
				shape.readItem(context, c);
			}
		}
		
		children = new LinkedList();
		Element d = parent.getChild(elementNames[0]);
		if (d != null)
		{
			Iterator i = d.getChildren().iterator();
			while (i.hasNext())
			{
				Element node = (Element)i.next();
				if (node != null)
				{
					String name = node.getName();
					if (name.equals(elementNames[2]))
					{
						children.add(null);
						if (!stop) continue;
					}
					Class viewletClass = ProjectRegistry.getInstance().getClassByName(name);
					Item item = (Item)viewletClass.newInstance();
					item.readItem(context, node);
					children.add(item);
				}
				if (stop) break;
			}
		}
	}

	// decodes an encrypted string constant
	private static String decode(String value)
	{
		// Each character is XORed with a key picked by its position modulo 5, so index 7 uses the
		// third key, 52. The result is interned.
		char[] cs = value.toCharArray();
		for (int n = 0; n < cs.length; n++)
		{
			int key;
			switch (n % 5)
			{
				case 0:
					key = 20;
					break;
				case 1:
					key = 95;
					break;
				case 2:
					key = 52;
					break;
				case 3:
					key = 33;
					break;
				default:
					key = 2;
					break;
			}
			cs[n] = (char)(cs[n] ^ key);
		}
		return new String(cs).intern();
	}
}
