/*
 * Gives ItemAction what it needs to create TextFieldItem items: the target class, the display name
 * from TextFieldItem.title, and a factory that builds and initializes an item for a given page.
 * The static block fills a three-entry string table and then creates the single instance. The
 * constructor takes its label and both icon paths from that table, so the table must be set first.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.TextFieldItem;

/**
 * Item action that creates {@link TextFieldItem} items.
 */
public class EllipseTool extends ItemAction
{
    public static EllipseTool instance;

    protected EllipseTool()
    {
        // The label is slot 0, and the icons are slots 2 and 1, all read from strings34 while the
        // static block is still running.
        super(strings34[0]);
        setSmallIconFromPath(strings34[2]);
        setDisabledIconFromPath(strings34[1]);
    }

    @Override
    protected Class getTargetClass()
    {
        return TextFieldItem.class;
    }

    @Override
    protected String getItemName()
    {
        return TextFieldItem.title;
    }

    @Override
    protected ContainerShape createItem(Page page)
    {
        // initialize(page) runs before returning, so the caller gets an item already initialized
        // for that page.
        ContainerShape result = new TextFieldItem();
        result.initialize(page);
        return result;
    }
    private static final String[] strings34;
    static
    {
        String[] strings = new String[3];
        int i = 0;
        String str = "";
        // j starts at -1, so the default branch writes slot 0, then cases 0 and 1 write slots 1
        // and 2. Case 1 alone leaves the loop, after it stores the table and creates instance.
        int j = -1;
        while (true)
        {
            // XOR-decode the string with the class key
            char[] chars = str.toCharArray();
            for (int k = 0; k < chars.length; k++)
            {
                int key;
                // This is the same five-key cycle by position as the other actions, with this
                // class's own key values.
                switch (k % 5)
                {
                    case 0:
                        key = 115;
                        break;
                    case 1:
                        key = 81;
                        break;
                    case 2:
                        key = 117;
                        break;
                    case 3:
                        key = 114;
                        break;
                    default:
                        key = 85;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            String decodedStr = new String(chars).intern();
            switch (j)
            {
                case 0:
                    strings[i] = decodedStr;
                    i = 2;
                    str = "";
                    j = 1;
                    continue;
                case 1:
                    strings[i] = decodedStr;
                    strings34 = strings;
                    instance = new EllipseTool();
                    break;
                default:
                    strings[i] = decodedStr;
                    i = 1;
                    str = "";
                    j = 0;
                    continue;
            }
            break;
        }
    }
}
