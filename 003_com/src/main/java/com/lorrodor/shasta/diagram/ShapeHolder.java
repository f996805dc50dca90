/*
 * Wraps a single optional TextViewlet shape for a LabelNode owner and stores it to and from XML.
 * writeItem nests an element named by the shape's type name inside a shapeTag wrapper. readItem
 * passes that name to ProjectRegistry to get the class, creates an instance, and then has the
 * shape read its own data.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Rectangle;

import org.jdom.Element;

public class ShapeHolder implements XmlSerializer
{
	private static final String shapeTag = decode("");

            ///// Properties /////

	private LabelNode owner;
	private String name;
	private TextViewlet shape;

	public ShapeHolder(LabelNode owner)
	{
		this(owner, "", null);
	}
	
	public ShapeHolder(LabelNode owner, String name, TextViewlet shape)
	{
		this.owner = owner;
		this.name = name;
		this.shape = shape;
	}
	
	public LabelNode getOwner()
	{
		return owner;
	}
	
	public TextViewlet getShape()
	{
		return shape;
	}
	
	public void setShape(TextViewlet shape)
	{
		this.shape = shape;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Returns null when no shape is set.
	 */
	public Rectangle getBounds()
	{
		if (shape != null) return shape.getBounds();
		return null;
	}

	@Override
	public void writeItem(DocumentItem context, Element parent)
	{
		// Nothing at all is written when there is no shape.
		if (shape != null)
		{
			Element e = new Element(shapeTag);
			parent.addContent(e);
			Element s = new Element(shape.getTypeName());
			e.addContent(s);
			shape.writeItem(context, s);
		}
	}

	@Override
	public void readItem(DocumentItem context, Element parent) throws Exception
	{
		// When the wrapper or its first child is missing, the current shape is left as it was. The
		// looked-up class needs a no-argument constructor for newInstance.
		Element e = parent.getChild(shapeTag);
		if (e != null)
		{
			Element s = XmlUtils.getFirstChild(e);
			if (s != null)
			{
				String typeName = s.getName();
				Class viewletClass = ProjectRegistry.getInstance().getClassByName(typeName);
				shape = (TextViewlet)viewletClass.newInstance();
				shape.readItem(context, s);
			}
		}
	}

	// decodes an encrypted string constant
	private static String decode(String value)
	{
		char[] cs = value.toCharArray();
		// Each character is XORed with a key chosen by its position modulo 5, so index 4 uses 83.
		// The result is interned.
		for (int n = 0; n < cs.length; n++)
		{
			int key;
			switch (n % 5)
			{
				case 0:
					key = 20;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 7;
					break;
				default:
					key = 83;
					break;
			}
			cs[n] = (char)(cs[n] ^ key);
		}
		return new String(cs).intern();
	}
}
