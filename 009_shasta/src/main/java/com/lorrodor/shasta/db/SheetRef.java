package com.lorrodor.shasta.db;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.diagram.Branch;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Component representing a reference to a sheet.
 */
public class SheetRef
	extends Component2
{
	//
	// Class variables
	//
	public static final String elementName = unscramble(toScrambledChars(""));
	public static final String indexAttr = unscramble(toScrambledChars(""));
	private static final String label = ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	public static final Icon icon2 = ResourceManager.getInstance().loadIcon(unscramble(toScrambledChars("")));
	private static String[] strings = {
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
	};

	//
	// Instance variables
	//
	private int index;
	private transient Node sheet;

	/**
	 * Empty constructor.
	 */
	public SheetRef()
	{
		index = -1;
	}

	/**
	 * Main constructor
	 */
	public SheetRef(int index)
	{
		this.index = index;
	}

	@Override
	public Object clone()
	{
		SheetRef c = (SheetRef) super.clone();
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
	 * Returns the sheet index.
	 */
	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
		sheet = null;
	}

	/**
	 * Returns the sheet this component references.
	 */
	public Node getSheet()
	{
		if (sheet == null) {
			Branch branch = getModel();

			if (branch != null) {
				Node shape = branch.getParent();

				if (shape != null) {
					Page node = (Page) shape.findAncestor(Page.class);

					if (node != null) {
						sheet = node.getChild(index);
					}
				}
			}
		}

		return sheet;
	}

	/**
	 * Returns this component's description.
	 * @return This component's description.
	 */
	@Override
	public String getDescription()
	{
		Node shape = getSheet();

		if (shape != null) {
			Application app = Application.getInstance();

			if (app.getStoredFlag()) {
				return label + strings[1] + shape.getId() + strings[0] + shape.getName();
			}
			else {
				return label + strings[1] + shape.getName();
			}
		}

		return label;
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
		return icon2;
	}

	private static char[] toScrambledChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 57);
		}

		return chars;
	}

	private static String unscramble(char[] chars)
	{
		for (int i = 0, t = chars.length; i < t; i++) {
			switch (i % 5) {
				case 0:		chars[i] = (char) (chars[i] ^ 35); continue;
				case 1:		chars[i] = (char) (chars[i] ^ 85); continue;
				case 2:		chars[i] = (char) (chars[i] ^ 49); continue;
				case 3:		chars[i] = (char) (chars[i] ^ 28); continue;
				case 4:		chars[i] = (char) (chars[i] ^ 57); continue;
			}
		}

		return new String(chars).intern();
	}
}
