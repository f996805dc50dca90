package com.lorrodor.shasta.fileinfo;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.yodeler.component.dialog.RestrictedFileSystemView;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

/**
 * <p>
 * This class provides a file chooser with a single, fixed file filter.
 * </p>
 * <p>
 * The default directory used by this chooser is the document store's
 * "layouts" folder.
 * </p>
 * <p>
 * This chooser adds a file preview panel accessory.
 * </p>
 */

public final class ArchiveFileChooser 
        extends com.lorrodor.shasta.dialog.PersistentFileChooser {

    public static boolean bypass;

    /** The keys used by the file chooser. */
    private static final String[] keys;

    static {
        String[] values = new String[2];
        char[] data;
        int  i, j;

        data = "".toCharArray();
        for (i=0, j=data.length; i<j; i++) {
            switch (i % 5) { 
            case 0: data[i] ^= 1; break;   
            case 1: data[i] ^= 27; break;      
            case 2: data[i] ^= 51; break;   
            case 3: data[i] ^= 59; break;   
            default: data[i] ^= 56; break;      
            }
        }
        values[0] = new String(data).intern();

        data = "".toCharArray();
        for (i=0, j=data.length; i<j; i++) {
            switch (i % 5) { 
            case 0: data[i] ^= 1; break;   
            case 1: data[i] ^= 27; break;      
            case 2: data[i] ^= 51; break;   
            case 3: data[i] ^= 59; break;   
            default: data[i] ^= 56; break;      
            }
        }
        values[1] = new String(data).intern();

        keys = values;
    }


    /**
     * Creates an instance of this class using the default file system view,
     * falling back to a local file system view if that fails.
     * 
     * @param initialPath the path to be pre-selected when the chooser is
     *                    opened
     *                    
     * @return a new <code>ArchiveFileChooser</code>
     */

    public static ArchiveFileChooser create(String initialPath) {
        try {
            return new ArchiveFileChooser(null, initialPath);
        }
        catch (Exception e) {
            return new ArchiveFileChooser(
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

    private ArchiveFileChooser(
            FileSystemView fileSystemView, 
            String         initialPath) {

        super(fileSystemView, initialPath, (String) null, null);

        AppFileView fileViewer = new AppFileView();

        setAcceptAllFileFilterUsed(false);

        addChoosableFileFilter(
            new ExtensionFileFilter(fileViewer, 
                      ResourceDocumentType.INSTANCE.getExtensions(), 
                      ResourceDocumentType.INSTANCE.getKey()));

        setFileView(fileViewer);
        setFolderName(keys[1]);

        FilePreviewPanel filePreviewPanel = new FilePreviewPanel(this);
        setAccessory(filePreviewPanel);

        addPropertyChangeListener(
            keys[0],
            filePreviewPanel);

        return; 
    }


    /**
     * Returns the directory displayed when this object is created.
     *  
     * @return the default directory.
     */

    @Override
    public File getBaseDirectory() {
        return ResourceCache.getInstance().getImageDir();
    }


    /**
     * Lets the file preview panel accessory prepare the window before the
     * chooser is shown.
     */

    @Override
    public void onShowStart() {
        ((FilePreviewPanel) getAccessory()).widenWindow();
    }
}
