package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.diagram.RepeatedIconNode;
import com.lorrodor.shasta.store.DataStore;
import com.lorrodor.shasta.store.DictStore;
import com.lorrodor.shasta.store.LocalDataManager;

import java.util.LinkedList;

import javax.swing.Icon;

public class DictItemTool extends ItemTool
{
    public static final String title = decode("".toCharArray());

    public DictItemTool()
    {
        setItem((DataStore) LocalDataManager.getInstance().getDictStore());
    }

    @Override
    public String getKey()
    {
        return title;
    }

    @Override
    public String getLabel()
    {
        return RepeatedIconNode.displayName;
    }

    @Override
    public Icon getIcon()
    {
        return RepeatedIconNode.icon;
    }

    public DictStore getDictStore()
    {
        return (DictStore) getItem();
    }

    public void setItem(DictStore item)
    {
        setItem((DataStore) item);
    }

    @Override
    public LinkedList getItems()
    {
        return LocalDataManager.getInstance().getDictFiles();
    }

    /**
     * Restores an encoded string.
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
