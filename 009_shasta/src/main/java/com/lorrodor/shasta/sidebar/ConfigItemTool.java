/*
 * Binds a sidebar item tool to the resource cache's cached sheet. The constructor stores that
 * sheet as the current item, getItems returns the cache's whole sheet list, and getConfigStore
 * casts the current item back to ComponentStyle. The key is a constant built once at class load,
 * and the label and icon come from ListBlock.
 */
package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.diagram.ListBlock;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.cache.ResourceCache;

import java.util.LinkedList;

import javax.swing.Icon;

public class ConfigItemTool extends ItemTool
{
    /**
     * Built once when the class loads and shared by every instance as the value getKey returns.
     */
    public static final String title = decode("".toCharArray());

    public ConfigItemTool()
    {
        // The Bundle cast picks the setItem(Bundle) overload, not the ComponentStyle one declared
        // below.
        setItem((Bundle) ResourceCache.getInstance().getCachedSheet());
    }

    @Override
    public String getKey()
    {
        return title;
    }

    @Override
    public String getLabel()
    {
        return ListBlock.name;
    }

    @Override
    public Icon getIcon()
    {
        return ListBlock.defaultIcon;
    }

    public ComponentStyle getConfigStore()
    {
        // Throws ClassCastException if the stored Bundle is not a ComponentStyle.
        return (ComponentStyle) getItem();
    }

    public void setItem(ComponentStyle item)
    {
        // The cast sends the call to the setItem(Bundle) overload; without it this method would
        // call itself until the stack overflows.
        setItem((Bundle) item);
    }

    @Override
    public LinkedList getItems()
    {
        // Unchecked cast, so the cache must hand back a LinkedList or this throws
        // ClassCastException.
        return (LinkedList) ResourceCache.getInstance().getSheets();
    }

    /**
     * Restores an encoded string.
     */
    private static String decode(char[] chars)
    {
        // Each char is XORed in place with a key picked by its position modulo 5, so the key
        // sequence repeats every five characters.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so that equal results share one String instance.
        return new String(chars).intern();
    }

}
