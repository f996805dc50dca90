package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui4.FileUtils;
import com.lorrodor.shasta.ui4.SelectionEvent;
import com.lorrodor.shasta.ui4.SelectionManager;
import com.lorrodor.shasta.browse.RepositoryItem;
import com.lorrodor.shasta.ui.BaseAction;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.File;
import java.io.FileInputStream;

import javax.activation.DataHandler;
import javax.activation.FileTypeMap;

import org.apache.soap.util.mime.ByteArrayDataSource;

/**
 * Upload a viewlet file from the perspective of a user
 */
class UploadTask extends BackgroundTask
{
    /** The label to show */
    private static String label = decodeString("".toCharArray());
 
    /** The source object */
    private RepositoryItem source;

    /** The item that was uploaded */
    private RepositoryItem uploaded;

    /** The file to upload */
    private File file;

    /** The folder name */
    private String folderName;

    /** The comment */
    private String comment;

    /** The viewlet title */
    private String title;

    /**
     * Constructor
     *
     * @param source the target item (folder or file)
     * @param file the file to upload
     * @param folderName the folder specified for the viewlet info
     * @param comment the comments
     * @param title the viewlet title
     */
    public UploadTask(RepositoryItem source, File file, String folderName,
        String comment, String title)
    {
        super(label, FileActionHandler.INSTANCE.getMessage(), source.findViewletFolder());

        this.source = source;
        this.file = file;
        this.folderName = folderName;
        this.comment = comment;
        this.title = title;  
    }

    /**
     * Perform the background activity
     */
    @Override
    public void doWork() throws Exception
    {     
        boolean throwOff = EnabledWhenIdleAction.interrupted;
        
        // Read the file to upload
        FileInputStream inputStream;
        inputStream = new FileInputStream(file);

        String fileType = FileTypeMap.getDefaultFileTypeMap().getContentType(file);
        ByteArrayDataSource ds = new ByteArrayDataSource(inputStream, fileType);
        DataHandler dataHandler = new DataHandler(ds);
         
        inputStream.close();

        QFileInfo info = getConnection().createFile(file.getName(), folderName,
            comment, title, dataHandler);
        
        uploaded = new RepositoryItem(info);
        FileUtils.renameTrimmed(file);
        
		if (BaseAction.count != 0)
			EnabledWhenIdleAction.interrupted = !throwOff;
    }
    
    /**
     * What to do on success
     */
    @Override
    public void onSuccess()
    {       
        source.addChild(uploaded);  
        SelectionManager manager = SelectionManager.getInstance();
        SelectionEvent event = new SelectionEvent(this, 3, uploaded);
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
        for (int i = 0, length = string.length; i < length; i++)
        {
             char c = string[i];
             switch (i % 5)
             {
                 case 0:
                 {
                     c ^= '\033';
                     break;
                 }
                 case 1:
                 {
                     c ^= 'i';
                     break;
                 }
                 case 2:
                 {
                     c ^= 'u';
                     break;
                 }
                 case 3:
                 {
                     c ^= '_';
                     break;
                 }
                 default:
                 {
                     c ^= 'Q';
                     break;
                 }
            }
            string[i] = c;
        }
        return new String(string).intern();
    }
}
