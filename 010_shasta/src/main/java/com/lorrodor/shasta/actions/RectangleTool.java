/*
 * Gives ItemAction what it needs to create MediaFacet items: the target class, the
 * MediaFacet.DEFAULT_NAME title, and a factory that builds and initializes one item per page. A
 * static block fills a three-entry string table and then creates the instance. The constructor
 * reads its label and icon paths from that table, so the table must be set first.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.MediaFacet;
import com.lorrodor.shasta.diagram.Page;

/**
 * Item action that creates {@link MediaFacet} items.
 */
public class RectangleTool extends ItemAction
{
    public static RectangleTool instance;

    /**
     * Private, so the instance created in the static block is the only object of this class.
     */
    private RectangleTool()
    {
        super(strings32[0]);
        setSmallIconFromPath(strings32[2]);
        setDisabledIconFromPath(strings32[1]);
    }

    @Override
    protected Class getTargetClass()
    {
        return MediaFacet.class;
    }

    @Override
    protected String getItemName()
    {
        return MediaFacet.DEFAULT_NAME;
    }

    @Override
    protected ContainerShape createItem(Page page)
    {
        // initialize(page) runs before returning, so the caller gets an item already initialized
        // for that page.
        ContainerShape result = new MediaFacet();
        result.initialize(page);
        return result;
    }
    private static final String[] strings32;
    static
    {
        String[] strings = new String[3];
        int i = 0;
        String str = "";
        // j starts at -1, so the default branch writes slot 0, then cases 0 and 1 write slots 1
        // and 2. Only case 1 stores the table, creates instance and leaves the loop.
        int j = -1;
        while (true)
        {
            // XOR-decode the string with the class key
            char[] chars = str.toCharArray();
            for (int k = 0; k < chars.length; k++)
            {
                int key;
                // The key cycles through five values by position, so the sixth char reuses the
                // first key.
                switch (k % 5)
                {
                    case 0:
                        key = 122;
                        break;
                    case 1:
                        key = 110;
                        break;
                    case 2:
                        key = 14;
                        break;
                    case 3:
                        key = 81;
                        break;
                    default:
                        key = 30;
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
                    strings32 = strings;
                    instance = new RectangleTool();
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
