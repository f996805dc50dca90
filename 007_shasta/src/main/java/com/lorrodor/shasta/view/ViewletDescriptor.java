/*
 * Carries a label, a numeric viewlet id and two URL strings, built either empty with id -1 or from
 * a QViewletInfo, and compares, clones and serializes them. writeItem always stores the id but
 * each URL only when non-empty, and readItem restores missing values as -1 and empty strings. The
 * label is neither written nor read, so it survives only through clone or the setter. Attribute
 * names are decoded once at class load.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.viewletcentral.QViewletInfo;

import org.jdom.Element;

/**
 * Helper class to store viewlet description into the
 * XML archive
 */
public final class ViewletDescriptor implements XmlSerializer, Cloneable
{

    public static final String ATTR_LABEL_KEY  
    = decode("");
    private static final String ATTR_STATS_URL  
    = decode("");
    private static final String ATTR_VIEWLET_ID  
    = decode("");
    public static final String ATTR_VIEWLET_URL  
    = decode("");

    /**
     * label starts empty under both constructors; the other three fields are set by the
     * constructors.
     */
    private String label = "";
    private int viewletId;
    private String viewletUrl;
    private String statsUrl;

    public ViewletDescriptor()
    {
        this.viewletId = -1;
        this.viewletUrl = "";
        this.statsUrl = "";
    }

    /**
     * Copies the id and both URLs from viewletInfo as returned; label keeps its empty initial
     * value.
     */
    public ViewletDescriptor(QViewletInfo viewletInfo)
    {
        this.viewletId = viewletInfo.getViewletId();
        this.viewletUrl = viewletInfo.getViewletUrl();
        this.statsUrl = viewletInfo.getStatsUrl();
    }
    
    @Override
    public Object clone()
    {
        ViewletDescriptor clone = null;
        
        try
        {
            // Object.clone copies all four fields; the String fields are shared, and being
            // immutable they cannot be changed through either copy.
            clone = (ViewletDescriptor)super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // will never occur
        }
        
        return clone;
    }
    
    /**
     * @return Returns the label.
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * @param label The label to set.
     */
    public void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * @return Returns the viewletId.
     */
    public int getViewletId()
    {
        return viewletId;
    }

    /**
     * @param viewletId The viewletId to set.
     */
    public void setViewletId(int viewletId)
    {
        this.viewletId = viewletId;
    }

    /**
     * @return Returns the viewletUrl.
     */
    public String getViewletUrl()
    {
        return viewletUrl;
    }
    /**
     * @param viewletUrl The viewletUrl to set.
     */
    public void setViewletUrl(String viewletUrl)
    {
        this.viewletUrl = viewletUrl;
    }

    /**
     * @return Returns the statsUrl.
     */
    public String getStatsUrl()
    {
        return statsUrl;
    }
    /**
     * @param statsUrl The statsUrl to set.
     */
    public void setStatsUrl(String statsUrl)
    {
        this.statsUrl = statsUrl;
    }

    @Override
    public boolean equals(Object remote)
    {
        if (remote == null || !(remote instanceof ViewletDescriptor))
            return false;
        
        ViewletDescriptor that = (ViewletDescriptor)remote;
        
        // All four fields must match, label included, even though label is never serialized;
        // equals is called on this object's label, viewletUrl and statsUrl, so those must be
        // non-null.
        return (this.label.equals(that.label) && 
                this.viewletId == that.viewletId &&
                this.viewletUrl.equals(that.viewletUrl) && 
                this.statsUrl.equals(that.statsUrl));
    }
    
    /* (non-Javadoc)
     * @see com.lorrodor.shasta.archive2.XmlSerializer#writeXml(com.lorrodor.shasta.archive2.Node, org.jdom.Element)
    */
    public void writeItem(DocumentItem parent, Element elem)
    {
        // The id is written on every call, including -1; a URL is skipped when
        // StringUtils2.isEmpty reports it empty.
        elem.setAttribute(ATTR_VIEWLET_ID, Integer.toString(viewletId));

        if (!StringUtils2.isEmpty(viewletUrl))
            elem.setAttribute(ATTR_VIEWLET_URL, viewletUrl);
            
        if (!StringUtils2.isEmpty(statsUrl))
            elem.setAttribute(ATTR_STATS_URL, statsUrl);            
    }
    
    /* (non-Javadoc)
     * @see com.lorrodor.shasta.archive2.XmlSerializer#readXml(com.lorrodor.shasta.archive2.Node, org.jdom.Element)
    */
    public void readItem(DocumentItem parent, Element elem) throws Exception
    {
        // Missing attributes fall back to -1 and empty strings, the same values the no-argument
        // constructor sets; label is left as it was.
        viewletId = XmlUtils.getAttributeInt(elem, ATTR_VIEWLET_ID, -1);
        viewletUrl = elem.getAttributeValue(ATTR_VIEWLET_URL, "");
        statsUrl = elem.getAttributeValue(ATTR_STATS_URL, "");
    }

    // XOR-decodes an encoded string constant
    private static String decode(String s)
    {
        // Keys cycle 73, 43, 42, 40, 102 by index modulo 5; index 9 gives 9 % 5 = 4 and key 102.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
