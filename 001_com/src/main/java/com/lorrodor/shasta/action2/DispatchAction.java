/*
 * Hands the current page, or the pages in the current selection, to the shared selection model,
 * but only while editing is enabled. actionPerformed looks at the root view. A Page root is
 * selected directly. An ItemGroup root has each Page in the selection list selected in turn, with
 * the model's source saved before that loop and restored after it. The single instance is built at
 * class load, and its name comes from decode.
 */
package com.lorrodor.shasta.action2;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.util.ViewLookup;

/**
 * Action that hands the current page, or every page of the selection when a
 * group is shown, to the selection model.
 */
public final class DispatchAction extends BaseAction
{
    private static final String ACTION_NAME = decode("");

    /**
     * This is declared after ACTION_NAME because static fields initialize in text order; declared
     * first, the constructor would receive null.
     */
    public static DispatchAction instance = new DispatchAction();

    private DispatchAction()
    {
        super(ACTION_NAME);
    }

    public void actionPerformed(ActionEvent event)
    {
        logExecution();
        if (!isApplicable())
        {
            return;
        }

        Node root = ViewLookup.findRootView();
        // A root that is neither a Page nor an ItemGroup leaves the selection untouched.
        if (root instanceof Page)
        {
            SelectionModel.getInstance().select(this, root);
            return;
        }
        if (root instanceof ItemGroup)
        {
            SelectionModel selectionModel = SelectionModel.getInstance();
            Object selection = selectionModel.getSource();
            LinkedList list = SelectionModel.getInstance().getSelectionList();
            // A null or empty list skips the loop, but the saved source is still written back.
            if ((list != null) && (!list.isEmpty()))
            {
                Iterator it = list.iterator();
                while (it.hasNext())
                {
                    Object next = it.next();
                    if (next instanceof Page)
                    {
                        SelectionModel.getInstance().select(this, next);
                    }
                }
            }
            selectionModel.setSource(selection);
        }
    }

    @Override
    public boolean isApplicable()
    {
        return (super.isEditingEnabled());
    }

    // the action name is stored XOR-masked
    private static String decode(String data)
    {
        // Each char is XORed with a key picked by its index modulo 5, so indices 0 and 5 share a
        // key; applying the same XOR again restores the input.
        char[] s = data.toCharArray();
        for (int i = 0; i < s.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 24;
                    break;
            }
            s[i] ^= key;
        }
        return (new String(s).intern());
    }
}
