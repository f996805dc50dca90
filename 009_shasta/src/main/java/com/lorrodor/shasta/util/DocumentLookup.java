/*
 * Works out the current page or document from the values held by the ChangeNotifier singleton,
 * read as diagram nodes. findCommonPage succeeds only when every value is a non-page Node under
 * one and the same PageNode. findCommonDocument succeeds only when every value is a PageNode
 * sharing one ItemList. getActiveView tries the page first, then the document, so an empty or
 * mixed list gives null.
 */
package com.lorrodor.shasta.util;

import java.util.LinkedList;

import com.lorrodor.shasta.diagram.ItemList;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.Node;

public class DocumentLookup
{

    public DocumentLookup()
    {
    }

    public static PageNode getFirstPage()
    {
        // Only the first value is examined, and null is returned unless it is a Node.
        LinkedList items = com.lorrodor.shasta.app.ChangeNotifier.getInstance().getValues();
        if(items.size() > 0)
        {
            Object item = items.getFirst();
            if(item != null && (item instanceof Node))
                return (PageNode)((Node)item).findAncestor(com.lorrodor.shasta.diagram.PageNode.class);
        }
        return null;
    }

    public static Node getActiveView()
    {
        PageNode page = findCommonPage();
        if(page != null)
            return page;
        else
            return findCommonDocument();
    }

    public static PageNode findCommonPage()
    {
        LinkedList items = com.lorrodor.shasta.app.ChangeNotifier.getInstance().getValues();
        if(items == null)
            return null;
        PageNode commonPage = null;
        java.util.ListIterator iterator = items.listIterator();

        do
        {
            if(!iterator.hasNext())
                break;
            Object next = iterator.next();
            // One value that is not a Node, or that is itself a page, makes the whole result null.
            if(!(next instanceof Node))
                return null;
            if(next instanceof PageNode)
                return null;
            PageNode page = (PageNode)((Node)next).findAncestor(com.lorrodor.shasta.diagram.PageNode.class);
            if(page == null)
                return null;
            // Pages are compared by identity: two nodes on page A give A, while one on A and one
            // on B give null.
            if(commonPage == null)
                commonPage = page;
            else
            if(page != commonPage)
                return null;
        } while(true);
        return commonPage;
    }

    public static ItemList findCommonDocument()
    {
        LinkedList items = com.lorrodor.shasta.app.ChangeNotifier.getInstance().getValues();
        if(items == null)
            return null;
        ItemList commonSheet = null;
        java.util.ListIterator iterator = items.listIterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Object next = iterator.next();
            if(!(next instanceof PageNode))
                return null;
            // Mirrors findCommonPage one level up, grouping pages by the identity of their
            // ItemList.
            ItemList sheet = ((PageNode)next).getItemList();
            if(sheet == null)
                return null;
            if(commonSheet == null)
                commonSheet = sheet;
            else
            if(sheet != commonSheet)
                return null;
        } while(true);
        return commonSheet;
    }

    public static Node getRootView(Node view)
    {
        // Recursion stops at the first node with no parent, so its depth equals the nesting level
        // of the starting node.
        if(view.getParent() == null)
            return view;
        if(view.getParent() == null)
            return null;
        else
            return getRootView(view.getParent());
    }
}
