/*
 * Provides the singleton action that adds a row to the track table of the current settings page. A
 * static initializer builds the label and icon path strings first and only then creates the
 * instance, because the constructor reads them. When run, the action finds the track table through
 * TrackActionBase.getTrack(), creates a row inside a beginEdit/endEdit span, and then notifies
 * DocumentManager so views refresh. The action is enabled exactly when a track table is found.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ErrorDialogTask;

import java.awt.event.ActionEvent;

public class ActivateAction extends TrackActionBase
{
    /**
     * Singleton, set only at the end of the static initializer, once labels is complete.
     */
    public static ActivateAction instance;
    
    /**
     * Three strings: slot 0 is passed to the superclass constructor, slot 2 is the small icon path
     * and slot 1 is the disabled icon path.
     */
    private static final String[] labels;

    static
    {
        String[] tempArray = new String[3];
        String[] container = tempArray;
        int index = 0;
        String temp = "";
        int mask0 = -1;

        // State machine that fills the slots in order 0, 1, 2: state -1 (default) writes slot 0,
        // state 0 writes slot 1 and state 1 writes slot 2, then creates the instance and leaves.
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

                // The key repeats every five characters, so position 7 uses the same key as
                // position 2 (106).
                switch (counter % 5)
                {
                    case 0:
                        mask = 46;

                        break;

                    case 1:
                        mask = 5;

                        break;

                    case 2:
                        mask = 106;

                        break;

                    case 3:
                        mask = 113;

                        break;

                    default:
                        mask = 123;

                        break;
                }

                chars[offset] = (char)(chars[offset] ^ mask);
            }

            // Interning makes equal label strings share one instance.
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
                    // The order matters: labels must be assigned before the constructor runs,
                    // because the constructor indexes into it.
                    ActivateAction.instance = new ActivateAction();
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

            // Reached only after the last state breaks out of the switch, which ends the
            // initializer.
            break;
        }
    }
    
    private ActivateAction()
    {
        // No UI name is passed; only the first label is given.
        super(labels[0], null);

        setSmallIconFromPath(labels[2]);
        setDisabledIconFromPath(labels[1]);
    }

    /**
     * Handle the associated UI event
     *
     * @param event
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        logExecution();

        // Create a row
        
        ErrorDialogTask trackNode = getTrack();
        // No track table on the current page means there is nothing to add a row to.
        if (trackNode == null)
            return;

        
        Page page = getCurrentSettings();
        if (page == null)
            return;

        
        // The row is created inside the edit span that the base class opens and closes, so the
        // change is grouped as one edit.
        beginEdit();
        trackNode.createRow(true);
        endEdit();
        
        DocumentManager docManager = DocumentManager.getInstance();
        // Notification happens after endEdit, so listeners see the finished row.
        docManager.notifyUpdated(trackNode);
        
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
        // getTrack already returns null when there is no current page, so this matches both early
        // returns in actionPerformed.
        ErrorDialogTask trackNode = getTrack();
        if (trackNode == null)
            return (false);

        return (true);
    }
}
