package com.lorrodor.shasta.db;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.diagram.Branch;
import com.lorrodor.shasta.diagram.ItemList;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.jdom.Element;

public class ItemRef
	extends Component2
{
	//
	// Class variables
	//
	public static final String elementName = unscramble(toScrambledChars(""));
	public static final String indexAttr = unscramble(toScrambledChars(""));
	private static final String label = ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	public static final Icon icon5 = ResourceManager.getInstance().loadIcon(unscramble(toScrambledChars("")));
	private static String[] strings = {
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
	};

	//
	// Instance variables
	//
	private int index = -1;
	private transient PageNode item = null;

	@Override
	public Object clone()
	{
		ItemRef c = (ItemRef) super.clone();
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
		PageNode item = getItem();
		if (item != null) {
			return label + strings[0] + item.getName();
		}
		else {
			return label + strings[1] + index;
		}
	}

	/**
	 * Method getIndex.
	 * @return int
	 */
	public int getIndex()
	{
		return index;
	}

	/**
	 * Method setIndex.
	 * @param index int
	 */
	public void setIndex(int index)
	{
		this.index = index;
		item = null;
	}

	/**
	 * Returns the item this component references.
	 */
	public PageNode getItem()
	{
		if (item == null) {
			Branch branch = getModel();

			if (branch != null) {
				Node shape = branch.getParent();

				if (shape != null) {
					ItemList list = (ItemList) shape.findAncestor(ItemList.class);

					if (list != null) {
						item = list.getItemAt(index);
					}
				}
			}
		}

		return item;
	}

	/**
	 * Persist this instance's data into the specified node.
	 * @param node The node being written to.
	 */
	@Override
	public void writeItem(DocumentItem archive, Element node)
	{
		node.setName(elementName);
		node.setAttribute(indexAttr, Integer.toString(index));
	}

	/**
	 * Initialize this instance from the specified archive node.
	 * @param node The node being read from.
	 */
	@Override
	public void readItem(DocumentItem archive, Element node) throws Exception
	{
		index = XmlUtils.getAttributeInt(node, indexAttr, -1);
	}

	@Override
	public Icon getIcon()
	{
		return icon5;
	}

	private static char[] toScrambledChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 95);
		}

		return chars;
	}

	private static String unscramble(char[] chars)
	{
		for (int i = 0, t = chars.length; i < t; i++) {
			switch (i % 5) {
				case 0:		chars[i] = (char) (chars[i] ^ 69); continue;
				case 1:		chars[i] = (char) (chars[i] ^ 91); continue;
				case 2:		chars[i] = (char) (chars[i] ^ 11); continue;
				case 3:		chars[i] = (char) (chars[i] ^ 107); continue;
				case 4:		chars[i] = (char) (chars[i] ^ 95); continue;
			}
		}

		return new String(chars).intern();
	}
}
