/*
 * Holds five independent boolean options and saves them as XML attributes on a given element.
 * readItem restores each option, defaulting to false when its attribute is absent, and
 * hasAnyOption reports whether any of the first three is on.
 */
package com.lorrodor.shasta.model;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

/**
 * All fields start false, so a fresh instance writes every option as false and leaves out the
 * dependent attribute.
 */
public class BooleanFlags implements XmlSerializer, Cloneable
{
	public static final String elementName = unmaskString(prepareKey(""));
	public static final String firstOptionAttribute = unmaskString(prepareKey(""));
	public static final String secondOptionAttribute = unmaskString(prepareKey(""));
	public static final String thirdOptionAttribute = unmaskString(prepareKey(""));
	public static final String dependentOptionAttribute = unmaskString(prepareKey(""));
	public static final String extraOptionAttribute = unmaskString(prepareKey(""));
	private boolean firstOption = false;
	private boolean thirdOption = false;
	private boolean secondOption = false;
	private boolean dependentOption = false;
	private boolean extraOption = false;

	/**
	 * A shallow copy is complete because all state is primitive. Since the class implements
	 * Cloneable, Object.clone does not throw here and the null branch is not reached.
	 */
	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}

	/**
	 * Only the first three options count; the dependent and extra options have no effect on the
	 * result.
	 */
	public boolean hasAnyOption()
	{
		return (isFirstOption() || isSecondOption() || isThirdOption());
	}

	public boolean isSecondOption()
	{
		return secondOption;
	}

	public void setSecondOption(boolean value)
	{
		secondOption = value;
	}

	public boolean isFirstOption()
	{
		return firstOption;
	}

	public void setFirstOption(boolean value)
	{
		firstOption = value;
	}

	public boolean isThirdOption()
	{
		return thirdOption;
	}

	public void setThirdOption(boolean value)
	{
		thirdOption = value;
	}

	public boolean isExtraOption()
	{
		return extraOption;
	}

	public void setExtraOption(boolean value)
	{
		extraOption = value;
	}

	public boolean isDependentOption()
	{
		return dependentOption;
	}

	public void setDependentOption(boolean value)
	{
		dependentOption = value;
	}

	/**
	 * A dependent option is left out when it is false, or when it is true but none of the first
	 * three is set. readItem then defaults it to false, so a saved dependent true with the other
	 * three false reads back as false.
	 */
	@Override
	public void writeItem(DocumentItem model, Element parentElement)
	{
		parentElement.setAttribute(firstOptionAttribute, Boolean.toString(firstOption));
		parentElement.setAttribute(secondOptionAttribute, Boolean.toString(secondOption));
		parentElement.setAttribute(thirdOptionAttribute, Boolean.toString(thirdOption));
		// written only when it is set and one of the first three options is set
		if ((firstOption || secondOption || thirdOption) && dependentOption)
			parentElement.setAttribute(dependentOptionAttribute, Boolean.toString(dependentOption));
		parentElement.setAttribute(extraOptionAttribute, Boolean.toString(extraOption));
	}

	@Override
	public void readItem(DocumentItem model, Element parentElement) throws Exception
	{
		firstOption = XmlValueConverter.getAttributeBoolean(parentElement, firstOptionAttribute, false);
		secondOption = XmlValueConverter.getAttributeBoolean(parentElement, secondOptionAttribute, false);
		thirdOption = XmlValueConverter.getAttributeBoolean(parentElement, thirdOptionAttribute, false);
		dependentOption = XmlValueConverter.getAttributeBoolean(parentElement, dependentOptionAttribute, false);
		extraOption = XmlValueConverter.getAttributeBoolean(parentElement, extraOptionAttribute, false);
	}

	/**
	 * Returns the key's characters unchanged for unmaskString to transform.
	 */
	private static char[] prepareKey(String key)
	{
		return key.toCharArray();
	}

	/**
	 * XORs each character in place with a five-value repeating cycle and interns the resulting
	 * string.
	 */
	private static String unmaskString(char[] c)
	{
		int j;
		for (int i = 0, length = c.length; i < length; ++i)
		{
			switch (i % 5)
			{
			case 0:
				j = 29;
				break;
			case 1:
				j = 36;
				break;
			case 2:
				j = 54;
				break;
			case 3:
				j = 120;
				break;
			default:
				j = 1;
				break;
			}
			c[i] = (char) (c[i] ^ (char) j);
		}
		return (new String(c).intern());
	}
}
