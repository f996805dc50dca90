/*
 * Groups a GroupShape with an optional TextViewlet and an optional AbstractMovieItem. getBounds
 * covers only the second and third items. Serialization likewise covers only those two: each is
 * wrapped in a container element holding one child named by the item's class name. On reading, the
 * class is resolved by that name through ProjectManager and a new instance is created. The first
 * item is set only through the constructor.
 */
package com.lorrodor.shasta.model;
import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.view.TextViewlet;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Rectangle;

import org.jdom.Element;

public class ViewletPair implements XmlSerializer
{
	private GroupShape first;
	private TextViewlet second;
	private AbstractMovieItem third;
	
	/**
	 * Index 1 names the container for the text item and index 0 names the container for the third
	 * item.
	 */
	private static final String[] ELEMENT_NAMES;
	
	static
	{
		
		ELEMENT_NAMES = new String[2];
		ELEMENT_NAMES[0] = decode("");
		ELEMENT_NAMES[1] = decode("");
		
	}
	
	public ViewletPair(GroupShape first)
	{
		this(first, null, null);
	}
	
	public ViewletPair(GroupShape first, TextViewlet second, AbstractMovieItem third)
	{
		// assign values.
		this.first = first;
		this.second = second;
		this.third = third;
	}
	
	public GroupShape getFirst()
	{
		return this.first;
	}
	
	public TextViewlet getSecond()
	{
		return this.second;
	}
	
	public void setSecond(TextViewlet second)
	{
		this.second = second;
	}
	
	public AbstractMovieItem getThird()
	{
		return this.third;
	}
	
	public void setThird(AbstractMovieItem third)
	{
		this.third = third;
	}
	
	/**
	 * Returns null when both the second and third items are null; otherwise it returns one item's
	 * bounds or their union. For example, text at (0,0,10,10) and a third item at (5,5,10,10) give
	 * (0,0,15,15).
	 */
	public Rectangle getBounds()
	{
		Rectangle bounds = null;
		
		// start with the text bounds.
		if (this.second != null)
		{
			bounds = this.second.getBounds();
		}
		
		// if panels exists, union the panels region.
		if (this.third != null)
		{
			// get first bounds.
			if (bounds == null)
			{
				bounds = this.third.getBounds();
			}else{
				bounds = bounds.union(this.third.getBounds());
			}
		}
		
		// return bounds.
		return bounds;
	}
	
	/**
	 * Each container is attached to the node before the item writes into its child element; an
	 * absent item writes no container.
	 */
	@Override
	public void writeItem(DocumentItem parent, Element node)
	{
		
		if (this.second != null)
		{
			Element ele = new Element(ELEMENT_NAMES[1]);
			node.addContent(ele);
			
			Element child = new Element(this.second.getClassName());
			ele.addContent(child);
			
			this.second.writeItem(parent, child);
		}
		
		if (this.third != null)
		{
			Element ele = new Element(ELEMENT_NAMES[0]);
			node.addContent(ele);
			
			Element child = new Element(this.third.getClassName());
			ele.addContent(child);
			
			this.third.writeItem(parent, child);
		}
	}
	
	/**
	 * Only the first child of each container is read. Its class is looked up by element name and
	 * created with newInstance, which needs an accessible no-argument constructor. When a
	 * container is absent, the existing field keeps its current value.
	 */
	@Override
	public void readItem(DocumentItem parent, Element node) throws Exception
	{
		// get text node.
		Element text = node.getChild(ELEMENT_NAMES[1]);
		
		// if found, load.
		if (text != null)
		{
			Element ele = XmlValueConverter.getFirstChild(text);
			
			if (ele != null)
			{
				String name = ele.getName();
				
				this.second = (TextViewlet)ProjectManager.getInstance().getClassByName(name).newInstance();
				
				this.second.readItem(parent, ele);
			}
		}
		
		// get panels node.
		Element panels = node.getChild(ELEMENT_NAMES[0]);
		
		// if found, load.
		if (panels != null)
		{
			Element ele = XmlValueConverter.getFirstChild(panels);
			
			if (ele != null)
			{
				String name = ele.getName();
				
				this.third = (AbstractMovieItem)ProjectManager.getInstance().getClassByName(name).newInstance();
				this.third.readItem(parent, ele);
			}
		}
	}
	
	// decodes a masked string.
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		// Uses the same five-key repeating XOR cycle as the other classes but with its own keys,
		// and it has no extra single-character step.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 112;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 79;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
