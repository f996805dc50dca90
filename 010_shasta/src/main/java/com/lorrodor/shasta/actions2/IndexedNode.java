package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.document.DocumentItem;

import org.jdom.Element;

public class IndexedNode  extends AbstractColorSetting
{
    /**
     * Constructor.
     */
    public IndexedNode()
    {
        this( 0);
    }

    /**
     * Constructor.
     */
    public IndexedNode( int index)
    {
        this.index = index;
        target = ResourceCache.getInstance().getCachedItem();
        setOwner( new ColorValueAction( this));
    }

    /**
     * Return the node type name.
     */
    public String getTypeName()
    {
        return KEY;
    }

    /**
	 * Get the linked item.
     */
    public Skin getTarget()
    {
        return target;
    }

    /**
	 * Set the current linked item.
     */
    public void setTarget( Skin target)
    {
        this.target = target;
    }

    /**
     * Get the index of the selected item.
     */
    public int getIndex()
    {
        return index;
    }

    /**
     * Set the index of the selected item.
     */
    public void setIndex( int index)
    {
        this.index = index;
    }

    /**
     * Read the panel contents.
     */
    public void readItem( DocumentItem owner, Element parent) throws Exception
    {
        super.readItem( owner, parent);
        setIndex( RichTextViewlet.typeIndexOf( parent.getAttributeValue(INDEX_ATTRIBUTE)));
    }

    /**
     * Write the panel contents.
     */
    public void writeItem( DocumentItem owner, Element parent)
    {
        super.writeItem( owner, parent);
        parent.setAttribute( INDEX_ATTRIBUTE, RichTextViewlet.typeNameAt( index));
    }

    /**
	 * The connection to an item.
     */
    private Skin target;

    /**
	 * The sequential index of the connection.
     */
    private int index;

    /**
     * Query the item type.
     */
    public static final String KEY = 
        "";
    private static final String INDEX_ATTRIBUTE = 
        "";
}
