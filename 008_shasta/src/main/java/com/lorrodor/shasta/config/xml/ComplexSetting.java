package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.settings.xml.config.Configurable;
import com.lorrodor.shasta.settings.xml.config.model.types.Category;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.ArrayList;

import org.jdom.Element;

/**
 * This is a specialization of ConfigNode that is used to support the
 * Configurable interface.  This class will keep on loading child ConfigNode
 * types as it encounters them under this config tag.
 */
public class ComplexSetting extends ConfigNode implements Configurable
{
	public static final String TYPE_NAME;
	private static final String[] NAMES;

	/** Value of the first attribute read from the element. */
	private String nameValue;

	/** Value of the second attribute read from the element. */
	private String typeValue;

	/** Value of the third attribute read from the element. */
	private String valueText;

	/**
	 * Category read from the fourth attribute; unknown values are kept
	 * as the "other" category.
	 */
	private Category choice;

	/**
	 * A collection of ConfigNode subclass objects.
	 */
	private ArrayList children = new ArrayList();

	static
	{
		TYPE_NAME = xorString("".toCharArray());
		String[] names = new String[4];
		for (int index = 0; index < names.length; ++index)
		{
			names[index] = xorString("".toCharArray());
		}
		NAMES = names;
	}

	/**
	 * Called by the base ConfigNode class to figure out what class of objects
	 * this class is responsible to load.
	 *
	 * @return the type name handled by this node
	 */
	@Override
	public String getTypeName()
	{
		return TYPE_NAME;
	}

	/**
	 * Called to load the contents of this element from the config file.
	 */
	@Override
	public void load(Element element) throws Exception
	{
		nameValue = XmlUtils.getAttributeString(element, NAMES[0], "");
		typeValue = XmlUtils.getAttributeString(element, NAMES[1], "");
		valueText = XmlUtils.getAttributeString(element, NAMES[2], "");
		choice = (Category) readEnum(element, NAMES[3], Category.other);
		if (choice == Category.other)
		{
			String otherValue = XmlUtils.getAttributeString(element, NAMES[3], "");
			choice.setOtherValue(otherValue);
		}
		loadChildren(element);
	}

	/**
	 * This is the method that will be called by the base class as the
	 * child elements are encountered.
	 */
	@Override
	protected void addChild(ConfigNode node)
	{
		children.add(node);
	}

	/**
	 * This is a property accessor for the name value.
	 *
	 * @return String nameValue
	 */
	public String getName()
	{
		return nameValue;
	}

	private static String xorString(char[] chars)
	{
		for (int i = 0; i < chars.length; ++i)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 14;
					break;
				case 1:
					key = 36;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 88;
					break;
				default:
					key = 32;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
