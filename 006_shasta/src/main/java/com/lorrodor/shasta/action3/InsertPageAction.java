/*
 * Adds a new blank page to the active page group, right after the current page or at the end when
 * no page is current. The page is bound to the group's host panel and given its style before
 * insertion. The insertion is recorded in a ListUndoableEdit, begun on the group and committed
 * after the change, so it can be undone as one step. The group is then reported updated and the
 * new page is selected.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ItemGroup;

import java.awt.event.ActionEvent;

public class InsertPageAction extends com.lorrodor.shasta.action.BaseAction
{
    /**
     * The shared action, created at the end of the static initializer.
     */
    public static InsertPageAction instance;

    private InsertPageAction()
    {
        // The second constructor argument is null, and the tooltip below has no keystroke part.
        super(strings21[2], null);
        setShortDescription(QResourceManager.getInstance().getString(strings21[3]));
        setSmallIconFromPath(strings21[1]);
        setDisabledIconFromPath(strings21[0]);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        logExecution();
        Page workspace = getCurrentSettings();

        ItemGroup resourceInfo = getActiveSession();
        int position = -1;

        if(workspace == null)
        {
            // With no current page the position is the last index, so inserting at position + 1
            // appends. Three pages give position 2 and insertion at 3. An empty group gives −1 and
            // insertion at 0.
            position = (resourceInfo).getChildCount() - 1;

            if((LoggerFactory.stopFlag != 0))
                position = (resourceInfo).indexOfChild(workspace);
        }
        else
            position = (resourceInfo).indexOfChild(workspace);

        Page cf = new Page();
        cf.setHostPanel(resourceInfo.getHostPanel());
        // Binding to the host panel first lets loadStyle work in the document the page will live
        // in.
        cf.loadStyle();

        ListUndoableEdit command = new ListUndoableEdit(this);
        // The undo record must begin on the group before the insert so that it captures the list
        // as it was. Committing after addChange closes it.
        command.begin(resourceInfo);
        (resourceInfo).insertChild(cf, position + 1);
        command.addChange(cf);
        command.commit();

        com.lorrodor.shasta.document.DocumentManager.getInstance().notifyUpdated(resourceInfo);
        // The new page becomes the selection, so later actions work on it.
        com.lorrodor.shasta.app.SelectionManager.getInstance().select(this, cf);
    }

    @Override
    public boolean isApplicable()
    {
        // Only editing has to be enabled. A current page is not required, because without one the
        // page is appended.
        return isEditingEnabled();
    }

    private static final String[] strings21;

    // Decodes the string table.
    static
    {
        // Four slots filled in order 0 to 3. Case 2 stores slot 3 and leaves the loop.
        String[] strings = new String[4];
        int index = 0;
        String encoded = "";
        int step = -1;
        for(;;)
        {
            char[] chars = encoded.toCharArray();
            for(int n = 0, m = chars.length; n < m; n++)
            {
                char c = chars[n];

                // The five XOR keys repeat by character position modulo 5.
                switch(n % 5)
                {
                    case 0:
                        c ^= 72;
                        break;
                    case 1:
                        c ^= 3;
                        break;
                    case 2:
                        c ^= 54;
                        break;
                    case 3:
                        c ^= 117;
                        break;
                    case 4:
                        c ^= 70;
                        break;
                }

                chars[n] = c;
            }

            String decoded = new String(chars).intern();
            switch(step)
            {
                case 0:
                    strings[index] = decoded;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;

                case 1:
                    strings[index] = decoded;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;

                case 2:
                    strings[index] = decoded;
                    break;

                default:
                    strings[index] = decoded;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }

        strings21 = strings;

        // Last, because the constructor reads strings21.
        instance = new InsertPageAction();
    }
}
