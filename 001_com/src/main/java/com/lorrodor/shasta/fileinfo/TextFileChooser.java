package com.lorrodor.shasta.fileinfo;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.document.DefaultSwfTemplate;
import com.lorrodor.yodeler.component.dialog.RestrictedFileSystemView;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

/**
 * <p>
 * This class provides a file chooser with a single, fixed file filter.
 * </p>
 * <p>
 * The default directory used by this chooser is the document store's
 * data folder.
 * </p>
 * <p>
 * This chooser does not add an accessory.
 * </p>
 */

public final class TextFileChooser 
        extends com.lorrodor.shasta.dialog.PersistentFileChooser {

    /** The name of the property used for saving the persistent state. */
    private static final String defaultName;

    static {
        char[] data  = "".toCharArray();

        int  i, j;
        for (i=0, j=data.length; i<j; i++) {
            switch (i % 5) { 
            case 0: data[i] ^= 72; break;   
            case 1: data[i] ^= 103; break;      
            case 2: data[i] ^= 20; break;   
            case 3: data[i] ^= 86; break;   
            default: data[i] ^= 18; break;      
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
     * @return a new <code>TextFileChooser</code>
     */

    public static TextFileChooser create(String initialPath) {
        try {
            return new TextFileChooser(null, initialPath);
        }
        catch (Exception e) {
            return new TextFileChooser(
                    new RestrictedFileSystemView(), 
                    initialPath);
        }
    }


    /**
     * Creates an instance of this class using the provided file system view.
     * 
     * @param fileSystemView the file system view
     * 
     * @param initialPath    the path to be pre-selected when the chooser is
     *                       opened
     */

    private TextFileChooser(
            FileSystemView fileSystemView, 
            String         initialPath) {

        super(fileSystemView, initialPath, (String) null, null);

        AppFileView fileViewer = new AppFileView();

        addChoosableFileFilter(
            new ExtensionFileFilter(fileViewer, 
                      DefaultSwfTemplate.instance.getExtensions(), 
                      DefaultSwfTemplate.instance.getKey()));

        setFileView(fileViewer);
        setAcceptAllFileFilterUsed(false);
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
        return ResourceCache.getInstance().getSoundDir();
    }
}
