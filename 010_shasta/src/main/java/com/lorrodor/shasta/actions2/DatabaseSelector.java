/*
 * Presents the cached script image as a selectable item backed by ResourceCache. The constructor
 * seeds the inherited value with the cache's current script. getItems offers the cache's script
 * list as the choices, and getSelected and setSelected read and write that same value as an
 * ImageTheme. The title and icon come from RepeatedIcon's static fields, and the type name is a
 * key built once when the class loads.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.diagram.RepeatedIcon;

import java.util.List;

import javax.swing.Icon;

public class DatabaseSelector extends AbstractItem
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
                    flag = 44;
                    break;
                case 1:
                    flag = 14;
                    break;
                case 2:
                    flag = 124;
                    break;
                case 3:
                    flag = 11;
                    break;
                default:
                    flag = 30;
                    break;
            }
            chars[i] = (char)(chars[i] ^ flag);
        }
        labelKey = new String(chars).intern();
    }

    public DatabaseSelector()
    {
        BaseSkin image = ResourceCache.getInstance().getCachedScript();
        setValue(image);
    }

    @Override
    public String getTypeName()
    {
        return labelKey;
    }

    @Override
    public String getTitle()
    {
        return RepeatedIcon.DISPLAY_NAME;
    }

    @Override
    public Icon getIcon()
    {
        return RepeatedIcon.ICON;
    }

    public ImageTheme getSelected()
    {
        // Casts the inherited value, so anything other than an ImageTheme stored there throws
        // ClassCastException.
        return (ImageTheme) getValue();
    }

    public void setSelected(ImageTheme image)
    {
        setValue(image);
    }

    @Override
    public List getItems()
    {
        ResourceCache manager = ResourceCache.getInstance();
        return manager.getScripts(); 
    }
}
