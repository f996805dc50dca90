package com.lorrodor.shasta.db;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.List;

import org.jdom.Element;

public class Wrapper
	extends Component2
{
	//
	// Class variables
	//
	public static final String elementName = unscramble(toScrambledChars(""));
	private static final String label = ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	public static final String indexAttr = unscramble(toScrambledChars(""));
	private static String childTag = unscramble(toScrambledChars(""));

	private int index = 1;

	/**
	 * The wrapped component.
	 */
	private Component2 child;

	/**
	 * Empty constructor.
	 */
	public Wrapper()
	{
	}

	/**
	 * Creates a wrapper around the given component.
	 */
	public Wrapper(int index, Component2 c)
	{
		this.index = index;
		this.child = c;
	}

	@Override
	public Object clone()
	{
		Wrapper c = (Wrapper) super.clone();
		if (child != null) {
			c.child = (Component2) child.clone();
		}
		return c;
	}

	/**
	 * Returns this component's XML element name.
	 * @return This component's XML element name.
	 */
	@Override
	public String getElementName()
	{
		return elementName;
	}

	/**
	 * Returns this component's label.
	 * @return This component's label.
	 */
	@Override
	public String getLabel()
	{
		return label;
	}

	/**
	 * Returns this component's description.
	 * @return This component's description.
	 */
	@Override
	public String getDescription()
	{
		return Wrapper.label;
	}

	/**
	 * Returns the child index.
	 */
	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	/**
	 * Returns the child component of this wrapper.
	 */
	public Component2 getChild()
	{
		return child;
	}

	public void setChild(Component2 child)
	{
		this.child = child;
	}

	/**
	 * Persist this instance's data into the specified node.
	 * @param node The node being written to.
	 */
	@Override
	public void writeItem(DocumentItem archive, Element node)
	{
		node.setAttribute(indexAttr, Integer.toString(index));
		if (child != null) {
			Element child = new Element(childTag);
			node.addContent(child);
			this.child.writeItem(archive, child);
		}
	}

	/**
	 * Initialize this instance from the specified archive node.
	 * @param node The node being read from.
	 */
	@Override
	public void readItem(DocumentItem archive, Element node) throws Exception
	{
		this.index = XmlUtils.getAttributeInt(node, indexAttr, 1);

		List children = node.getChildren();
		if ((children != null) && (children.size() > 0)) {
			Element child = (Element) children.get(0);
			Component2 c = Component2.create(child.getName());
			if (c != null) {
				c.readItem(archive, child);
				this.child = c;
			}
		}
	}

	private static char[] toScrambledChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 10);
		}

		return chars;
	}

	private static String unscramble(char[] chars)
	{
		for (int i = 0, t = chars.length; i < t; i++) {
			switch (i % 5) {
				case 0:		chars[i] = (char) (chars[i] ^ 58); continue;
				case 1:		chars[i] = (char) (chars[i] ^ 90); continue;
				case 2:		chars[i] = (char) (chars[i] ^ 53); continue;
				case 3:		chars[i] = (char) (chars[i] ^ 99); continue;
				case 4:		chars[i] = (char) (chars[i] ^ 10); continue;
			}
		}

		return new String(chars).intern();
	}
}
