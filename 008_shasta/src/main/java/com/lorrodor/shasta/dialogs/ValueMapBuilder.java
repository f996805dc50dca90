/*
 * Walks the document from its pages root and, for each hyperlink of every TextViewlet, records the
 * list mapped to that link against every Item that is a child of one of the link's target
 * containers, gathering all pairs in a new MappedListHolder. collect recurses depth-first through
 * the child nodes.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Hyperlink;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.Target;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ValueMapBuilder
{
    public static MappedListHolder build(BaseDocument paramBaseDocument)
    {
        MappedListHolder localMappedListHolder = new MappedListHolder();
        collect(paramBaseDocument.getPages(), localMappedListHolder);
        return localMappedListHolder;
    }

    /**
     * The link-to-list map comes from mapLinksToRects. The same list object is handed to addList
     * for each item under each target of that link, and an item reached through several links or
     * targets is added once per path. Children of every target must be Items, or the cast fails.
     */
    private static void collect(Target paramWidget, MappedListHolder paramMappedListHolder)
    {
        int i = Item.stopFlag;
        if ((paramWidget instanceof TextViewlet))
        {
            Object localObject1 = ((TextViewlet) paramWidget).mapLinksToRects();
            Iterator localIterator1 = ((Map) localObject1).keySet().iterator();
            while (localIterator1.hasNext())
            {
                Hyperlink localHyperlink = (Hyperlink) localIterator1.next();
                List localList = (List) ((Map) localObject1).get(localHyperlink);
                Iterator localIterator2 = ((List) localHyperlink.getTargets()).iterator();
                while (localIterator2.hasNext())
                {
                    ContainerNode localContainerNode = (ContainerNode) localIterator2.next();
                    Iterator localIterator3 = localContainerNode.getChildren().iterator();
                    while (localIterator3.hasNext())
                    {
                        Item localItem = (Item) localIterator3.next();
                        paramMappedListHolder.addList(localItem, localList);
                    }
                }
            }
        }
        // Children are visited after the node's own links. Item.stopFlag, read at entry, stops the
        // loop after the first child if it is nonzero.
        int j = 0;
        while (j < paramWidget.getChildCount())
        {
            collect(paramWidget.getChildAt(j), paramMappedListHolder);
            ++j;
            if (i != 0)
                break;
        }
    }
}
