/*
 * Inserts a new blank Page into the active view's group, directly after the current page or at the
 * end when there is none. The insertion is recorded in a SelectionUndoableEdit that brackets the
 * change to the container. The new page is then published as the current value through
 * StateBroadcaster. The action is enabled whenever a document is open, so actionPerformed has to
 * handle the case with no current page.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.SelectionUndoableEdit;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.Group;
import com.lorrodor.shasta.diagram.Page;

import java.awt.event.ActionEvent;

/**
 * Action to insert a page after the selected page, or at the end when no
 * page is selected.
 */
public class InsertPageAction extends BaseAction
    {
    /**
     * The singleton instance of the action.
     */
    public static InsertPageAction instance;

    private InsertPageAction()
        {
        super(strings[2], null);
        setTooltip(QResourceManager.getInstance().getString(strings[1]));
        setLargeIconFromResource(strings[0]);
        setDisabledIconFromResource(strings[3]);
        }

    @Override
    public void actionPerformed(ActionEvent event)
        {
        // The active view supplies the group that pages are inserted into.
        Page snapshot = getSnapshot();
        Group container = getActiveView();

        int insertionIndex;
        if (snapshot == null)
            {
            // With no current page the index is the last child, so inserting at index + 1 appends:
            // with 3 pages the index is 2 and the page goes to 3. An empty group gives -1, so the
            // page goes to 0.
            insertionIndex = container.getChildCount() - 1;
            if (ActionOptions.useAlternateIndex)
                {
                insertionIndex = container.indexOf(snapshot);
                }
            }
        else
            {
            // With a current page at index 1, the new page is inserted at 2, right after it.
            insertionIndex = container.indexOf(snapshot);
            }

        Page page = new Page();
        // The page is parented and initialized before insertion, so the group only ever receives a
        // ready page.
        page.setParent((DocumentNode)container.getNode());
        page.initialize();

        SelectionUndoableEdit edit = new SelectionUndoableEdit(this);
        // Recording starts on the container before insertChild so the edit captures the change.
        // Notification follows endRecording.
        edit.beginRecording(container);
        container.insertChild(page, insertionIndex + 1);
        edit.recordChange(page);
        edit.endRecording();
        DocumentManager.getInstance().notifyUpdated(container);
        StateBroadcaster.getInstance().setValue(this, page);
        }

    @Override
    public boolean canEnable()
        {
        // Does not require a current page; the null branch in actionPerformed covers that case.
        return isDocumentOpen();
        }

    // Strings are stored XOR-masked with a five-value cycling key.
    static
        {
        String[] decoded = new String[4];
        for (int index = 0; index < decoded.length; index++)
            {
            char[] chars = "".toCharArray();
            for (int position = 0; position < chars.length; position++)
                {
                int key;
                switch (position % 5)
                    {
                    case 0:
                        key = 109;
                        break;
                    case 1:
                        key = 98;
                        break;
                    case 2:
                        key = 110;
                        break;
                    case 3:
                        key = 9;
                        break;
                    default:
                        key = 10;
                        break;
                    }
                chars[position] = (char)(chars[position] ^ key);
                }
            decoded[index] = new String(chars).intern();
            }
        strings = decoded;
        instance = new InsertPageAction();
        }

    private static final String[] strings;
    }
