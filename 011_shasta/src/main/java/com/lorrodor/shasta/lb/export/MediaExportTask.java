package com.lorrodor.shasta.lb.export;

import com.lorrodor.shasta.export.OverwritePrompt;
import com.lorrodor.shasta.document.SoundResource;
import com.lorrodor.shasta.document2.Attribute2;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.ResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * An asynchronous task for exporting media to disk.
 */
class MediaExportTask extends Task implements Runnable
{
    static private final String title;

    private String directory;
    private List items;
    private OverwritePrompt overwritePrompt;
    private Exception error;
    private boolean overwriteAll = false;
        
    private Collection writtenNames = new HashSet();
    private static String taskName = decode(unmask(""));

    static
    {
        title = ResourceManager.getInstance().getString(decode(unmask("")));
    }
    
	/**
	 * Creates an media export task.
	 */   
	public MediaExportTask(String directory, List items)
	{
	    super(taskName);
	    this.directory = directory;
	    this.items = items;
         
        overwritePrompt = new OverwritePrompt();
        
	    setIndeterminate(false);
	    setRange(0, this.items.size());
	}
	
    /**
     * Starts this task.
     */
    @Override
    public void start2()
    {
        Thread thread = new Thread(this, getName());
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
 
        super.start2();
    }
	
    /**
     * Returns the error, if any, encountered by this task.
     */
    public Exception getError()
    {
        return error;
    }
    
    /**
     * Processes pages in a separate thread.
     */
    public void run()
    {
        setMessage(title);

        for (int i = 0; i < items.size(); i++)
        {
            // Step 1: See if the user has cancelled this task
            if (isPaused())
            {
                items = null;
                break;
            }

            // Step 2: Get the page and the step name for status display
            Page page = (Page) items.get(i);
            setMessage(page.getName());
            
            // Step 3: Export the page's media, then step to the next page (The index is incremented by "for")
            try 
            {
                exportItem(page);	
                // If true that means user canceled operation
                if (isPaused())
                {
                    return;
                }
            }
            catch(Exception e)
            {
                error = e;
                complete(e);
                return;
            }
            incrementProgress();                    
        }			

        stop();
    }
    
    /**
     * Recursively exports a single element. 
     *
     * @param item      element to export
     * @throws Exception if an error occurs
     */
    private void exportItem(Element2 item)
        throws Exception
    {        
        // See if this is a media attribute
        if (item instanceof Attribute2)
        {
            SoundResource resource = ((Attribute2)item).getSound();
            String name = resource.getName();
            
            // Stop if we have already written this media resource
            if (writtenNames.contains(name)) 
            {
                return;
            }

            // Establish whether we can write this file
            File file = new File(directory, resource.getName());
        
            if (!overwriteAll && file.exists())
            {
                overwritePrompt.setFile(file);
                
                try 
                {
                    SwingUtilities.invokeAndWait(overwritePrompt);
                } 
                catch(Exception e) 
                {
                    e.printStackTrace();
                    complete(e);
                    return;
                }  
                
                int option = overwritePrompt.getResult();
                if (option == 0)
                {                    
                    // Do nothing, we will proceed to write the file
                }
                else if (option == 1)
                {
                    // Skip this file and its children
                    return;
                }
                else if (option == 2)
                {
                    overwriteAll = true;           // Next time don't even ask
                }
                else
                {
                    // Complete the task and quit. Note that we don't increment the progress bar count
                    pause();
                    return;
                }
            }
                        
            OutputStream out = new FileOutputStream(file);   
            resource.saveStream(null, out);
            out.close();
            
            // Record that we've written this resource
            writtenNames.add(name);
        }
        
        for (int i = 0; i < item.getChildCount(); i++)
        {
            exportItem(item.getChild(i));
        }
    }    

    // Prepares an encoded string literal for decoding
    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    // Decodes an encoded string literal
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
