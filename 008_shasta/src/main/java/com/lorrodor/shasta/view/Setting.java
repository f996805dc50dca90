/*
 * Holds an enabled flag and a string value, stored as two attributes on one element. clone gives a
 * shallow copy, and because the value is an immutable String the copy and the original can change
 * independently.
 */
package com.lorrodor.shasta.view;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.util.XmlUtils;

public class Setting implements XmlSerializer, Cloneable
{
	public static final String ENABLED_ATTRIBUTE = decode("");
	public static final String VALUE_ATTRIBUTE = decode("");

	private boolean enabled;
	private String value = "";

	/**
	 * Starts disabled, and the value starts as an empty string.
	 */
	public Setting()
	{
		this.enabled = false;
	}

	@Override
	public Object clone()
	{
		Setting setting = null;
		try
		{
			// Setting implements Cloneable, so Object.clone does not throw here; the catch would
			// report the error and return null.
			setting = (Setting) super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			ExceptionReporter.getInstance().report(ex);
		}
		return setting;
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public String getValue()
	{
		return this.value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	@Override
	public void writeItem(DocumentItem doc, Element node)
	{
		node.setAttribute(VALUE_ATTRIBUTE, this.value);
		node.setAttribute(ENABLED_ATTRIBUTE, Boolean.toString(this.enabled));
	}

	@Override
	public void readItem(DocumentItem doc, Element node) throws Exception
	{
		// JDOM returns null for a missing attribute, so value can become null after reading. A
		// missing enabled attribute reads as false.
		this.value = node.getAttributeValue(VALUE_ATTRIBUTE);
		this.enabled = XmlUtils.getAttributeBoolean(node, ENABLED_ATTRIBUTE, false);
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
					key = 22;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 3;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
