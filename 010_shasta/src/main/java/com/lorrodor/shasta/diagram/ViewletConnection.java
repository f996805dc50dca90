/*
 * Ties a Table source to an optional RichTextViewlet connector and an optional BaseElement
 * destination. getBounds merges their rectangles. Only connector and destination are serialized:
 * each is wrapped in a tag element holding a child named by the item's type name. readItem
 * rebuilds each one by asking DocumentManager for the class registered under that child name,
 * instantiating it with newInstance and then reading into it. The source is neither written nor
 * read and stays as given to the constructor.
 */
package com.lorrodor.shasta.diagram;

import java.awt.Rectangle;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

public class ViewletConnection implements XmlSerializer
{
	private Table source;
	private RichTextViewlet connector;
	private BaseElement destination;

	/**
	 * Index 1 names the connector wrapper and index 0 the destination wrapper, in both writeItem
	 * and readItem.
	 */
	private static final String[] tagNames;

	/**
	 * Decodes each code once at class load into tagNames, which has the same length as codes.
	 */
	static
    {
		String[] codes = new String[] {
		    "",
			"",
	    };

		tagNames = new String[codes.length];
		for (int i = 0; i < tagNames.length; i++)
		{
			tagNames[i] = xorDecode(codes[i]);
		}
    }


	/**
	 * Leaves connector and destination null, so getBounds returns null and writeItem writes
	 * nothing until they are set.
	 */
	public ViewletConnection(Table table)
	{
		this(table, null, null);
	}


	public ViewletConnection(Table table, RichTextViewlet connectorViewlet, BaseElement element)
	{
		source = table;
		connector = connectorViewlet;
		destination = element;
	}


	public Table getSource()
	{
		return source;
	}


	public RichTextViewlet getConnector()
	{
		return connector;
	}


	public void setConnector(RichTextViewlet connectorViewlet)
	{
		connector = connectorViewlet;
	}


	public BaseElement getDestination()
	{
		return destination;
	}


	public void setDestination(BaseElement element)
	{
		destination = element;
	}


	/**
	 * With neither part it returns null. With both it returns the union, for example connector
	 * (0,0,10,10) and destination (20,0,5,5) give (0,0,25,10). With only a destination, its bounds
	 * are returned directly unless Page.quickMode is set, in which case they are unioned with
	 * themselves first.
	 */
	public Rectangle getBounds()
	{
		Rectangle rect = null;
		if (connector != null)
		{
			rect = connector.getBounds();
		}

		if (destination != null)
		{
			if (rect == null)
			{
				rect = destination.getBounds();
				if (!Page.quickMode)
				{
					return rect;
				}
			}
			rect = rect.union(destination.getBounds());
		}
		return rect;
	}


	@Override
	public void writeItem(DocumentItem root, Element parent)
	{
		if (connector != null)
		{
			Element parentElement = new Element(tagNames[1]);
			parent.addContent(parentElement);

			Element childElement = new Element(connector.getTypeName());
			parentElement.addContent(childElement);

			connector.writeItem(root, childElement);
		}

		if (destination != null)
		{
			Element parentElement = new Element(tagNames[0]);
			parent.addContent(parentElement);

			Element childElement = new Element(destination.getTypeName());
			parentElement.addContent(childElement);

			destination.writeItem(root, childElement);
		}
	}


	/**
	 * Only the first child of each wrapper is used. A missing wrapper or child leaves the current
	 * field as it is.
	 */
	@Override
	public void readItem(DocumentItem root, Element parent) throws Exception
	{
		Element parentElement = parent.getChild(tagNames[1]);
		if (parentElement != null)
		{
			Element childElement = XmlUtils.getFirstChild(parentElement);
			if (childElement != null)
			{
				String typeName = childElement.getName();
				connector = (RichTextViewlet)DocumentManager.getInstance().getClassByName(typeName).newInstance();
				connector.readItem(root, childElement);
			}
		}

		parentElement = parent.getChild(tagNames[0]);
		if (parentElement != null)
		{
			Element childElement = XmlUtils.getFirstChild(parentElement);
			if (childElement != null)
			{
				String typeName = childElement.getName();
				destination = (BaseElement)DocumentManager.getInstance().getClassByName(typeName).newInstance();
				destination.readItem(root, childElement);
			}
		}
	}


	/**
	 * XORs each char with a mask that repeats every five positions, for example index 5 uses
	 * masks[0] = 0x19, then interns the result.
	 */
	private static String xorDecode(String s)
	{
	    char[] chars = s.toCharArray();
	    char[] masks = new char[] { 0x19, 0x5F, 0x48, 0x79, 0x49 };
	    int len = chars.length;
	    for (int i = 0; i < len; i++)
	    {
		    chars[i] ^= masks[i % masks.length];
	    }

		return new String(chars).intern();
	}
}
