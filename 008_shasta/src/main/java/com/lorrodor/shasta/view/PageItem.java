/*
 * Pairs a label and an optional text block with the DiagramCanvas that contains them. Only the
 * block is persisted: writeItem wraps it in a block element whose single child is named after the
 * block's type name. readItem reverses this by instantiating that class by name through
 * ProjectManager and letting the new block read itself. The page and the label are not written to
 * or read from the element.
 */
package com.lorrodor.shasta.view;

import java.awt.Rectangle;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

public class PageItem implements XmlSerializer
{
	private static final String BLOCK_ELEMENT = decode("");

	private DiagramCanvas page; // the page that contains this item
	private String label;
	private TextViewlet block;

	/**
	 * Starts with an empty label and no block.
	 */
	public PageItem(DiagramCanvas page)
	{
		this(page, "", null);
	}

	public PageItem(DiagramCanvas page, String label, TextViewlet viewItem)
	{
		this.page = page;
		this.label = label;
		setBlock(viewItem);
	}

	public DiagramCanvas getPage()
	{
		return this.page;
	}

	public TextViewlet getBlock()
	{
		return this.block;
	}

	/**
	 * Null is allowed and clears the block; a non-null block is raised to z-order 400.
	 */
	public void setBlock(TextViewlet block)
	{
		this.block = block;
		if (this.block != null)
		{
			this.block.setZOrder(400);
		}
	}

	public String getLabel()
	{
		return this.label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * Returns null when there is no block, so callers must check for it.
	 */
	public Rectangle getBounds()
	{
		if (this.block != null)
		{
			return this.block.getBounds();
		}
		return null;
	}

	@Override
	public void writeItem(DocumentItem doc, Element node)
	{
		if (this.block != null)
		{
			Element itemNode = new Element(BLOCK_ELEMENT);
			node.addContent(itemNode);
			Element viewNode = new Element(this.block.getTypeName());
			itemNode.addContent(viewNode);
			this.block.writeItem(doc, viewNode);
		}
	}

	/**
	 * The child element's name is taken as a class name, and that class must have a no-argument
	 * constructor and be a TextViewlet, or newInstance or the cast fails. If there is no block
	 * element or no child inside it, the current block is kept.
	 */
	@Override
	public void readItem(DocumentItem doc, Element node) throws Exception
	{
		Element itemNode = node.getChild(BLOCK_ELEMENT);
		if (itemNode != null)
		{
			Element viewNode = XmlUtils.getFirstChild(itemNode);
			if (viewNode != null)
			{
				String className = viewNode.getName();
				this.block = (TextViewlet) ProjectManager.getInstance().classForName(className).newInstance();
				this.block.readItem(doc, viewNode);
			}
		}
	}

	// string constants are stored XOR-encoded
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 19;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 33;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
