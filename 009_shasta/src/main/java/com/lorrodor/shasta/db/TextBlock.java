package com.lorrodor.shasta.db;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public class TextBlock
	extends Component2
{
	//
	// Class variables
	//
	public static final String elementName = unscramble(toScrambledChars(""));
	private static final String label = ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	public static final Icon icon6 = ResourceManager.getInstance().loadIcon(unscramble(toScrambledChars("")));

	//
	// Instance variables
	//
	private String text = "";

	/**
	 * Main constructor
	 */
	public TextBlock()
	{
		text = "";
	}

	@Override
	public Object clone()
	{
		TextBlock c = (TextBlock) super.clone();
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
		return label;
	}

	/**
	 * Returns the text of this block. Initial value "".
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * Sets the text of this block.
	 */
	public void setText(String text)
	{
		this.text = text;
	}

	/**
	 * Persist this instance's data into the specified node.
	 * @param node The node being written to.
	 */
	@Override
	public void writeItem(DocumentItem archive, Element node)
	{
		node.setName(TextBlock.elementName);
		node.addContent(new CDATA(this.text));
	}

	/**
	 * Initialize this instance from the specified archive node.
	 * @param node The node being read from.
	 */
	@Override
	public void readItem(DocumentItem archive, Element node) throws Exception
	{
		this.text = node.getText();
		if (this.text == null) {
			this.text = "";
		}
	}

	@Override
	public Icon getIcon()
	{
		return icon6;
	}

	private static char[] toScrambledChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 16);
		}

		return chars;
	}

	private static String unscramble(char[] chars)
	{
		for (int i = 0, t = chars.length; i < t; i++) {
			switch (i % 5) {
				case 0:		chars[i] = (char) (chars[i] ^ 86); continue;
				case 1:		chars[i] = (char) (chars[i] ^ 4); continue;
				case 2:		chars[i] = (char) (chars[i] ^ 19); continue;
				case 3:		chars[i] = (char) (chars[i] ^ 27); continue;
				case 4:		chars[i] = (char) (chars[i] ^ 16); continue;
			}
		}

		return new String(chars).intern();
	}
}
