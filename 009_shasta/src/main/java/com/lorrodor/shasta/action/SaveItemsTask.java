/*
 * Sends local copies of repository items to the server from a background thread and then updates
 * the items with the server's answer. doWork reads each item's file into an in-memory data source
 * attached to its QFileInfo and passes the filled array, with the folder name, to checkOutFiles
 * over the connection that BackgroundTask.run opened. It then calls FileUtils.renameTrimmed on
 * each file. onSuccess runs on the event thread, only when doWork threw nothing; it matches the
 * returned infos against the current selection, stores them and fires a change event. The
 * fileInfos field carries the results from the first phase to the second.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.ui4.FileUtils;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui4.SelectionManager;
import com.lorrodor.shasta.browse.RepositoryItem;
import com.lorrodor.shasta.browse.ViewletFolderItem;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.LinkedList;

import javax.activation.DataHandler;
import javax.activation.FileTypeMap;

import org.apache.soap.util.mime.ByteArrayDataSource;

/**
 * Save a viewlet file from the perspective of a user
 */
class SaveItemsTask extends BackgroundTask
{
    /** The label to show */
    private static String label = decodeString("".toCharArray());

    /** The files to save. */
    private LinkedList items;

    /** The new folder name */
    private String folderName;

    /** The information gathered */
    private QFileInfo[] fileInfos;
    
    /**
     * Constructor
     *
     * @param folder a representation of the folder
     * @param items the items to operate on
     * @param folderName the specified folder name
     */
    public SaveItemsTask(ViewletFolderItem folder, LinkedList items, String folderName)
    {
        // The folder supplies the connection parameters used by run; ExportAction's name becomes
        // the progress message.
        super(label, com.lorrodor.shasta.actions.ExportAction.instance.getName4(), folder);
        this.items = items;
        this.folderName = folderName;
    }

    /**
     * Perform the background activity
     */
    @Override
    public void doWork() throws Exception
    {
        boolean throwOff = (LoggerFactory.stopFlag != 0);
        
        // One slot per item, filled in list order.
        fileInfos = new QFileInfo[items.size()];
        int ii = 0;
        boolean stopped = false;
        
        Iterator iterator = items.iterator();
        
        while (iterator.hasNext())
        {
            RepositoryItem item = (RepositoryItem)iterator.next();
            QFileInfo fileInfo = item.getFileInfo();
            
            File file = item.getFile();
            // A file that does not exist throws here, which ends doWork and becomes the task's
            // failure before anything is sent.
            FileInputStream inputStream = new FileInputStream(file);

            // The MIME type is looked up from the file by the default FileTypeMap of the
            // activation library.
            String fileType = FileTypeMap.getDefaultFileTypeMap().getContentType(file);
            // The close a few lines below relies on this constructor having already read the
            // stream's bytes into memory.
            ByteArrayDataSource ds = new ByteArrayDataSource(inputStream, fileType);
            DataHandler dataHandler = new DataHandler(ds);
         
            fileInfo.setDataHandler(dataHandler);
            
            inputStream.close();

            fileInfos[ii++] = fileInfo;
            
            if (throwOff)
            {
               stopped = true;
               break;
            }
        }
        
        // The array returned by the server replaces the one built above, and onSuccess compares
        // against these returned objects.
        if (!stopped)
            fileInfos = getConnection().checkOutFiles(fileInfos, folderName);
        // Files are renamed only after checkOutFiles has returned; if it throws, no local file is
        // renamed.
        iterator = items.iterator();
        
        while (iterator.hasNext())
        {
            RepositoryItem item = (RepositoryItem)iterator.next();
            File file = item.getFile();
            FileUtils.renameTrimmed(file);
            
            if (throwOff)
               break;
        }
    }
    
    /**
     * What to do on success
     */
    @Override
    public void onSuccess()
    {       
        boolean throwOff = (LoggerFactory.stopFlag != 0);
        
        SelectionManager manager = SelectionManager.getInstance();
        // This local hides the items field: the matching uses whatever is selected now, not the
        // list given to the constructor.
        LinkedList items = manager.getSelectedItems();
        
        // If the selection has grown or shrunk since the task started, nothing is updated and no
        // event is fired.
        if (items.size() != fileInfos.length)
            return;
            
        int ii = 0;
        
        while(ii < fileInfos.length)
        {   
            QFileInfo info = fileInfos[ii];
            
            if (throwOff)
               return;
               
            // Each returned info is looked up by a linear scan, so three infos and three items
            // cost up to nine equals calls.
            Iterator iterator = items.iterator();
            boolean found = false;
        
            while (iterator.hasNext())
            {
                RepositoryItem item = (RepositoryItem)iterator.next();
                found = item.getFileInfo().equals(info);
                
                if (throwOff)
                	break;
                	
                if (found)
                {
                    // The item keeps the server's returned object in place of its own, even though
                    // the two compare equal.
                    item.setFileInfo(info);
                    
                    if (throwOff)
                    	{
                    		found = false;
                    		break;
                    	}
                        
                    break;
                }
                
                if (throwOff)
                	break;
            }
            
            ++ii;
            
            if (throwOff)
            	break;
        }
            
        manager = SelectionManager.getInstance();
        // Fired with the current selection list once matching is done.
        ChangeEvent2 event = new ChangeEvent2(this, 5, items);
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
        // Each char is XORed in place with one of five keys, picked by i % 5, and the interned
        // result is returned; the caller's array is overwritten.
        for (int i = 0, length = string.length; i < length; i++)
        {
             char c = string[i];
             switch (i % 5)
             {
                 case 0:
                 {
                     c ^= 'S';
                     break;
                 }
                 case 1:
                 {
                     c ^= 'n';
                     break;
                 }
                 case 2:
                 {
                     c ^= 's';
                     break;
                 }
                 case 3:
                 {
                     c ^= ',';
                     break;
                 }
                 default:
                 {
                     c ^= 'X';
                     break;
                 }
            }
            string[i] = c;
        }
        return new String(string).intern();
    }
}
