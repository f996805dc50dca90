package com.lorrodor.shasta.action;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.ui4.FileUtils;
import com.lorrodor.shasta.ui4.SelectionManager;
import com.lorrodor.shasta.browse.LibraryItem;
import com.lorrodor.shasta.browse.RepositoryItem;
import com.lorrodor.shasta.browse.ViewletFolderItem;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * Remove the selected files from the repository
 */
public class DeleteSelectedAction extends EnabledWhenIdleAction
{
    /** The labels */
    private static String[] labels =
    {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
    };

    /** The singleton instance */
    public static DeleteSelectedAction INSTANCE = new DeleteSelectedAction();

    /** The title */
    private static final String title =
        ResourceManager.getInstance().getString(decodeString(toXorChars("")));
    
    /** The message */
    private static final String message =
        ResourceManager.getInstance().getString(decodeString(toXorChars("")));
            
    /**
     * Constructor
     */
    protected DeleteSelectedAction()
    {
        super(labels[3]);
        setShortDescription(ResourceManager.getInstance().getString(labels[1]));
        setSmallIconFromPath(labels[0]);
        setDisabledIconFromPath(labels[2]);
    }

    /**
     * Test whether the command can be performed
     *
     * @return true if we can perform the command
     */
    @Override
    public boolean isEnabled()
    {
        boolean throwOff = LoggerFactory.stopFlag != 0;
        
        // super.isEnabled is used to see whether the application is idle
        if (!super.isEnabled())
            return false;
            
        SelectionManager manager = SelectionManager.getInstance();
        LinkedList selected = manager.getSelectedItems();
        
        // no items selected => no can do
        if ((selected == null) || (selected.size() <= 0))
            return false;
            
        // we need to loop through all the items
        Iterator iterator = selected.iterator();
        
        while (iterator.hasNext())
        {
            LibraryItem item = (LibraryItem)iterator.next();
            
            if (throwOff)
                return item instanceof RepositoryItem;
            
            // must be a repository item, a leaf and cached
            if (item instanceof RepositoryItem)
            {
                RepositoryItem riteem = (RepositoryItem)item;
                if (!riteem.isLeaf() || !riteem.isCached())
                    return false;
            }
            else
                return false;
                
            if (throwOff)
                return true;    
        }
        
        return true;
    }

    /**
     * Delete the file
     *
     * @param event the event which triggered the invocation of perform
     */
    public void actionPerformed(ActionEvent event)
    {
        perform();
    }

    /**
     * Delete the file
     */
    public void perform()
    {
        boolean throwOff = LoggerFactory.stopFlag != 0;
        
        if (!isEnabled())
            return;
        
        SelectionManager manager = SelectionManager.getInstance();
        LinkedList selected = manager.getSelectedItems();

        if ((selected == null) || (selected.size() <= 0))
            return;
            
        int mode = JOptionPane.YES_NO_OPTION;
        int confirmed = 
            JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), message, title, mode);
        
        if (confirmed != JOptionPane.YES_OPTION)
            return;
            
        // stop if one of the existing files is the current file
        
        Iterator iterator = selected.iterator();
        
        LibraryItem reference = null;
        
        while (iterator.hasNext())
        {
            RepositoryItem item = (RepositoryItem)iterator.next();
            
            if (throwOff)
               {
                    reference = item;
                    break;
               }
              
            if (item.getFile().exists())
            {
                File file = item.getFile();
                if (FileUtils.isCurrentFile(file))
                {
                    FileUtils.showRenameError(file);
                    return;
                }
            }
        }
        
        if (!throwOff)
            reference = manager.getCurrent();
            
        // the files are deleted in the folder of the reference item
        if (reference instanceof RepositoryItem)
        {
            LibraryItem item = (RepositoryItem)reference;
            ViewletFolderItem folder = ((RepositoryItem)item).findViewletFolder();
            ProcessItemsTask delete = new ProcessItemsTask(folder, (LinkedList)selected.clone());
            delete.start();    
        }
    }

    /**
     * Convert a string to an array of chars xor'ed with slash (/) if necessary
     *
     * @param from the source string
     * @return the corresponding array of chars
     */
    private static char[] toXorChars(String from)
    {
        char[] chars = from.toCharArray();
        if (chars.length == 1)
            chars[0] ^= '/';
        return chars;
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
                     c ^= '\u0010';
                     break;
                 }
                 case 1:
                 {
                     c ^= '<';
                     break;
                 }
                 case 2:
                 {
                     c ^= 'O';
                     break;
                 }
                 case 3:
                 {
                     c ^= 'A';
                     break;
                 }
                 default:
                 {
                     c ^= '/';
                     break;
                 }
            }
            from[i] = c;
        }
        return new String(from).intern();
    }
}
