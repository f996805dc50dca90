/*
 * An item whose value is a ComponentStyle chosen from the sheets in ResourceCache, starting from
 * the cached sheet. Its title and icon come from TextNote, and getItems supplies the list of
 * options. KEY is computed once in the static block by masking the characters of a literal.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.diagram.TextNote;

import java.util.List;

import javax.swing.Icon;

public class ListPanel extends AbstractItem
{
    /**
     * Constructor.
     */
    public ListPanel()
    {
        // The cached sheet is cast to BaseSkin before it is stored, while getSelectedModel later
        // casts the same value to ComponentStyle, so the cached object must pass both casts.
        setValue( (BaseSkin) ResourceCache.getInstance().getCachedSheet());
    }

    /**
     * Return the widget type name.
     */
    public String getTypeName()
    {
        return KEY;
    }

    /**
     * Return the widget title.
     */
    public String getTitle()
    {
        return TextNote.DESCRIPTION;
    }

    /**
     * Return the widget icon.
     */
    public Icon getIcon()
    {
        return TextNote.icon;
    }

    /**
     * Get the currently selected model.
     */
    public ComponentStyle getSelectedModel()
    {
        return (ComponentStyle) getValue();
    }

    /**
     * Set the current selected model.
     */
    public void setSelectedModel( ComponentStyle model)
    {
        setValue( model);
    }

    /**
     * The list of model  options.
     */
    public List getItems()
    {
        // Options are fetched from the cache on every call rather than kept in this item.
        return ResourceCache.getInstance().getSheets();
    }

    /**
     * Query the item type.
     */
    public static final String KEY;

    static
    {
        char[] map = "".toCharArray();
        int count = map.length;
        for (int n = 0; n < count; ++n)
        {
            // Each character is XORed with a mask picked by its position modulo 5; positions 0 and
            // 2 use the same mask.
            switch (n % 5)
            {
                case 0: map[n] ^= '?'; break;
                case 1: map[n] ^= '<'; break;
                case 2: map[n] ^= '?'; break;
                case 3: map[n] ^= '$'; break;
                default: map[n] ^= '\035'; break;
            }
        }
        
        KEY = new String( map).intern();
    }
}
