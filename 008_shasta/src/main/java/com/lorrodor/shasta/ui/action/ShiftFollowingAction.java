/*
 * Provides the singleton action that inserts a new MessageLimit endpoint after the selected item
 * in its group and pushes every later child further along to make room. It works on the CurvePoint
 * from ContextAction.getSelectedClip() and does all changes inside a beginEdit/endEdit span. When
 * done it notifies DocumentManager about the group and fires a selection change. The action is
 * disabled when nothing suitable is selected or the selection is the group's last node.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.AbstractGroupItem;
import com.lorrodor.shasta.view.MessageLimit;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;

public class ShiftFollowingAction extends ContextAction
{
    public static ShiftFollowingAction instance;
    
    /**
     * Slot 2 is the label, slot 0 is the small icon path and slot 1 is the disabled icon path.
     */
    private static final String[] labels;

    static
    {
        String[] tempArray = new String[3];
        String[] container = tempArray;
        int index = 0;
        String temp = "";
        int mask0 = -1;

        // Fills slots 0, 1, 2 under states -1, 0 and 1. It assigns labels before building the
        // instance, since the constructor reads them.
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

                // The five-value key repeats, so position 6 uses the same key as position 1 (14).
                switch (counter % 5)
                {
                    case 0:
                        mask = 120;

                        break;

                    case 1:
                        mask = 14;

                        break;

                    case 2:
                        mask = 44;

                        break;

                    case 3:
                        mask = 81;

                        break;

                    default:
                        mask = 71;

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
                    labels = tempArray;
                    ShiftFollowingAction.instance = new ShiftFollowingAction();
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
    
    public ShiftFollowingAction()
    {
        super(labels[2]);

        setSmallIconFromPath(labels[0]);
        setDisabledIconFromPath(labels[1]);
    }

    /**
     * Insert an endpoint below the active item and shift the following
     * children down to make room for it.
     *
     * @param event
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        logExecution();

        AbstractGroupItem itemView = getSelectedClip();
        // Returning before beginEdit means no edit span is left open.
        if (itemView == null)
            return;
        
        beginEdit();
        
        ConnectorTool layoutView = itemView.getGroup();
        
        MessageLimit endpoint = new MessageLimit();
        endpoint.setHost(itemView.getHost());
        // The endpoint starts 500 past the selected item's end; an item ending at 2000 gives a
        // start of 2500.
        endpoint.setStartOffset(itemView.getEndOffset() + 500);

        layoutView.insertAfter(endpoint, itemView);
        
        // The endpoint is looked up after insertion. The loop starts just past it, so the endpoint
        // itself is not shifted.
        int index = layoutView.indexOfChild(endpoint);
        // The shift covers a 500 gap, the endpoint's span and another 500 gap. A span of 300 gives
        // 1300, so a child starting at 2600 moves to 3900.
        int offset = 500 + endpoint.getSpan() + 500;
        
        // The child count is read on each pass, but the loop only changes offsets, so the count
        // stays fixed.
        for (int i = index + 1;
             i < layoutView.getChildCount();
             i++)
        {
            Node widget = layoutView.getChildAt(i);
            
            int leading = widget.getStartOffset();
            widget.setStartOffset(leading + offset);
        }
 
        DocumentManager documentManager = DocumentManager.getInstance();
        documentManager.notifyUpdated(layoutView);
   
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        dispatcher.fireChanged(this);
        
        // The edit closes after notification and the change event, so both happen inside the edit
        // span.
        endEdit();
        
        return;
    }

    /**
     * Determine if we can enable this action.
     *
     * @return boolean (true if enabled, otherwise false)
     */
    @Override
    public boolean isApplicable()
    {
        AbstractGroupItem itemView = getSelectedClip();
        if (itemView == null)
            return (false);
        
        // Not if it's the layout's default view.
        
        ConnectorTool layoutView = itemView.getGroup();
        // Comparison is by identity with the group's last node.
        if (itemView == layoutView.getLastNode())
            return (false);
        
        return (true);
    }
}
