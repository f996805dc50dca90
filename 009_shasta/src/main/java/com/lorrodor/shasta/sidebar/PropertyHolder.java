package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.resource.ResourceManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

/**
 * An entry of the theme settings: a key and the properties it holds
 * (colors, styles, values, tools), stored as XML with them.
 */
public class PropertyHolder implements XmlSerializer
{
    /** Attribute holding the key of the entry */
    public static final String KEY_ATTR = "key";

    /** The key of this entry */
    private String key;

    /** The settings holding this entry */
    private ThemeSettings owner;

    /** The properties of this entry */
    private LinkedList<PropertyBase> entries = new LinkedList<PropertyBase>();

    public PropertyHolder()
    {
        this("");
    }

    public PropertyHolder( String key )
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }

    /**
     * The name shown for this entry
     */
    public String getName()
    {
        return ResourceManager.getInstance().getString(key);
    }

    public ThemeSettings getOwner()
    {
        return owner;
    }

    public void setOwner( ThemeSettings owner )
    {
        this.owner = owner;
    }

    /**
     * Adds a property to this entry
     */
    public void addProperty( PropertyBase property )
    {
        property.setEntry(this);
        entries.add(property);
    }

    /**
     * The properties of this entry
     */
    public List<PropertyBase> getEntries()
    {
        return entries;
    }

    /**
     * Finds the first property of the given class
     */
    public PropertyBase getProperty( Class type )
    {
        for ( Iterator<PropertyBase> i = entries.iterator(); i.hasNext(); )
        {
            PropertyBase property = i.next();
            if ( type.isInstance(property) )
                return property;
            if ( PropertyBase.stopAfterFirst )
                break;
        }
        return null;
    }

    /**
     * Initializes the key and the properties from node
     */
    public void readItem( DocumentItem owner, Element ve ) throws Exception
    {
        key = ve.getAttributeValue(KEY_ATTR, "");
        entries.clear();
        for ( Iterator i = ve.getChildren().iterator(); i.hasNext(); )
        {
            Element pe = (Element)i.next();
            PropertyBase property = (PropertyBase)Class.forName(pe.getName()).getDeclaredConstructor().newInstance();
            property.readItem(owner, pe);
            addProperty(property);
        }
    }

    /**
     * Writes the key and the properties, each as an element named by its class
     */
    public void writeItem( DocumentItem owner, Element ve )
    {
        ve.setAttribute(KEY_ATTR, key);
        for ( Iterator<PropertyBase> i = entries.iterator(); i.hasNext(); )
        {
            PropertyBase property = i.next();
            Element pe = new Element(property.getClass().getName());
            property.writeItem(owner, pe);
            ve.addContent(pe);
        }
    }
}
