/*
 * Pairs a text value with a boolean flag, stores both as attributes of one XML element, and offers
 * a field-by-field copy through clone.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class TextFlag implements XmlSerializer, Cloneable
{
	public static final String valueAttr=decode("");
	public static final String flagAttr=decode("");

	private boolean flag = false;
	private String text = "";

	public TextFlag()
	{
	}

    @Override
    public Object clone()
    {
        TextFlag o = null;

        //call super cloning
        try
        {
            // Because the class implements Cloneable, Object.clone does not throw here; the catch
            // reports the exception and the method then returns null.
            o = (TextFlag)super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            ExceptionHandler.getInstance().reportException(e);
        }

		return o;
    }

	public boolean isFlag()
	{
		return flag;
	}

	public void setFlag(boolean value)
	{
		flag = value;
	}

	public String getText()
	{
		return text;
	}
	
	public void setText(String t)
	{
		text = t;
	}

	@Override
	public void writeItem(DocumentItem context, Element parent)
	{
		parent.setAttribute(valueAttr, text);
		parent.setAttribute(flagAttr, Boolean.toString(flag));
	}

	@Override
	public void readItem(DocumentItem context, Element parent) throws Exception
    {
		// JDOM returns null for a missing attribute, so text can become null even though the field
		// starts as an empty string. The flag defaults to false.
		text = parent.getAttributeValue(valueAttr);
		flag = XmlUtils.getAttributeBoolean(parent, flagAttr, false);
	}

	// decodes an encrypted string constant
	private static String decode(String value)
	{
		char[] cs = value.toCharArray();
		// Each character is XORed with a key chosen by its position modulo 5, so index 2 uses 124.
		// The result is interned.
		for (int n = 0; n < cs.length; n++)
		{
			int key;
			switch (n % 5)
			{
				case 0:
					key = 28;
					break;
				case 1:
					key = 115;
					break;
				case 2:
					key = 124;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 125;
					break;
			}
			cs[n] = (char)(cs[n] ^ key);
		}
		return new String(cs).intern();
	}
}
