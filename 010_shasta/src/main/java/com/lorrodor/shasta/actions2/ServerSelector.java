/*
 * Presents the cached map as a selectable item backed by ResourceCache. The constructor seeds the
 * inherited value with the cache's current map. getItems offers the cache's map list as the
 * choices, and getSelected and setSelected read and write that same value as a MenuStyle. The
 * title and icon come from ToggleItem's static fields, and the type name is a key built once when
 * the class loads.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.diagram.ToggleItem;

import java.util.List;

import javax.swing.Icon;

public class ServerSelector extends AbstractItem
{
    public static final String labelKey;

    static {
        // Each character is XORed with one of five fixed values cycling by index modulo 5, and the
        // result is interned.
        char[] chars = "".toCharArray();
        int keyCount = chars.length;
        for (int i = 0; keyCount > i; i++) {
            int flag;
            switch (i % 5) {
                case 0:
                    flag = 13;
                    break;
                case 1:
                    flag = 25;
                    break;
                case 2:
                    flag = 70;
                    break;
                case 3:
                    flag = 77;
                    break;
                default:
                    flag = 43;
                    break;
            }
            chars[i] = (char)(chars[i] ^ flag);
        }
        labelKey = new String(chars).intern();
    }

    public ServerSelector()
    {
        BaseSkin map = ResourceCache.getInstance().getCachedMap();
        setValue(map);
    }

    @Override
    public String getTypeName()
    {
        return labelKey;
    }

    @Override
    public String getTitle()
    {
        return ToggleItem.description;
    }

    @Override
    public Icon getIcon()
    {
        return ToggleItem.icon;
    }

    public MenuStyle getSelected()
    {
        // Casts the inherited value, so anything other than a MenuStyle stored there throws
        // ClassCastException.
        return (MenuStyle) getValue();
    }

    public void setSelected(MenuStyle map)
    {
        setValue(map);
    }

    @Override
    public List getItems()
    {
        ResourceCache manager = ResourceCache.getInstance();
        return manager.getMaps(); 
    }
}
