/*
 * Singleton action that assigns one ToolbarStyle, chosen in a ChoiceDialog2 from
 * ResourceCache.getTextures, to the BooleanFormat children of the current page's DocumentGroup;
 * the selection model is not used to find them. getSelectedItems collects those children into a
 * new list, or returns null when the page, the group or the children are missing. actionPerformed
 * titles the dialog after the first item, disposes it and, on OK, calls onDialogResult. That
 * method collects the items again, sets the style on them after beginEdit, then notifies
 * DocumentManager and reselects the page. LoggerFactory.stopFlag is read once at the start and can
 * cut the loop short.
 */
package com.lorrodor.shasta.menu;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.ui4.ChoiceDialog2;
import com.lorrodor.shasta.view.BooleanFormat;
import com.lorrodor.shasta.view.DocumentGroup;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

public final class ListEditAction extends BaseAction implements ActionTarget
{
    // === Singleton =======================================================================================

    public static ListEditAction instance;

    // === Construction ====================================================================================

    public ListEditAction()
    {
        super(name);
        setSmallIconFromPath(icon);
        setDisabledIconFromPath(disabled);
    }

    // === Actions =========================================================================================

    public void actionPerformed(ActionEvent e)
    {
        logExecution();

        // null and an empty list are both treated as nothing to edit; getSelectedItems itself
        // returns null rather than an empty list.
        List<BooleanFormat> items = getSelectedItems();
        if (items == null || items.isEmpty())
            return;

        List<ToolbarStyle>  dataSource = ResourceCache.getInstance().getTextures();
        // Only the first item supplies the dialog title, while the chosen style is later applied
        // item by item.
        String              title = items.get(0).getTitle();

        ChoiceDialog2       dialog = new ChoiceDialog2(
            BaseApplication.getInstance().getFrame(),
            title,
            dataSource);

        dialog.setListener(this);

        boolean isOk = dialog.showModal();

        // onDialogResult reads getSelection from this dialog after it has been disposed here.
        dialog.dispose();
        dialog.setListener(null);
        
        if (!isOk)
            return;
        onDialogResult(dialog);
    }

    public void onDialogResult(Object result)
    {
        // The flag is read once, so a change during the loop has no effect on it; with a nonzero
        // value the loop stops after setting the first item.
        int                 controlFlag = LoggerFactory.stopFlag;
        ChoiceDialog2       dialog = (ChoiceDialog2)result;
        List<BooleanFormat> items = getSelectedItems();
        if (items == null || items.isEmpty())
            return;

        // getSelection is cast to ToolbarStyle, matching the getTextures list the dialog was built
        // from.
        ToolbarStyle script = (ToolbarStyle)dialog.getSelection();
        
        beginEdit();
        for (BooleanFormat item : items)
        {
            item.setScript(script);
            if (controlFlag != 0)
                break;
        }
        if (controlFlag == 0)
            endEdit();

        // DocumentManager is notified about the page as a whole rather than about each item, and
        // the page becomes the selection.
        Page current = getCurrentSettings();
        DocumentManager.getInstance().notifyUpdated(current);
        SelectionModel.getInstance().select(this, current);
    }

    // === Helpers =========================================================================================

    private List<BooleanFormat> getSelectedItems()
    {
        Page current = getCurrentSettings();
        if (current == null)
            return null;
        // Only the DocumentGroup that findChild returns is searched for BooleanFormat children.
        DocumentGroup group = (DocumentGroup)current.findChild(DocumentGroup.class);
        if (group == null)
            return null;
        List items = group.findChildren(BooleanFormat.class);
        // A size of zero or less returns null, just like the other missing cases.
        if (items == null || items.size() <= 0)
            return null;
        // The items are copied into a new LinkedList, so the caller gets its own list rather than
        // the one findChildren returned.
        List<BooleanFormat>  ret = new LinkedList<BooleanFormat>();
        ret.addAll(items);
        return ret;
    }

    // === Fields ==========================================================================================

    // Strings are kept XOR-obfuscated with a five-value key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // Character i takes the key for i % 5; for example, index 3 uses the case 3 key.
            switch (i % 5)
            {
                case 0:  key = 38; break;
                case 1:  key = 78; break;
                case 2:  key = 9;  break;
                case 3:  key = 49; break;
                default: key = 44; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = (new String[] {
        /* 0 */ decode(""),
        /* 1 */ decode(""),
        /* 2 */ decode(""),
    });

    /**
     * The label, icon and disabled icon take entries 2, 1 and 0 of the table, the reverse of its
     * order.
     */
    private static final String name = strings[2];
    private static final String icon = strings[1];
    private static final String disabled = strings[0];

    // Created last, once the strings above are set
    static
    {
        instance = new ListEditAction();
    }
}
