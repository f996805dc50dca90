/*
 * Binds a sidebar item tool to the resource cache's cached map. The constructor stores that map as
 * the current item, getItems returns the cache's map list, and getMetaStore casts the current item
 * back to MenuStyle. The key is a constant built once at class load, and the label and icon come
 * from IconNode.
 */
package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.diagram.IconNode;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.MenuStyle;

import java.util.LinkedList;

import javax.swing.Icon;

public class MetaItemTool extends ItemTool
{
    /**
     * Built once when the class loads and shared by every instance as the value getKey returns.
     */
    public static final String title = decode("".toCharArray());

    public MetaItemTool()
    {
        // The Bundle cast picks the setItem(Bundle) overload, not the MenuStyle one declared
        // below.
        setItem((Bundle) ResourceCache.getInstance().getCachedMap());
    }

    @Override
    public String getKey()
    {
        return title;
    }

    @Override
    public String getLabel()
    {
        return IconNode.displayName;
    }

    @Override
    public Icon getIcon()
    {
        return IconNode.defaultIcon;
    }

    public MenuStyle getMetaStore()
    {
        // Throws ClassCastException if the stored Bundle is not a MenuStyle.
        return (MenuStyle) getItem();
    }

    public void setItem(MenuStyle item)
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
        return (LinkedList) ResourceCache.getInstance().getMaps();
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
                    key = 101;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
