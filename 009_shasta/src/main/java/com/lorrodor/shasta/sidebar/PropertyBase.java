package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.action.BaseAction;

import org.jdom.Element;

/**
 * Base class for the properties held by an entry
 */
public abstract class PropertyBase implements XmlSerializer
{
    /**
     * The entry holding this property
     */
    private PropertyHolder entry;

    /**
     * The model associated with this property
     */
    private BaseAction model;

    /**
     * When set, loops over the entries stop after the first one
     */
    public static boolean stopAfterFirst = false;

    /**
     * A parent element
     */
    public PropertyHolder getEntry()
    {
        return entry;
    }

    /**
     * A parent element
     */
    public void setEntry( PropertyHolder entry )
    {
        this.entry = entry;
    }

    /**
     * The model associated with this property
     */
    public BaseAction getModel()
    {
        return model;
    }

    /**
     * The model associated with this property
     */
    public void setModel( BaseAction model )
    {
        this.model = model;
    }

    /**
     * The key of this property
     */
    public abstract String getKey();

    /**
     * Initializes attributes from node
     */
    public void readItem( DocumentItem owner, Element ve ) throws Exception
    {
        // On this level, no base logic
    }

    /**
     * Writes to a DOM representation
     */
    public void writeItem( DocumentItem owner, Element ve )
    {
        // On this level, no base logic
    }
}
