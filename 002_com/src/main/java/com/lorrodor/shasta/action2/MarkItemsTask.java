/*
 * Marks the listed tree nodes through the session, then removes them from the tree. execute splits
 * items into FileItemNode and StatsViewletItem lists. It sends the file ids from getSlideCount to
 * markFiles and the viewlet ids from getId to markStatsItems, and skips either call when its array
 * is empty. onComplete detaches each item from its parent and fires change event 4 with the
 * original item list.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.StatsViewletItem;
import com.lorrodor.shasta.filetree.TreeNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class MarkItemsTask extends BackgroundTask
{
    private LinkedList items;
 
    public MarkItemsTask(FolderNode folder, LinkedList items)
    {
        super(taskName, CaptureEventRunnable.INSTANCE.getText2(), folder);
        this.items = items;
    }
    
    public void execute() throws Exception
    {
    	boolean cancelled = QueuedAction.cancelled;
        List fileItems = new ArrayList(items.size());
        List statsViewletItems = new ArrayList(items.size());
        Iterator iter = items.iterator();
        boolean isFileItem = false;
        int fileCount;
        do
        {
        	if(!iter.hasNext())
        	{
        		// When iteration ends normally, fileCount is the number of file nodes, which sizes
        		// ids exactly.
        		fileCount = fileItems.size();
        		break;
        	}
        	TreeNode node = (TreeNode)iter.next();
        	isFileItem = node instanceof FileItemNode;
        	fileCount = isFileItem ? 1 : 0;
        	if(cancelled)
        		break;
        	// The continue skips the StatsViewletItem test, so each node lands in at most one
        	// list.
        	if(isFileItem)
            {
                fileItems.add((FileItemNode)node);
                if(!cancelled)
                    continue;
                Node.globalCounter++;
            }
            // Nodes of neither type are ignored and get no id.
            if((node instanceof StatsViewletItem))
                statsViewletItems.add((StatsViewletItem)node);
        } while(!cancelled);
        int ids[] = new int[fileCount];
        int statsIds[] = new int[statsViewletItems.size()];
        int i = 0;
        Iterator iter2 = fileItems.iterator();
        do
        {
        	if(!iter2.hasNext())
        		break;
        	FileItemNode node = (FileItemNode)iter2.next();
        	ids[i++] = node.getSlideCount();
        } while(!cancelled);
        i = 0;
        Iterator iter3 = statsViewletItems.iterator();
        do
        {
        	if(!iter3.hasNext())
        	{
        		// markFiles is sent when the stats loop reaches its end, so it runs before
        		// markStatsItems.
        		if(ids.length > 0)
        			getSession().markFiles(ids);
        		break;
        	}
        	StatsViewletItem viewletItem = (StatsViewletItem)iter3.next();
        	statsIds[i++] = viewletItem.getId();
        } while(!cancelled);
        if(statsIds.length > 0)
            getSession().markStatsItems(statsIds);
    }
 
    public void onComplete()
    {
    	boolean cancelled = QueuedAction.cancelled;
        Iterator iter = items.iterator();
        do
        {
        	if(!iter.hasNext())
        		break;
            TreeNode lostItem = (TreeNode)iter.next();
            // Each node must still have a parent, because getParent() is dereferenced directly.
            lostItem.getParent().removeChild(lostItem);
            if(cancelled)
                return;
        } while(!cancelled);
        // Event code 4 carries the removed items, not the model's whole list.
        AppModel.getInstance().fireEvent(new ChangeEvent2(this, 4, items));
    }
 
    private static final String taskName;
    static 
    {
       	// Builds taskName by XORing each char with a key chosen by its index mod 5.
       	char [] tmp = "".toCharArray();
    	
       	for(int x = 0, m = tmp.length; x < m; x++)
    	{
    		switch(x%5)
			{
 			case 0 : tmp[x] ^= 0x23; break;
			case 1 : tmp[x] ^= 0x18; break;
			case 2 : tmp[x] ^= 0x7c; break;
			case 3 : tmp[x] ^= 0x02; break;
			default : tmp[x] ^= 0x16; break;
			}
    	}
    	taskName = new String(tmp).intern();
    }
}
