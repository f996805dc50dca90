package com.lorrodor.shasta.fileinfo;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.settings.SoundFileType;
import com.lorrodor.yodeler.component.dialog.RestrictedFileSystemView;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

/**
 * <p>
 * This class provides a file chooser with a single, fixed file filter.
 * </p>
 * <p>
 * The default directory used by this chooser is the document store's
 * script folder.
 * </p>
 * <p>
 * This chooser does not add an accessory.
 * </p>
 */

public final class MediaFileChooser 
        extends com.lorrodor.shasta.dialog.PersistentFileChooser {

    /** The name of the property used for saving the persistent state. */
    private static final String defaultName;

    static {
        char[] data  = "".toCharArray();

        int  i, j;
        for (i=0, j=data.length; i<j; i++) {
            switch (i % 5) { 
            case 0: data[i] ^= 99; break;   
            case 1: data[i] ^= 61; break;      
            case 2: data[i] ^= 77; break;   
            case 3: data[i] ^= 49; break;   
            default: data[i] ^= 70; break;      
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
     * @return an <code>MediaFileChooser</code> object
     */

    public static MediaFileChooser create(String initialPath) {
        try {
            return new MediaFileChooser(null, initialPath);
        }
        catch (Exception e) {
            return new MediaFileChooser(
                    new RestrictedFileSystemView(), 
                    initialPath);
        }
    }

    
    /**
     * Creates an instance of this class.
     * 
     * @param fileSystemView the view into the desired file system
     * @param initialPath    the path to be pre-selected when the chooser is
     *                       opened
     */

    private MediaFileChooser(
            FileSystemView fileSystemView, 
            String         initialPath) {

        super(fileSystemView, initialPath, (String) null, null);

        AppFileView fileViewer = new AppFileView();

        setAcceptAllFileFilterUsed(false);

        addChoosableFileFilter(
            new ExtensionFileFilter(fileViewer, 
                      SoundFileType.INSTANCE.getExtensions(), 
                      SoundFileType.INSTANCE.getKey()));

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
        return ResourceCache.getInstance().getMapDir();
    }
}
