/*
 * Deletes the listed file nodes as a background task. execute calls FileOps.replaceFile on each
 * node whose file exists on disk. It then collects every node's getSlideCount into an int array,
 * passes that array to the session's purgeFiles and keeps the returned QFileInfo array. onComplete
 * matches each returned info against the model's current items with equals, stores the returned
 * object on the matching node and fires change event 5. Each method reads QueuedAction.cancelled
 * once, at its start.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui.FileOps;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.util.Iterator;
import java.util.LinkedList;

class DeleteFilesTask extends BackgroundTask
{
    private LinkedList items;
 
    public DeleteFilesTask(FolderNode folder, LinkedList items)
    {
        // Hands the static taskName, the DeleteAction singleton's getName4 value and the folder to
        // BackgroundTask.
        super(taskName, DeleteAction.instance.getName4(), folder);
        this.items = items;
    }
 
    public void execute() throws Exception
    {
    	// This is a snapshot, so a later change to the static flag is not seen during this run.
    	boolean cancelled = QueuedAction.cancelled;
        Iterator iter = items.iterator();
        
        boolean exists = false;
        int count;
        do
        {
        	if(!iter.hasNext())
        	{
        		// When iteration finishes, count becomes the full item count, so the ids array
        		// below has one slot per item.
        		count = items.size();
        		break;
        	}
        	  FileItemNode fileNode = (FileItemNode)iter.next(); 
        	  exists = fileNode.getFile().exists();
        	  count = exists ? 1 : 0;
              if(cancelled)
                  break;
              
              // Only files present on disk are passed to replaceFile, but missing ones still get
              // an id in the purge request.
              if(exists)
                  FileOps.replaceFile(fileNode.getFile());
              if(cancelled)
                  break;
                      
        } while(!cancelled);
        
        int ids[] = new int[count];
        int i = 0;
        Iterator iter2 = items.iterator();
        do
        {
        	if(!iter2.hasNext())
        		break;
        	
        	FileItemNode fileNode2 = (FileItemNode)iter2.next();
            // Every element of items must be a FileItemNode, or the cast throws
            // ClassCastException.
            ids[i++] = fileNode2.getSlideCount();
            if(cancelled)
                return;
        } while(!cancelled);
        
        infos = getSession().purgeFiles(ids);
    }
 
    public void onComplete()
    {
        boolean cancelled = QueuedAction.cancelled;
        LinkedList nodes = AppModel.getInstance().getItems();
        // If the model's item count differs from the number of returned infos, no node is updated
        // and no event is fired.
        if(nodes.size() != infos.length)
            return;
        int j = 0;
        
        do
        {
        	if(j >= infos.length)
        		break;
            
        	QFileInfo info = infos[j];
            if(cancelled)
                return;
           
            Iterator iter = nodes.iterator();
            boolean matches = false;
            do
            {
            	if(!iter.hasNext())
            		break;
            	FileItemNode fileItem = (FileItemNode)iter.next();
                // The first node whose info equals the returned info takes it, and the inner loop
                // then stops.
                matches = fileItem.getFileInfo().equals(info);
                if(cancelled)
                    break;
                
                if(matches)
                {
                    fileItem.setFileInfo(info);
                    if(!cancelled)
                        break;
                    
                }
                if(cancelled)
                    break;
                
            } while(true);
            j++;
            
            if(cancelled)
                break;
           
        } while(true);
        
        AppModel.getInstance().fireEvent(new ChangeEvent2(this, 5, nodes));
    }
 
    private QFileInfo infos[];
    
    
    
    private static final String taskName;
    /**
     * Builds taskName by XORing each char with a key chosen by its index mod 5.
     */
    static 
    {
       	char [] tmp = "".toCharArray();
    	
       	for(int x = 0, m = tmp.length; x < m; x++)
    	{
    		switch(x%5)
			{
 			case 0 : tmp[x] ^= 0x3f; break;
			case 1 : tmp[x] ^= 0x25; break;
			case 2 : tmp[x] ^= 0x14; break;
			case 3 : tmp[x] ^= 0x19; break;
			default : tmp[x] ^= 0x76; break;
			}
    	}
    	taskName = new String(tmp).intern();
    }
    
}
