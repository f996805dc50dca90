package com.lorrodor.shasta.db;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public class CodeBlock
	extends Component2
{
	//
	// Class variables
	//
	public static final String elementName = unscramble(toScrambledChars(""));
	public static final String nameAttr = unscramble(toScrambledChars(""));
	public static final String languageAttr = unscramble(toScrambledChars(""));
	private static final String label = ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	public static final Icon icon4 = ResourceManager.getInstance().loadIcon(unscramble(toScrambledChars("")));

	//
	// Instance variables
	//
	private String name = "";
	private String language = "";
	private String code = "";
	private static String separator = unscramble(toScrambledChars(""));

	/**
	 * Main constructor
	 */
	public CodeBlock()
	{
		name = "";
		language = "";
		code = "";
	}

	@Override
	public Object clone()
	{
		CodeBlock c = (CodeBlock) super.clone();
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
		return label + separator + name;
	}

	/**
	 * Returns the name of this block. Initial value "".
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the name of this block.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Returns the language of this block. Initial value "".
	 */
	public String getLanguage()
	{
		return language;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	/**
	 * Returns the code of this block. Initial value "".
	 */
	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	/**
	 * Persist this instance's data into the specified node.
	 * @param node The node being written to.
	 */
	@Override
	public void writeItem(DocumentItem archive, Element node)
	{
		node.setName(elementName);
		node.setAttribute(nameAttr, name);
		node.setAttribute(languageAttr, language);
		node.addContent(new CDATA(code));
	}

	/**
	 * Initialize this instance from the specified archive node.
	 * @param node The node being read from.
	 */
	@Override
	public void readItem(DocumentItem archive, Element node) throws Exception
	{
		this.name = XmlUtils.getAttributeString(node, nameAttr, "");
		this.language = XmlUtils.getAttributeString(node, languageAttr, "");

		code = node.getText();
		if (code == null) {
			code = "";
		}
	}

	@Override
	public Icon getIcon()
	{
		return icon4;
	}

	private static char[] toScrambledChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 91);
		}

		return chars;
	}

	private static String unscramble(char[] chars)
	{
		for (int i = 0, t = chars.length; i < t; i++) {
			switch (i % 5) {
				case 0:		chars[i] = (char) (chars[i] ^ 70); continue;
				case 1:		chars[i] = (char) (chars[i] ^ 18); continue;
				case 2:		chars[i] = (char) (chars[i] ^ 81); continue;
				case 3:		chars[i] = (char) (chars[i] ^ 2); continue;
				case 4:		chars[i] = (char) (chars[i] ^ 91); continue;
			}
		}

		return new String(chars).intern();
	}
}
