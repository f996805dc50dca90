package com.lorrodor.shasta.settings.xml.option;

import com.lorrodor.shasta.settings.xml.config.Configurable;
import com.lorrodor.shasta.config.xml.ConfigNode;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.Node;

import org.jdom.Element;

/**
 * This is a specialization of ConfigNode that is used to support the
 * Configurable interface.  It reads a boolean and a numeric attribute.
 */
public class NumericSetting extends ConfigNode implements Configurable
{
	/** Boolean attribute stored within a NumericSetting instance. */
	protected boolean enabled;

	/** Numeric value stored within a NumericSetting instance. */
	protected double amount;
	
	/** A shared flag. */
	public static boolean sharedFlag;
    
	/** Attribute name used to look up the boolean value from the xml. */
	private static final String ENABLED_ATTR = calculateJavaLiteral();

	/**
	 * Called to load the contents of this element from the config file.
	 */
	@Override
	public void load(Element e) throws Exception
	{
		boolean trueValue = sharedFlag;
        enabled = XmlUtils.getAttributeBoolean(e, ENABLED_ATTR, false);
		amount = XmlUtils.getAttributeDouble(e, "", 0.0);
		if (trueValue)
		{
			final int num = Node.globalCounter + 1;
			Node.globalCounter = num;
		}
	}

	/**
	 * Decodes the attribute name.
	 */
    private static String calculateJavaLiteral()
    {
		final char[] charset = "".toCharArray();
		for (int i = 0; i < charset.length; ++i)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 95;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 24;
					break;
			}
			charset[i] = (char) (charset[i] ^ key);
		}
        return new String(charset).intern();
    }
}
