package com.lorrodor.shasta.fileinfo;

import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.yodeler.component.dialog.RestrictedFileSystemView;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

/**
 * <p>
 * This class is a directory selection file chooser.
 * 
 * </p>
 * <p>
 * The default directory used by this chooser is the document manager's
 * "document" folder.
 * </p>
 */

public final class DirectoryFileChooser 
       extends com.lorrodor.shasta.dialog.PersistentFileChooser {

    /** The name of the property used for saving the persistent state. */
    private static final String defaultName;

    static {
        char[] data  = "".toCharArray();

        int  i, j;
        for (i=0, j=data.length; i<j; i++) {
            switch (i % 5) { 
            case 0: data[i] ^= 64; break;   
            case 1: data[i] ^= 76; break;      
            case 2: data[i] ^= 33; break;   
            case 3: data[i] ^= 60; break;   
            default: data[i] ^= 85; break;      
            }
        }
        defaultName = new String(data).intern();
    }
 
    /**
     * Creates an instance of this class using the default file system view,
     * falling back to a local file system view if that fails.
     * 
     * @param initialPath the path to be pre-selected when the chooser is
     *                    opened
     * 
     * @return a new <code>DirectoryFileChooser</code>
     */

    public static DirectoryFileChooser create(String initialPath) {
        try {
            return new DirectoryFileChooser(null, initialPath);
        }
        catch (Exception e) {
            return new DirectoryFileChooser(
                    new RestrictedFileSystemView(),
                    initialPath);
        }
    }


    /**
     * Creates a new <code>DirectoryFileChooser</code> with the provided 
     * <code>FileSystemView</code>.
     * 
     * @param fileSystemView the file system view to be used
     * @param initialPath    the path to be pre-selected when the chooser is
     *                       opened
     */

    private DirectoryFileChooser(
            FileSystemView fileSystemView, 
            String         initialPath) {
    
        super(fileSystemView, initialPath, (String) null, null);

        setFileSelectionMode(DIRECTORIES_ONLY);
        setFileView(new AppFileView());
        setFolderName(defaultName);

        return; 
    }


    /**
     * Returns the directory displayed when this object is created.
     *  
     * @return the default directory.
     */

    @Override
    public File getBaseDirectory() {
        return DocumentManager.getInstance().getTempDir();
    }
}
