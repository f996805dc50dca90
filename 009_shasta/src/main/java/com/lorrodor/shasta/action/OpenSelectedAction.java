package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.ui4.SelectionManager;
import com.lorrodor.shasta.browse.LibraryItem;
import com.lorrodor.shasta.browse.StatInfoItem;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

/**
 * An action that opens a browser window for the statistics
 */
public class OpenSelectedAction extends EnabledWhenIdleAction
{
    /** The label */
    private static String label = decodeString("".toCharArray());

    /** The singleton instance */
    public static final OpenSelectedAction INSTANCE = new OpenSelectedAction();

    /**
     * Constructor
     */
    protected OpenSelectedAction()
    {
        super(label);
    }

    /**
     * Test whether we can perform the action
     *
     * @return true if the action can be performed
     */
    @Override
    public boolean isEnabled()
    {
        /** Make sure we're idle */
        if (!super.isEnabled())
            return false;

        SelectionManager manager = SelectionManager.getInstance();
        LinkedList selected = manager.getSelectedItems();

        /** Single items only */
        if ((selected == null) || (selected.size() != 1))
            return false;
        
        LibraryItem item = (LibraryItem)selected.getFirst();
        if (!(item instanceof StatInfoItem))
            return false;
        
        return true;
    }

    /**
     * Perform the action
     *
     * @param event the action event
     */
    public void actionPerformed(ActionEvent event)
    {
        perform();
    }

    /**
     * Launch the browser
     */
    public void perform()
    {
        if (!isEnabled())
            return;
        
        SelectionManager manager = SelectionManager.getInstance();
        LinkedList selected = manager.getSelectedItems();
        
        LibraryItem item = (LibraryItem)selected.getFirst();
        if (item instanceof StatInfoItem)
        {
            StatInfoItem info = (StatInfoItem)item;
            
            String urlString = info.getStatsUrl();
            BrowserLauncher launcher = BrowserLauncher.getInstance();
            launcher.openUrl(urlString);
        }
    }
    
    /**
     * Xor the chars in the array and create a new string
     *
     * @param from the xor'ed array
     * @return the corresponding new string
     */
    private static String decodeString(char[] from)
    {
        for (int i = 0, length = from.length; i < length; i++)
        {
             char c = from[i];
             switch (i % 5)
             {
                 case 0:
                 {
                     c ^= '\u001e';
                     break;
                 }
                 case 1:
                 {
                     c ^= '\u0001';
                     break;
                 }
                 case 2:
                 {
                     c ^= '^';
                     break;
                 }
                 case 3:
                 {
                     c ^= '\u0011';
                     break;
                 }
                 default:
                 {
                     c ^= ';';
                     break;
                 }
            }
            from[i] = c;
        }
        return new String(from).intern();
    }
}
