package com.lorrodor.shasta.action2;

import java.awt.datatransfer.Clipboard;
import java.util.Iterator;
import java.util.LinkedList;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.view.Node;

/**
 * Base Action for clipboard Actions.
 */
public abstract class ClipboardAction extends BaseAction
{

    /**
     * Construct an ClipboardAction with a specific name and label.
     * 
     * @param name
     *            The name of the Action
     * @param label
     *            The label of the Action
     */
    protected ClipboardAction(String name, String label)
    {
        super(name, label);
    }

    /**
     * Retrieve the clipboard
     * 
     * @return The application's clipboard
     */
    protected Clipboard getClipboard()
    {
        BaseApplication app = BaseApplication.getInstance();
        return (app.getClipboard());
    }

    /**
     * Create copies of the given items.
     * 
     * @param selectedObjects
     *            List of items to be copied
     * @return Clone of the objects
     */
    protected LinkedList<Node> copyItems(LinkedList<? extends Node> selectedObjects)
    {
        LinkedList<Node> result = new LinkedList<Node>();
        Iterator it = selectedObjects.iterator();
        while (it.hasNext())
        {
            Object next = it.next();
            if (next instanceof Node)
            {
                Node node = (Node) ((Node) next).clone();
                result.add(node);
            }
        }
        return (result);
    }

}
