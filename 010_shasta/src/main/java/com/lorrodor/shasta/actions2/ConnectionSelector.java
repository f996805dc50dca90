/*
 * Presents the cached sprite as a selectable item backed by ResourceCache. The constructor seeds
 * the inherited value with the cache's current sprite. getItems offers the cache's sprite list as
 * the choices, and getSelected and setSelected read and write that same inherited value. The title
 * and icon come from TextIconItem's static fields, and the type name is a key built once when the
 * class loads.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.diagram.TextIconItem;

import java.util.List;

import javax.swing.Icon;

public class ConnectionSelector extends AbstractItem
{
    public static final String labelKey;

    static {
        // Each character is XORed with one of five fixed values picked by its index modulo 5, so
        // indexes 0 and 5 share a value. The result is interned, so every use shares one String
        // instance.
        char[] chars = "".toCharArray();
        int keyCount = chars.length;
        for (int i = 0; keyCount > i; i++) {
            int flag;
            switch (i % 5) {
                case 0:
                    flag = 7;
                    break;
                case 1:
                    flag = 84;
                    break;
                case 2:
                    flag = 119;
                    break;
                case 3:
                    flag = 49;
                    break;
                default:
                    flag = 118;
                    break;
            }
            chars[i] = (char)(chars[i] ^ flag);
        }
        labelKey = new String(chars).intern();
    }

    public ConnectionSelector()
    {
        BaseSkin sprite = ResourceCache.getInstance().getCachedSprite();
        setValue(sprite);
    }

    @Override
    public String getTypeName()
    {
        return labelKey;
    }

    @Override
    public String getTitle()
    {
        return TextIconItem.description;
    }

    @Override
    public Icon getIcon()
    {
        return TextIconItem.icon;
    }
    
    public SkinDefinition getSelected()
    {
        // Casts whatever the inherited value holds, so a value that is not a SkinDefinition throws
        // ClassCastException here.
        return (SkinDefinition) getValue();
    }

    public void setSelected(SkinDefinition sprite)
    {
        setValue(sprite);
    }

    @Override
    public List getItems()
    {
        ResourceCache manager = ResourceCache.getInstance();
        return manager.getSprites(); 
    }
}
