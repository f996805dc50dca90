/*
 * Uploads the items' files to the session for a recipient as a background task. execute reads each
 * node's file into a byte-array data source typed by the default FileTypeMap and sets it as the
 * DataHandler on the node's QFileInfo. It then sends all of them through updateFiles and keeps the
 * returned array, after which it calls FileOps.replaceFile on every item's file. onComplete
 * matches the returned infos to the model's items with equals, stores them and fires change event
 * 5.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui.FileOps;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.LinkedList;

import javax.activation.DataHandler;
import javax.activation.FileTypeMap;

import org.apache.soap.util.mime.ByteArrayDataSource;

class SendFilesTask extends BackgroundTask
{
    private String recipient;
    private LinkedList items;
    private QFileInfo attachments[];
 
    public SendFilesTask(FolderNode folder, LinkedList items, String recipient)
    {
        super(taskName, ExportAction.instance.getName4(), folder);
        this.items = items;
        this.recipient = recipient;
    }
    
    public void execute() throws Exception
    {
    	boolean cancelled = QueuedAction.cancelled;
        // One slot per item, filled in iteration order.
        attachments = new QFileInfo[items.size()];
        int i = 0;
        Iterator iter = items.iterator();
        
        do
        {
        	if(!iter.hasNext())
        	{
        		// updateFiles is called once with every attachment, and its returned array
        		// replaces the local one.
        		attachments = getSession().updateFiles(attachments, recipient);
        		break;
        	}
            
        	FileItemNode node = (FileItemNode)iter.next();
            QFileInfo fileInfo = node.getFileInfo();
            File file = node.getFile();
            // A missing file makes FileInputStream throw, which ends execute before anything is
            // sent.
            FileInputStream fis = new FileInputStream(file);
            javax.activation.FileTypeMap ftMap = FileTypeMap.getDefaultFileTypeMap();
            // The content type is looked up from the file through the default type map.
            String contentType = ftMap.getContentType(file);
            ByteArrayDataSource byteArrayDS = new ByteArrayDataSource(fis, contentType);
            fileInfo.setDataHandler(new DataHandler(byteArrayDS));
            // The stream can be closed here because the byte-array source has already read its
            // bytes.
            fis.close();
            attachments[i++] = fileInfo;
            
            if(cancelled)
                break;
           
        } while(!cancelled);
        
        Iterator iter2 = items.iterator();
        do
        {
        	if(!iter2.hasNext())
        		break;
        	
        	 FileItemNode node2 = (FileItemNode)iter2.next();
             // replaceFile runs on each item's file only after the upload call has returned.
             FileOps.replaceFile(node2.getFile());
             
             if(cancelled)
                 break;
        } while(!cancelled);
    }
 
    public void onComplete()
    {
    	boolean cancelled = QueuedAction.cancelled;
        LinkedList nodes = AppModel.getInstance().getItems();
        // If the model's item count differs from the number of attachments, no node is updated and
        // no event is fired.
        if(nodes.size() != attachments.length)
            return;
        int j = 0;
        
        do
        {
        	if(j >= attachments.length)
        		break;
            
        	QFileInfo attachment = attachments[j];
            if(cancelled)
                return;
           
            Iterator iter = nodes.iterator();
            boolean matches = false;
            do
            {
            	if(!iter.hasNext())
            		break;
                
            	FileItemNode fileItem = (FileItemNode)iter.next();
                // The first node whose info equals the returned attachment takes it.
                matches = fileItem.getFileInfo().equals(attachment);
                if(cancelled)
                    break;
                
                if(matches)
                {
                    fileItem.setFileInfo(attachment);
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
 
    
    
    private static final String taskName;
    static 
    {
       	// Builds taskName by XORing each char with a key chosen by its index mod 5.
       	char [] tmp = "".toCharArray();
    	
       	for(int x = 0, m = tmp.length; x < m; x++)
    	{
    		switch(x%5)
			{
 			case 0 : tmp[x] ^= 0x78; break;
			case 1 : tmp[x] ^= 0x0b; break;
			case 2 : tmp[x] ^= 0x37; break;
			case 3 : tmp[x] ^= 0x09; break;
			default : tmp[x] ^= 0x18; break;
			}
    	}
    	taskName = new String(tmp).intern();
    }
}
