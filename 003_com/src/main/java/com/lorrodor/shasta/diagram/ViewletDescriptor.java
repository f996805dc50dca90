/*
 * Holds a viewlet entry's name, numeric ID, resource URL and statistics URL, which it can copy
 * from a QViewletInfo, clone, compare, and write to or read from XML attributes. The defaults are
 * an ID of -1 and empty strings, and readItem falls back to the same defaults for missing
 * attributes. The name takes part in equals but is never written or read as XML.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.TextUtils;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.viewletcentral.QViewletInfo;

import org.jdom.Element;

public class ViewletDescriptor implements XmlSerializer, Cloneable
{

	// * CONSTANTS * //
	public static final String ROOT_NAME = xorToString(xorToChars(""));
	public static final String URL_ATTRIBUTE = xorToString(xorToChars(""));

	private static final String STATS_URL_ATTRIBUTE = xorToString(xorToChars(""));
	private static final String ID_ATTRIBUTE = xorToString(xorToChars(""));


	// * ATTRIBUTES * //

	/** Name of this viewlet. */
	private String name = "";	// $NON-NLS-1$

	/** ID of this viewlet in Viewlet Central. */
	private int viewletId;

	/** URL of this viewlet's Web resources in Viewlet Central. */
	private String viewletUrl;

	/** URL of this viewlet's statistics server in Viewlet Central. */
	private String statsUrl;


	// * CONSTRUCTORS * //
	public ViewletDescriptor()
	{
		viewletId = -1;
		viewletUrl = "";	// $NON-NLS-1$
		statsUrl = "";	// $NON-NLS-1$
	}


	/** Initializes fields from the parameter.
	 * @param vi Viewlet definition for which a descriptor should be created.
	 */
	public ViewletDescriptor(QViewletInfo vi)
	{
		// The name is not taken from vi, so it keeps its empty default.
		this.viewletId = vi.getViewletId();
		this.viewletUrl = vi.getViewletUrl();
		this.statsUrl = vi.getStatsUrl();
	}


	// Clone implementation
	@Override
	public Object clone()
	{
		ViewletDescriptor vd = null;
		try
		{
			// Object.clone copies the int and the String references field by field; Strings are
			// immutable, so the copy can be changed through its setters without affecting this
			// one. Because the class implements Cloneable, the catch is not reached and vd is not
			// left null.
			vd = (ViewletDescriptor) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return vd;
	}


	public String getName()
	{
		return name;
	}


	public void setName(String name)
	{
		this.name = name;
	}


	public int getViewletId()
	{
		return viewletId;
	}


	public void setViewletId(int viewletId)
	{
		this.viewletId = viewletId;
	}


	public String getViewletUrl()
	{
		return viewletUrl;
	}


	public void setViewletUrl(String viewletUrl)
	{
		this.viewletUrl = viewletUrl;
	}


	public String getStatsUrl()
	{
		return statsUrl;
	}


	public void setStatsUrl(String statsUrl)
	{
		this.statsUrl = statsUrl;
	}


	// Equality controlled by name, ID and URLs
	@Override
	public boolean equals(Object oviewlet)
	{
		if (oviewlet == null || !(oviewlet instanceof ViewletDescriptor))
			return false;

		ViewletDescriptor viewlet = (ViewletDescriptor) oviewlet;
		// All four fields are compared, so two descriptors with the same ID but different names or
		// URLs are unequal.
		return this.name.equals(viewlet.name)
				&& this.viewletId == viewlet.viewletId
				&& this.viewletUrl.equals(viewlet.viewletUrl)
				&& this.statsUrl.equals(viewlet.statsUrl);
	}


	// * SERIALISATION * //
	@Override
	public void writeItem(DocumentItem target, Element element)
	{
		// The ID is always written, even when it is -1. URLs are written only when non-empty, and
		// readItem turns an absent URL back into "", so an empty URL and a missing one read back
		// the same.
		element.setAttribute(ID_ATTRIBUTE, Integer.toString(viewletId));
		if (!TextUtils.isEmpty(viewletUrl))
			element.setAttribute(URL_ATTRIBUTE, viewletUrl);
		if (!TextUtils.isEmpty(statsUrl))
			element.setAttribute(STATS_URL_ATTRIBUTE, statsUrl);
	}


	@Override
	public void readItem(DocumentItem source, Element element) throws Exception
	{
		// Example: an element carrying only the ID attribute yields that ID and two empty URLs,
		// while name keeps whatever value it already had.
		viewletId = XmlUtils.getAttributeInt(element, ID_ATTRIBUTE, -1);
		viewletUrl = element.getAttributeValue(URL_ATTRIBUTE, "");	// $NON-NLS-1$
		statsUrl = element.getAttributeValue(STATS_URL_ATTRIBUTE, "");	// $NON-NLS-1$
	}


	private static char[] xorToChars(final String s)
	{
		return s.toCharArray();
	}


	/**
	 * Each char is XORed with a key chosen by its index modulo 5 (index 7 uses 37), and the
	 * interned result is returned; xorToChars passes the array through unchanged.
	 */
	private static String xorToString(char[] chars)
	{
		int i = 0;
		for (int length = chars.length; i < length; i++)
		{
			switch( i % 5 )
			{
			case 0:
				chars[i] ^= 124;
				break;
			case 1:
				chars[i] ^= 29;
				break;
			case 2:
				chars[i] ^= 37;
				break;
			case 3:
				chars[i] ^= 112;
				break;
			default:
				chars[i] ^= 76;
			}
		}
		return new String(chars).intern();
	}


}
