/*
 * Deletes library items on the server from a background thread and then removes them from the
 * local tree. BackgroundTask.run opens the connection and calls doWork, which sorts the items into
 * repository files and stat-info viewlets, collects a numeric id for each into an int array, and
 * sends at most one removeFiles and one deleteViewlets call. onSuccess runs later on the event
 * thread, and only if doWork recorded no failure. It detaches each item from its parent and fires
 * a change event. The items list is shared by both phases, which is why DeleteSelectedAction hands
 * over a clone of its selection.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui4.SelectionManager;
import com.lorrodor.shasta.browse.LibraryItem;
import com.lorrodor.shasta.browse.RepositoryItem;
import com.lorrodor.shasta.browse.StatInfoItem;
import com.lorrodor.shasta.browse.ViewletFolderItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Delete library items on the server
 */
class ProcessItemsTask extends BackgroundTask
{
    /** The label to show */
    private static String label = decodeString("".toCharArray());
    
    /** The files to remove. */
    private LinkedList items;


    /**
     * Constructor
     *
     * @param folder a representation of the selected folder
     * @param items the files to remove
     */
    public ProcessItemsTask(ViewletFolderItem folder, LinkedList items)
    {
        // The folder supplies the owner, date and status that run uses to connect; DeleteAction's
        // name becomes the progress message.
        super(label, DeleteAction.INSTANCE.getName4(), folder);
        this.items = items;
     }

    /**
     * Perform the background activity
     */
    @Override
    public void doWork() throws Exception
    {
        // Read once, so a change to the flag while the loop runs has no effect on this call.
        boolean throwOff = (LoggerFactory.stopFlag != 0);
        
        // Both lists are sized for the whole selection, but each holds only one kind: three files
        // and two stat items give three and two entries.
        List fileIds = new ArrayList(items.size());
        List viewletIds = new ArrayList(items.size());
            
        Iterator iterator = items.iterator();
        
        int delLength = 0;
        boolean stopped = false;
        
        while (iterator.hasNext())
        {
            LibraryItem item = (LibraryItem)iterator.next();
            boolean isFile = item instanceof RepositoryItem;
            
            if (throwOff)
            {
                delLength = isFile ? 1 : 0;
                stopped = true;
                break;
            }
            
            // A repository item is added here and the continue skips the StatInfoItem test, so it
            // is never also counted as a viewlet.
            if (isFile)
            {
                fileIds.add((RepositoryItem)item);
                if (!throwOff)
                   continue;
                LoggerFactory.stopFlag++;
            }
            
            if (item instanceof StatInfoItem)
                viewletIds.add((StatInfoItem)item);
        }
        
        // Normally the array is exactly as long as the list of files, so every slot gets filled
        // below.
        if (!stopped)
            delLength = fileIds.size();
        
        int[] fileIdArray = new int[delLength];
        int[] viewletIdArray = new int[viewletIds.size()];
            
        iterator = fileIds.iterator();
        int dii = 0;
        while (iterator.hasNext())
        {
            RepositoryItem item = (RepositoryItem)iterator.next();
            // The value sent to the server for a file is its getViewCount result.
            fileIdArray[dii++] = item.getViewCount();
            
            if (throwOff)
              break;
        }
        
        iterator = viewletIds.iterator();
        int iii = 0;
        boolean skipRemove = false;

        while (iterator.hasNext())
        {
            StatInfoItem item = (StatInfoItem)iterator.next();
            viewletIdArray[iii++] = item.getViewletId();
            
            if (throwOff)
            {
                skipRemove = true;
                break;
            }
        }
        
        // Each call is made only when its array is non-empty, so a selection of files alone never
        // calls deleteViewlets. Any exception reaches run, which stores it as the failure.
        if (!skipRemove && fileIdArray.length > 0)
            getConnection().removeFiles(fileIdArray);
            
        if (viewletIdArray.length > 0)
            getConnection().deleteViewlets(viewletIdArray);
   }
    
    /**
     * What to do on success
     */
    @Override
    public void onSuccess()
    {       
	boolean throwOff = (LoggerFactory.stopFlag != 0);
	
        Iterator iterator = items.iterator();
        
        while (iterator.hasNext())
        {
            LibraryItem item = (LibraryItem)iterator.next();
            // The local tree changes only here, after both server calls have returned without
            // error.
            item.getParent().removeChild(item);
            
            if (throwOff)
            	return;
        }
        	
        SelectionManager manager = SelectionManager.getInstance();
        // Fired after the loop so that listeners see a tree the items are already gone from.
        ChangeEvent2 event = new ChangeEvent2(this, 4, items);
        manager.fireEvent(event);
    }
    
    /**
     * Decode the key into the string
     *
     * @param string the encoded string
     * @return the original string
     */
    private static String decodeString(char[] string)
    {
        // Each char is XORed in place with one of five keys, chosen by i % 5, and the result is
        // interned; the array passed in is overwritten.
        for (int i = 0, length = string.length; i < length; i++)
        {
             char c = string[i];
             switch (i % 5)
             {
                 case 0:
                 {
                     c ^= '\023';
                     break;
                 }
                 case 1:
                 {
                     c ^= '6';
                     break;
                 }
                 case 2:
                 {
                     c ^= 'T';
                     break;
                 }
                 case 3:
                 {
                     c ^= 'M';
                     break;
                 }
                 default:
                 {
                     c ^= 'B';
                     break;
                 }
            }
            string[i] = c;
        }
        return new String(string).intern();
    }
}
