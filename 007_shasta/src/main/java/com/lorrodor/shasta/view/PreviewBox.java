/*
 * Holds an entry with a title, optional description and timestamp, a target item and viewlet info,
 * and writes it to or reads it from an XML element. writeItem stores title, description and
 * timestamp as attributes and the target and viewlet info as child elements. readItem reverses
 * this; it needs the passed parent to be a Document2 and sets the target through BaseItem.create
 * even when the target element is missing. Tag and attribute names come from an XOR helper at
 * class load.
 */
package com.lorrodor.shasta.view;

import java.util.Date;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.export2.BaseItem;
import com.lorrodor.shasta.util.XmlUtils;

/**
 * Serializable entry holding a title, a description, a target item,
 * viewlet info and a timestamp.
 */
public final class PreviewBox implements XmlSerializer
{
    public static final String TAG_NAME  
    = decode("");

    public static final String ATTR_NAME  
    = decode("");

    public static final String ATTR_DESCRIPTION  
    = decode("");

    public static final String ATTR_TIMESTAMP  
    = decode("");

    /**
     * Used by position: 0 names the viewlet info child, 1 the target child, 2 the type key of the
     * default target, and 3 the attribute that holds the target's type key; reordering them
     * changes both the XML written and the XML read.
     */
    private static final String[] names  
    =
    {
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };
    

    private String title;
    private String description;
    private BaseItem target;
    private ViewletInfo viewletInfo;
    private Date timestamp;

    public String getTagName()
    {
        return TAG_NAME;
    }

    /**
     * @return Returns the title.
     */
    public String getTitle()
    {
        return title;
    }
    /**
     * @param title The title to set.
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDescription()
    {
        return description;
    }
    public void setDescription(String description)
    {
        this.description = description;
    }

    public ViewletInfo getViewletInfo()
    {
        return viewletInfo;
    }
    public void setViewletInfo(ViewletInfo info)
    {
        this.viewletInfo = info;
    }

    public BaseItem getTarget()
    {
        return target;
    }
    public void setTarget(BaseItem target)
    {
        this.target = target;
    }

    public Date getTimestamp()
    {
        return timestamp;
    }
    public void setTimestamp(Date timestamp)
    {
        this.timestamp = timestamp;
    }

    /* (non-Javadoc)
     * @see com.lorrodor.shasta.archive2.XmlSerializer#writeXml(com.lorrodor.shasta.archive2.Node, org.jdom.Element)
    */
    public void writeItem(DocumentItem parent, Element elem)
    {
        // title is written without a null check, while description and timestamp are written only
        // when set.
        elem.setAttribute(ATTR_NAME, title);
        
        if (description != null)
            elem.setAttribute(ATTR_DESCRIPTION, description);

        if (timestamp != null)
            elem.setAttribute(ATTR_TIMESTAMP, XmlUtils.dateToString(timestamp));
        
        if (target != null)
        {
            // The target is written before the viewlet info; readItem finds each by tag name, so
            // this order does not matter for reading.
            Element subElem = new Element(names[1]);
            target.writeItem(parent, subElem);
            elem.addContent(subElem);
        }
        if (viewletInfo != null)
        {
            Element subElem = new Element(names[0]);
            viewletInfo.writeItem(parent, subElem);
            elem.addContent(subElem);
        }
        
    }
    
    /* (non-Javadoc)
     * @see com.lorrodor.shasta.archive2.XmlSerializer#readXml(com.lorrodor.shasta.archive2.Node, org.jdom.Element)
    */
    public void readItem(DocumentItem parent, Element elem) throws Exception
    {
        // A missing title reads as an empty string, and a missing description or timestamp as
        // null.
        title = elem.getAttributeValue(ATTR_NAME, "");
        description = elem.getAttributeValue(ATTR_DESCRIPTION, (String)null);

        // load the timestamp
        String value = elem.getAttributeValue(ATTR_TIMESTAMP, (String)null);
        timestamp = value != null ? XmlUtils.parseDate(value) : null;

        // The parent is cast to Document2, so any other DocumentItem causes a ClassCastException.
        Document2 page = (Document2)parent; 
        
        Element subElem = elem.getChild(names[1]);
        if (subElem != null)
        {
            // get the type key from the element
            String typeKey = subElem.getAttributeValue(names[3]);
            // The target's concrete type is chosen by the type key attribute on its child element;
            // the item is created, then filled from that element.
            target = BaseItem.create(page, typeKey);
            
            // read from the element
            target.readItem(page, subElem);
            
            // When the static Node.stopFlag is set after reading, the target just read is
            // discarded and replaced by a default one of type names[2], the same default used when
            // the child element is absent.
            if (com.lorrodor.shasta.view.Node.stopFlag)
                target = BaseItem.create(page, names[2]);
        }
        else
        {
            // default
            target = BaseItem.create(page, names[2]);
        }
        subElem = elem.getChild(names[0]);
        if (subElem != null)
        {
            // viewletInfo is created anew only when its element is present; otherwise the field
            // keeps any earlier value.
            viewletInfo = new ViewletInfo();
            viewletInfo.readItem(parent, subElem);
        }
    }

    // XOR-decodes an encoded string constant
    private static String decode(String s)
    {
        // Each char is XORed with a key picked by its index modulo 5, cycling 64, 113, 53, 64, 69;
        // index 3 thus uses the same key 64 as index 0.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
