/*
 * Fetches files from the session and writes them into targetDir as a background task. execute
 * collects each node's getSlideCount and calls searchFiles with the ids and targetDir. It then
 * copies every returned QFileInfo's DataHandler content to a file named by info.getName(), after
 * resolveTarget confirms the path stays inside targetDir. onComplete matches the returned infos to
 * the model's items and fires change event 5.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;

import javax.activation.DataHandler;
import javax.activation.DataSource;

import org.apache.soap.util.mime.ByteArrayDataSource;

class SaveFilesTask extends BackgroundTask
{
    public SaveFilesTask(FolderNode folder, LinkedList items, String targetDir)
    {
        super(taskName, ImportAction2.instance.getName4(), folder);
        this.items = items;
        this.targetDir = targetDir;
    }
    
    public void execute() throws Exception
    {
    	boolean cancelled = QueuedAction.cancelled;
        int ids[] = new int[items.size()];
        int i = 0;
        Iterator iter = items.iterator();
        
        do
        {
        	if(!iter.hasNext())
        	{
        		// searchFiles runs only once the loop is exhausted; a cancel before then leaves
        		// infos null, and the write phase returns early.
        		infos = getSession().searchFiles(ids, targetDir);
        		break;
        	}
        	
            FileItemNode fileNode = (FileItemNode)iter.next();
            ids[i++] = fileNode.getSlideCount();
            
            if(cancelled)
                break;
        } while(!cancelled);
        
        if(infos == null)
            return;
        OutputStream out = null;
        try
        {
        
            for(int j = 0; j < infos.length; j++)
            {
                QFileInfo info = infos[j];
                DataHandler dh = info.getDataHandler();
                DataSource dataSource = dh.getDataSource();
                // The handler's stream is copied into a byte-array data source, which writeTo then
                // emits.
                ByteArrayDataSource byteArrayDS = new ByteArrayDataSource(dataSource.getInputStream(), dh.getContentType());
                // resolveTarget throws IOException for an escaping name, which stops the remaining
                // files.
                out = new BufferedOutputStream(new FileOutputStream(resolveTarget(targetDir, info.getName())));
                byteArrayDS.writeTo(out);
                out.flush();
                out.close();
                // Nulling out after close keeps the finally block from closing the same stream a
                // second time.
                out = null;
                // Dropping the handler releases the content once it is on disk.
                info.setDataHandler(null);
                
                if(cancelled)
                    return;
            }
        
        }
        finally
        {
            // Closes a stream left open when an exception hits mid-file. Errors here are swallowed
            // so they do not hide the original exception.
            if(out != null)
                try
                {
                    out.flush();
                    out.close();
                    out = null;
                }
                catch(Exception ex) { }
        }
    }
 
    public void onComplete()
    {
    	boolean cancelled = QueuedAction.cancelled;
        LinkedList nodes = AppModel.getInstance().getItems();
        // A null or mismatched result leaves the nodes untouched and fires no event.
        if(infos == null || nodes.size() != infos.length)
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
                // The first node whose info equals the returned info takes it.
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
 
    private LinkedList items;
    private String targetDir;
    private QFileInfo infos[];

    /**
     * Both paths are canonicalised, so ".." and links are resolved before the prefix check. With
     * dir "/out", the name "a.txt" resolves to "/out/a.txt" and passes, while "../etc/x" resolves
     * to "/etc/x" and throws.
     */
    private static File resolveTarget(String dir, String name) throws IOException
    {
        File target = new File(dir, name);
        String basePath = new File(dir, ".").getCanonicalFile().getPath();
        // The trailing separator stops a sibling such as "/outside" from matching the prefix
        // "/out".
        if(!basePath.endsWith(File.separator))
            basePath = basePath + File.separator;
        if(!target.getCanonicalFile().getPath().startsWith(basePath))
            throw new IOException("Invalid file name: " + name);
        return target;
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
 			case 0 : tmp[x] ^= 0x28; break;
			case 1 : tmp[x] ^= 0x3d; break;
			case 2 : tmp[x] ^= 0x63; break;
			case 3 : tmp[x] ^= 0x70; break;
			default : tmp[x] ^= 0x65; break;
			}
    	}
    	taskName = new String(tmp).intern();
    }
}
