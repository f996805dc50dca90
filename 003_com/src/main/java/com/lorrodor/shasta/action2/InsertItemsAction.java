package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Insert a list of Page objects into a ItemContainer.
 */
public class InsertItemsAction extends BaseAction
{
    /**
     * The singleton instance of this action.
     */
    public static InsertItemsAction instance;

    /**
     * The name of this action.
     */
    private static final String name;

    static
    {
        name = decode("");

        instance = new InsertItemsAction();
    }

    /**
     * Create a new action instance.
     */
    protected InsertItemsAction()
    {
        super(name, null);
    }

    /**
     * Does nothing; inserting is done through {@link #insertAt}.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
    }

    /**
     * Determines whether every node in the collection is a Page.
     */
    protected boolean allSameKind(Collection list)
    {
        int flag = LoggerFactory.stopFlag;
        boolean isPage;

        // for all the nodes in our list ...
        for (Node node : (Collection<Node>) list)
        {
            isPage = node instanceof Page;
            if (flag != 0)
            {
                return isPage;
            }

            // if this isn't a Page, we're done here
            if (!isPage)
            {
                return false;
            }

            if (flag != 0)
            {
                break;
            }
        }

        // they're all of the same type if we get here
        isPage = true;
        return isPage;
    }

    /**
     * Perform an insert of a list of pages into their new home.
     * 
     * @param parent the group we're inserting pages into
     * @param offset the new offset into the list of children of this group.
     * @param pages the list of page objects we're inserting
     */
    public void insertAt(ItemContainer parent, int offset, List<Page> pages)
    {
        int flag = LoggerFactory.stopFlag;

        // create an undo edit for this change to our parent
        ListUndoEdit edit = new ListUndoEdit(this, this, parent);

        // specify the list of elements
        edit.setPreviousStates(pages);

        // assume we have no place to insert the nodes
        Page insertionPoint = null;

        // if we have a child index ...
        if (offset < parent.getChildCount())
        {
            // ... remember the child at the specified index
            insertionPoint = parent.getItemAt(offset);
        }

        // remove each page we're inserting from the parent
        Iterator iter = pages.iterator();
        Page current;
        while (true)
        {
            if (iter.hasNext())
            {
                current = (Page) iter.next();
                if (flag != 0)
                {
                    break;
                }

                parent.removeChild((Node) current);

                if (flag == 0)
                {
                    continue;
                }
            }
            current = insertionPoint;
            break;
        }

        // find the index we'll insert at, or the end of the group
        int insertIndex = parent.indexOf(current);
        if (insertIndex == -1)
        {
            insertIndex = parent.getChildCount();
        }

        // for each page we're inserting ...
        for (Page page : pages)
        {
            // insert this child at the specified index
            parent.insertChild(page, insertIndex++);

            if (flag != 0)
            {
                return;
            }
            if (flag != 0)
            {
                break;
            }
        }

        // notify the document that the parent group has changed
        DocumentManager.getInstance().notifyUpdated(parent);

        // broadcast this state change
        SelectionManager.getInstance().selectAll(this, pages);

        // we now have the current list of nodes for this edit
        edit.setNewStates(pages);
    }

    /**
     * Removes the XOR mask from an embedded string.
     */
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
