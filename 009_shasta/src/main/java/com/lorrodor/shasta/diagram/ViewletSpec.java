package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.StringUtils;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.viewletcentral.QViewletInfo;

import org.jdom.Element;

public class ViewletSpec implements XmlSerializer, Cloneable
{
	public static final String ELEMENT_NAME;

	private static final String ATTR_ID;
	private static final String ATTR_URL;
	private static final String ATTR_STATS_URL;

	private String name = "";
		
	private int    viewletId  = -1;
	private String viewletUrl = "";
	private String statsUrl   = "";
	
	static 
	{
		    char[] toCharArray = "".toCharArray();
		    
		    for (int i = 0; i < toCharArray.length; i++) {
		      toCharArray[i] = ((char)(toCharArray[i] ^ "\u0004^G\u0010)".charAt(i % 5)));
		    }
		    ELEMENT_NAME = new String(toCharArray).intern();
		    toCharArray = "".toCharArray();
				    
		    for (int i = 0; i < toCharArray.length; i++) {
		      toCharArray[i] = ((char)(toCharArray[i] ^ "\u0004^G\u0010)".charAt(i % 5)));
		    }
				    
		    ATTR_ID = new String(toCharArray).intern();
		    toCharArray = "".toCharArray();
						    
		    for (int i = 0; i < toCharArray.length; i++) {
		      toCharArray[i] = ((char)(toCharArray[i] ^ "\u0004^G\u0010)".charAt(i % 5)));
		    }
						    
		    ATTR_URL = new String(toCharArray).intern();
		    toCharArray = "".toCharArray();
								    
		    for (int i = 0; i < toCharArray.length; i++) {
		      toCharArray[i] = ((char)(toCharArray[i] ^ "\u0004^G\u0010)".charAt(i % 5)));
		    }
								    
		    ATTR_STATS_URL = new String(toCharArray).intern();
	}
	public ViewletSpec()
	{
	}

	public ViewletSpec(QViewletInfo viewletInfo)
	{
		this.viewletId = viewletInfo.getViewletId();
		this.viewletUrl = viewletInfo.getViewletUrl();
		this.statsUrl = viewletInfo.getStatsUrl();
	}

	public Object clone()
	{
		ViewletSpec viewlet = null;
		try
		{
			viewlet = (ViewletSpec) super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
		}
		return viewlet;
	}

	public String getName()
	{
		return this.name;
	}


	public void setName(String name)
	{
		this.name = name;
	}


	public int getViewletId()
	{
		return this.viewletId;
	}


	public void setViewletId(int viewletId)
	{
		this.viewletId = viewletId;
	}


	public String getViewletUrl()
	{
		return this.viewletUrl;
	}


	public void setViewletUrl(String url)
	{
		this.viewletUrl = url;
	}


	public String getStatsUrl()
	{
		return this.statsUrl;
	}

	
	public void setStatsUrl(String url)
	{
		this.statsUrl = url;
	}

	
	public boolean equals(Object o)
	{
		if ((o != null) && (o instanceof ViewletSpec))
		{
			ViewletSpec s2 = (ViewletSpec)o;
			return (this.name.equals(s2.name)) && (this.viewletId == s2.viewletId) && (this.viewletUrl.equals(s2.viewletUrl)) && (this.statsUrl.equals(s2.statsUrl));
		}
		return false;
	}	

	public void writeItem(DocumentItem node, Element element)
	{
		element.setAttribute(ATTR_ID, Integer.toString(this.viewletId));

		if (!StringUtils.isBlank(this.viewletUrl))
		{
			element.setAttribute(ATTR_URL, this.viewletUrl);
		}
		if (!StringUtils.isBlank(this.statsUrl))
		{
			element.setAttribute(ATTR_STATS_URL, this.statsUrl);
		}
	}

	public void readItem(DocumentItem node, Element element) throws Exception
	{
		this.viewletId = XmlUtils.getAttributeInt(element, ATTR_ID, -1);

		this.viewletUrl = element.getAttributeValue(ATTR_URL, "");

		this.statsUrl = element.getAttributeValue(ATTR_STATS_URL, "");
	}
}
