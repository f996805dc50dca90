package com.lorrodor.shasta.util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.view.ImageElement;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

/**
 * Helper class to look up common views for selection.
 */
 
public final class ViewLookup
{

    /**
     * Returns the root view containing the first selected node;
     * or null if the selection list is empty.
     * @return the root view or null if one cannot be found.
     * @see #findCommonRootView
     * @see #findFirstPanel
     */

    public static Page findFirstRootView()
    {
        LinkedList selections = SelectionModel.getInstance().getSelectionList();

        if (selections.size() > 0)
        {
            Object obj = selections.getFirst();
            if (obj != null)
            {
                if (obj instanceof Node)
                {
                    Node node = (Node)obj;
                    return (Page)node.findAncestor(Page.class);
                }
            }
        }
        return null;
    }

    /**
     * Returns the common root view for the currently selected objects,
     * or else their common container; or null if neither exists.
     * @return the common root view or container, or null.
     * @see #findCommonRootView
     * @see #findCommonCanvas
     */

    public static Node findRootView()
    {
        Page view = findCommonRootView();
        return (view != null) ? view : findCommonCanvas();
    }

    /**
     * Returns the common root view for the currently selected nodes,
     * or null if the currently selected node(s) do not share a common root.
     * @return the common root view, or null.
     * @see #findFirstRootView
     * @see #findFirstPanel
     */

    public static Page findCommonRootView()
    {
        boolean markDebugger = (LoggerFactory.stopFlag != 0);
        LinkedList selections = SelectionModel.getInstance().getSelectionList();

        if (selections == null)
        {
            return null;
        }

        Page current = null;
        Page ancestor = null;

        for (Object obj : selections)
        {
            if (obj instanceof Node)
            {
                if (obj instanceof Page)
                {
                    return null;
                }

                ancestor = (Page)((Node)obj).findAncestor(Page.class);

                if (ancestor == null)
                {
                    return null;
                }

                if (current == null)
                {
                    current = ancestor;
                }

                if (ancestor != current)
                {
                    return null;
                }
            }
            else
            {
                return null;
            }

            if (markDebugger)
            {
                break;
            }
        }

        return current;
    }

    /**
     * Returns the common container for the currently selected pages,
     * or null if the currently selected page(s) do not share a common container.
     * @return the common container, or null.
     * @see #findFirstRootView
     * @see #findFirstPanel
     */

    public static ItemGroup findCommonCanvas()
    {
        boolean markDebugger = (LoggerFactory.stopFlag != 0);
        LinkedList selections = SelectionModel.getInstance().getSelectionList();

        if (selections == null)
        {
            return null;
        }

        ItemGroup current = null;
        ItemGroup container = null;

        for (Object obj : selections)
        {
            if (obj instanceof Page)
            {
                container = ((Page)obj).getParentDocument();

                if (container == null)
                {
                    return null;
                }

                if (current == null)
                {
                    current = container;
                }

                if (container != current)
                {
                    return null;
                }
            }
            else
            {
                return null;
            }

            if (markDebugger)
            {
                break;
            }
        }

        return current;
    }

    /**
     * Returns the specified element if it is visible, otherwise its
     * nearest visible ancestor, or null if there is none.
     */

    public static Node findRootAncestor(Node node)
    {
        if (node.isVisible())
        {
            return node;
        }

        Node parent = node.getParent();

        if (parent == null)
        {
            return null;
        }

        return findRootAncestor(parent);
    }

    /**
     * Returns the first selected image element in the selection model, or null if none.
     * @return the first selected image element, or null.
     * @see #findFirstRootView
     * @see #findCommonRootView
     */

    public static ImageElement findFirstPanel()
    {
        boolean markDebugger = (LoggerFactory.stopFlag != 0);
        LinkedList selections = SelectionModel.getInstance().getSelectionList();
        
        Iterator iterator = selections.iterator();
        Object obj = null;

        while (iterator.hasNext())
        {
            obj = iterator.next();
            if (obj instanceof ImageElement)
            {
                return (ImageElement)obj;
            }
            if (markDebugger)
            {
                break;
            }
        }
        return null;
    }

    /**
     * Returns a boolean value indicating whether all objects
     * in the selection list have root views.
     * @return true if all objects have a root parent.
     */

    public static boolean allHaveRootView()
    {
        boolean markDebugger = (LoggerFactory.stopFlag != 0);
        List selections = SelectionModel.getInstance().getSelectionList();

        if (selections == null)
        {
            return false;
        }

        for (Object obj : selections)
        {
            boolean result = (obj instanceof Node);
            if (markDebugger)
            {
                return result;
            }
            if (!result) 
            {
                return false;
            }

            Node node = (Node)obj;

            if (node instanceof Page)
            {
                return false;
            }
      
            if (((Page)node.findAncestor(Page.class)) == null)
            {
                return false;
            }

            if (markDebugger)
            {
                break;
            }
        }
        boolean result = true;
        return result;
    }

}
