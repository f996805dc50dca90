/*
 * Serializes a named entry that may carry a ToolItem action and a ViewletSpec to and from a JDOM
 * element. writeItem puts the name in an attribute and each non-null part in its own child
 * element, and readItem reverses this. When the action child is missing, readItem builds an action
 * from the default type instead. Element and attribute names come from the names array filled by
 * the static initializer, so reading and writing must use the same indexes.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.config.ToolItem;

import org.jdom.Element;

public class ViewletItem implements XmlSerializer
{
	public static final String TYPE_NAME;

	private static final String ATTR_NAME;

	private String 				name;
	private ToolItem				action;
	private ViewletSpec			viewlet;

	// [0] viewlet element, [1] action element, [2] action type attribute, [3] default action type
	private static String[]		names;

	public String getTypeName()
	{
		return TYPE_NAME;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public ViewletSpec getViewlet()
	{
		return this.viewlet;
	}

	public void setViewlet(ViewletSpec viewlet)
	{
		this.viewlet = viewlet;
	}

	public ToolItem getAction()
	{
		return this.action;
	}

	public void setAction(ToolItem action)
	{
		this.action = action;
	}

	public void writeItem(DocumentItem node, Element element)
	{
		element.setAttribute(ATTR_NAME, this.name);

		// Writes the action before the viewlet, but readItem finds each child by name, so nothing
		// depends on this order.
		if (this.action != null)
		{
			Element actionElement = new Element(names[1]);
			this.action.writeItem(node, actionElement);
			element.addContent(actionElement);
		}

		if (this.viewlet != null)
		{
			Element viewletElement = new Element(names[0]);
			this.viewlet.writeItem(node, viewletElement);
			element.addContent(viewletElement);
		}
	}

	public void readItem(DocumentItem node, Element element) throws Exception
	{
		// A missing name attribute reads as the empty string, not null.
		this.name = element.getAttributeValue(ATTR_NAME, "");

		// The cast means readItem works only when the document item is a PageDocument; any other
		// type throws ClassCastException.
		PageDocument baseNode = (PageDocument)node;

		Element actionElement = element.getChild(names[1]);
		if (actionElement != null)
		{
			// The action type comes from the attribute at names[2]. If LoggerFactory.stopFlag is
			// nonzero after the read, the result is replaced by a fresh action of the default
			// type.
			this.action = ToolItem.create(baseNode, actionElement.getAttributeValue(names[2]));
			this.action.readItem(baseNode, actionElement);
			if (LoggerFactory.stopFlag == 0) {}
			else
			{
				this.action = ToolItem.create(baseNode, names[3]);
			}
		}
		else
		{
			// With no action child, an action of the default type is created rather than keeping
			// whatever action was set before.
			this.action = ToolItem.create(baseNode, names[3]);
		}

		Element viewletElement = element.getChild(names[0]);
		// With no viewlet child, the field keeps its earlier value rather than being reset to
		// null.
		if (viewletElement != null)
		{
			this.viewlet = new ViewletSpec();
			this.viewlet.readItem(node, viewletElement);
		}
	}

	/**
	 * Builds ATTR_NAME, TYPE_NAME and the four names entries by XORing each char with the key char
	 * at i mod 5 and interning the result; names is assigned only after all four entries are
	 * filled.
	 */
	static
	{
		    // names are stored XOR-encoded
		    char[] toCharArray = "".toCharArray();
		    
		    for (int i = 0; i < toCharArray.length; i++) {
		      toCharArray[i] = ((char)(toCharArray[i] ^ "1\"\u0016|&".charAt(i % 5)));
		    }
		    
		    ATTR_NAME = new String(toCharArray).intern();
		    toCharArray = "".toCharArray();
				
		    for (int i = 0; i < toCharArray.length; i++) {
		      toCharArray[i] = ((char)(toCharArray[i] ^ "1\"\u0016|&".charAt(i % 5)));
		    }
		    TYPE_NAME = new String(toCharArray).intern();

		    String[] decoded = new String[4];
		    for (int n = 0; n < decoded.length; n++) {
		      toCharArray = "".toCharArray();
		      for (int i = 0; i < toCharArray.length; i++) {
		        toCharArray[i] = ((char)(toCharArray[i] ^ "1\"\u0016|&".charAt(i % 5)));
		      }
		      decoded[n] = new String(toCharArray).intern();
		    }
		    names = decoded;
	}
}
