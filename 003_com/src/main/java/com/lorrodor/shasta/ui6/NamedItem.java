package com.lorrodor.shasta.ui6;

import java.awt.Window;

import javax.swing.Icon;

import com.lorrodor.shasta.util.UuidUtils;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

/**
 * The base class for a named item. Each item has a name and a unique ID.
 * Equality is based on the ID, so a renamed item stays the same item.
 *
 */
public abstract class NamedItem implements Cloneable,Comparable
{
    // Default constructor.
    public NamedItem()
    {
        this("");
    }

    // Normal constructor.
    public NamedItem(String name)
    {
        this.name=name;
        this.id=UuidUtils.nextUuid();
    }

    // Allow the caller to name this item.
    public void setName(String name)
    {
        this.name=name;
    }

    // Get the name.
    public String getName()
    {
        return name;
    }

    // Get the unique ID.
    public String getId()
    {
        return id;
    }

    // Clone.
    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch(CloneNotSupportedException ec)
        {
            return null;
        }
    }

    // Compare to another item.
    @Override
    public boolean equals(Object in)
    {
        if (in==null)
        {
            return false;
        }
        if (this==in)
        {
            return true;
        }
        if (!getClass().equals(in.getClass()))
        {
            return false;
        }

        if (in instanceof NamedItem)
        {
            NamedItem other=(NamedItem)in;
            return (getId().equalsIgnoreCase(other.getId()));
        }

        return false;
    }

    // We have a specialized priority based on order and name.
    @Override
    public int compareTo(Object other)
    {
        if (other instanceof NamedItem)
        {
            NamedItem that=(NamedItem)other;
            if (getOrder()==that.getOrder())
            {
                return this.getName().compareToIgnoreCase(that.getName());
            }
            if (getOrder()<that.getOrder())
            {
                return -1;
            }
            if (getOrder()>that.getOrder())
            {
                return 1;
            }
        }
        return 1;
    }

    // Returns a description of this item.
    public abstract String getDescription();

    // Return a value which can be used to group/sort items of the same type.
    public abstract int getOrder();

    // Returns the icon for a Named Item.
    public abstract Icon getIcon();

    // Returns the large icon for a Named Item.
    public abstract Icon getLargeIcon();

    // Load from XML.
    public void loadFromXml(Element in)
    {
        name=XmlUtils.getAttributeString(in,STRINGS[0],"");
        id=XmlUtils.getAttributeString(in,STRINGS[1],"");
        if (id.equals(""))
        {
            id=UuidUtils.nextUuid();
        }
    }

    // Save to XML.
    public void saveToXml(Element out)
    {
        if (name!=null)
        {
            out.setAttribute(STRINGS[0],name);
        }
        out.setAttribute(STRINGS[1],id);
    }

    // Open the editor.
    public abstract boolean openEditor(Window window);

    @Override
    public String toString()
    {
        return STRINGS[3]+getName()+STRINGS[2]+getId();    }

    // Decodes a stored string.
    private static String decode(String in)
    {
        char[] chars=in.toCharArray();
        for (int i=0;i<chars.length;i++)
        {
            int key;
            switch (i%5)
            {
                case 0:
                    key=10;
                    break;
                case 1:
                    key=68;
                    break;
                case 2:
                    key=95;
                    break;
                case 3:
                    key=33;
                    break;
                default:
                    key=106;
                    break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }

    //=====================================================================
    // The unique item ID.
    private String id;
    // The display name.
    private String name;

    public static boolean changed;

    // Attribute names and toString() labels.
    private static final String[] STRINGS=
        {decode(""),decode(""),decode(""),decode("")};
    //=====================================================================
}
