package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.gallery.PageGridPanel;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.util.EnvironmentUtils;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

/**
 * Allows the user to select the descendants of the selected page.
 */
public class SelectDescendantsAction extends BaseAction
{
    /**
     * The singleton instance of this action.
     */
    public static SelectDescendantsAction instance;

    /**
     * The name, tooltip and icons of this action.
     */
    private static final String[] strings;

    static
    {
        strings = new String[]
        {
            decode(""),        // 0
            decode(""),        // 1
            decode(""),        // 2
            decode("")         // 3
        };

        instance = new SelectDescendantsAction();
    }

    /**
     * Create a new SelectDescendantsAction.
     */
    private SelectDescendantsAction()
    {
        // do the superclass thing to get icons and tooltips
        super(strings[1], strings[0]);

        this.setSmallIconFromPath(strings[2]);

        this.setDisabledIconFromPath(strings[3]);
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        int flag = LoggerFactory.stopFlag;

        boolean processed = false;

        // get the current selected node
        Node node = EnvironmentUtils.getSelectedNode();

        check:
        {
            // if we're a page ...
            if (node instanceof Page)
            {
                // ... process this
                processed = true;

                if (flag == 0)
                {
                    break check;
                }
            }

            // if we're a group ...
            if (node instanceof ItemContainer)
            {
                // grab the current source
                Object source = SelectionManager.getInstance().getContext();

                // if we're from a viewer ...
                if (source instanceof PageGridPanel)
                {
                    // ... cast it
                    ItemContainer parent = (ItemContainer) node;

                    // set the children into the viewers
                    SelectionManager.getInstance().selectAll(this, parent.getChildren());

                    // restore the source
                    SelectionManager.getInstance().setContext(source);

                    if (flag != 0)
                    {
                        processed = true;
                    }
                }
                else
                {
                    processed = true;
                }
            }
        }

        // if we've processed things ...
        if (processed)
        {
            // ... grab the current page
            Page page = EnvironmentUtils.getCurrentPage();

            // allocate a list of the nodes to select
            LinkedList list = new LinkedList<>();

            // collect the matches below this page
            collectMatching(page, list);

            // if we found any ...
            if (list.size() > 0)
            {
                // ... select them
                SelectionManager.getInstance().selectAll(this, list);
            }
        }
    }

    /**
     * Determine if this action should be enabled; it requires an open document.
     */
    @Override
    public boolean isApplicable()
    {
    	return this.isEditingEnabled();
    }

    /**
     * Called to collect the selectable and visible descendants into a list
     */
    protected void collectMatching(Node parent, LinkedList list)
    {
        int flag = LoggerFactory.stopFlag;

        // for each child of the parent ...
        for (Node node : parent.getChildren())
        {
            // if this node matches our criteria ...
            if (node.isSelectable() && node.isVisible())
            {
                // ... remember it
                list.add(node);
            }

            // process the matches for this node's children
            collectMatching(node, list);

            if (flag != 0)
            {
                break;
            }
        }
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
                    key = 87;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
