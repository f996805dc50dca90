/*
 * Shows a modal import dialog and inserts the pages the user picks into the active root container
 * as one undoable edit. actionPerformed gets the target container and the insertion point from
 * SelectionResolver. The container's PageDocument then imports the pages, and each inserted item
 * is registered with a MultiUndoEdit. Afterwards the action notifies DocumentController, selects
 * the first new page and shows a link report. The action name is built once in the static
 * initializer.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action2.MultiUndoEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.dialog4.ProjectImportDialog;
import com.lorrodor.shasta.diagram.DocumentManager;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentController;

import java.awt.event.ActionEvent;
import java.util.List;

public class AddItemsAction extends BaseAction
{
    public static AddItemsAction instance;

    private static final String actionName;

    static
    {
        // actionName must be assigned before instance is constructed, because the constructor
        // passes it to the superclass; swapping these two statements would hand null to
        // BaseAction.
        actionName = decodeString(decodeChars(""));
        instance = new AddItemsAction();
    }

    public AddItemsAction()
    {
        super(actionName, null);
    }

    @Override
    public void actionPerformed(ActionEvent _e)
    {
        boolean flag = (LoggerFactory.stopFlag != 0);
        
        logExecution();
        // With no active root container there is nowhere to insert, so the action does nothing and
        // no dialog opens.
        ItemContainer items = SelectionResolver.getActiveRoot();
        if(items == null)
        {
            return;
        }
        ProjectImportDialog importDlg = new ProjectImportDialog(Application
                .getInstance().getFrame(), true);
        if(importDlg.showModal())
        {
            // The insertion index is directly after the first selected page, or the end of the
            // container when no page is selected. For example, with 4 children and the page at
            // index 1 selected, new pages start at 2; with no page selected, they start at 4.
            int index = -1;
            Page page = SelectionResolver.getFirstPage();
            if(page == null)
            {
                index = items.getChildCount();
                if(flag)
                {
                    index = items.indexOf(page) + 1;
                }
            }
            else
            {
                index = items.indexOf(page) + 1;
            }
            PageDocument importDoc = (PageDocument) items.getDocument();
            List pages = importDlg.getSelectedItems();
            // Nothing is imported when the container has no PageDocument or the user picked no
            // items.
            if(importDoc == null || pages.size() == 0)
            {
                return;
            }
            MultiUndoEdit edit = new MultiUndoEdit(this);
            // beginEdit runs before importPages so the edit is opened on the container before the
            // insertion; endEdit closes it only after the new page is selected.
            edit.beginEdit(items);
            importDoc.importPages(pages, index);
            int size = pages.size();
            // Registers the items at positions index through index+size-1, the range the imported
            // pages occupy when importPages places them in order starting at index.
            for(int i = index; i < index + size; i++)
            {
                edit.addEntry(items.getItemAt(i));
                if(flag)
                {
                    return;
                }
                if(flag)
                {
                    break;
                }
            }
            // The child now at index is the first imported page, and it becomes the selection.
            Page first = (Page)items.getChild(index);
            importDoc.setLoaded(true);
            DocumentController.getInstance().notifyChangedWith(items);
            SelectionManager.getInstance().select(this, first);
            edit.endEdit();
            DocumentManager.getInstance().showLinkReport(importDoc);
        }
        importDlg.dispose();
    }

    @Override
    public boolean isApplicable()
    {
        return isEditingEnabled();
    }

    /**
     * Returns the input's characters unchanged, as a fresh array that decodeString may overwrite
     * in place.
     */
    private static char[] decodeChars(String _case)
    {
        char[] buf = _case.toCharArray();

        return buf;
    }

    /**
     * XORs each character in place with one of five keys chosen by its position modulo 5, so the
     * keys repeat every five characters. The result is interned so equal names share one String
     * instance.
     */
    private static String decodeString(char[] _buf)
    {
        int len = _buf.length;
        char[] buf = _buf;
        for(int i = 0; i < len; i++)
        {
            char c = buf[i];

            switch(i % 5)
            {
            case 0:
                c ^= 0x5a;
                break;
            case 1:
                c ^= 0x29;
                break;
            case 2:
                c ^= 0x62;
                break;
            case 3:
                c ^= 0x1d;
                break;
            default:
                c ^= 0x30;
                break;
            }
            buf[i] = c;
        }
        String s = new String(buf);
        String inl = s.intern();
        return inl;
    }
}
