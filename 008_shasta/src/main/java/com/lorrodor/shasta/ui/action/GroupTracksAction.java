/*
 * Provides the singleton action that turns on arrows for every annotation in the active group and
 * records the change as one undoable edit. For each child page of the active session group it
 * looks for a ConnectorTool child, collects it, sets its arrows on and notifies DocumentManager.
 * After the loop it fires one selection change, then posts a FlagEdit built from the current
 * selection value and the collected annotations. Four label strings are built in a static
 * initializer before the instance is created.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

public class GroupTracksAction extends ContextAction
{
    public static GroupTracksAction instance;
    
    /**
     * Slot 0 is the action name and slot 1 is a resource key for the tooltip. Slot 3 is the small
     * icon path and slot 2 is the disabled icon path.
     */
    private static final String[] labels;

    static
    {
        String[] tempArray = new String[4];
        String[] container = tempArray;
        int index = 0;
        String temp = "";
        int mask0 = -1;

        // Fills slots in order 0, 1, 2, 3 under states -1, 0, 1 and 2. The final state assigns
        // labels and only then creates the instance, which reads them.
        while (true)
        {
            int mask1 = mask0;

            char[] characters = temp.toCharArray();
            int length = characters.length;

            for (int counter = 0; length > counter; ++counter)
            {
                char[] chars = characters;
                int offset = counter;
                int mask;

                // The key is chosen by position modulo 5, so positions 0, 5, 10 all use 106.
                switch (counter % 5)
                {
                    case 0:
                        mask = 106;

                        break;

                    case 1:
                        mask = 23;

                        break;

                    case 2:
                        mask = 5;

                        break;

                    case 3:
                        mask = 82;

                        break;

                    default:
                        mask = 37;

                        break;
                }

                chars[offset] = (char)(chars[offset] ^ mask);
            }

            temp = new String(characters).intern();

            switch (mask1)
            {
                case 0:
                {
                    container[index] = temp;
                    container = tempArray;
                    index = 2;
                    temp = "";
                    mask0 = 1;
                    continue;
                }

                case 1:
                {
                    container[index] = temp;
                    container = tempArray;
                    index = 3;
                    temp = "";
                    mask0 = 2;
                    continue;
                }

                case 2:
                {
                    container[index] = temp;
                    labels = tempArray;
                    GroupTracksAction.instance = new GroupTracksAction();
                    break;
                }

                default:
                {
                    container[index] = temp;
                    container = tempArray;
                    index = 1;
                    temp = "";
                    mask0 = 0;
                    continue;
                }
            }

            break;
        }
    }
    
    public GroupTracksAction()
    {
        super(labels[0]);

        // The second label is not shown directly; it is looked up in QResourceManager, and the
        // result becomes the short description.
        setShortDescription(QResourceManager.getInstance().getString(labels[1]));

        setSmallIconFromPath(labels[3]);
        setDisabledIconFromPath(labels[2]);
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        logExecution();
        
        // Collects every annotation that is changed, so the edit posted at the end covers exactly
        // those.
        LinkedList<ConnectorTool> undoItems = new LinkedList<ConnectorTool>();

        // Get the annotations within the group
        
        ItemGroup group = getActiveSession();
        // For example, with three pages where one has no ConnectorTool child, two annotations are
        // collected and updated.
        for (int i = 0; i < group.getChildCount(); i++)
        {
            Page page = group.childAt(i);
            ConnectorTool annotation = (ConnectorTool)page.findChild(ConnectorTool.class);
            if (annotation == null)
                continue;
            
            // Select it
            
            undoItems.add(annotation);

            annotation.setShowArrows(true);

            DocumentManager docManager = DocumentManager.getInstance();
            // Each annotation is notified on its own as it changes.
            docManager.notifyUpdated(annotation);
        }

        EventDispatcher dispatcher = EventDispatcher.getInstance();
        // Fired once, after all annotations are updated.
        dispatcher.fireChanged(this);

        Object object = EventDispatcher.getInstance().getValue();
        // The edit is posted after the changes are made, with the selection value taken at this
        // point.
        new FlagEdit(this, object, undoItems).postEdit();
    }
}
