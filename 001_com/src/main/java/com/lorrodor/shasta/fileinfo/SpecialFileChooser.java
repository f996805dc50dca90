package com.lorrodor.shasta.fileinfo;

import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.preview.PreviewTab;
import com.lorrodor.yodeler.component.dialog.RestrictedFileSystemView;

import javax.swing.filechooser.FileSystemView;

/**
 * <p>
 * This class hosts a file selector dialog with a single, fixed file filter.
 * It is a derivative of the <code>PersistentFileChooser</code>.
 * </p>
 * <p>
 * This chooser does not add an accessory.
 * </p>
 */

public final class SpecialFileChooser 
       extends com.lorrodor.shasta.dialog.PersistentFileChooser {

    /** The name of the property used for saving the persistent state. */
    private static final String defaultName;

    static {
        char[] data  = "".toCharArray();

        int  i, j;
        for (i=0, j=data.length; i<j; i++) {
            switch (i % 5) { 
            case 0: data[i] ^= 24; break;   
            case 1: data[i] ^= 91; break;      
            case 2: data[i] ^= 123; break;   
            case 3: data[i] ^= 32; break;   
            default: data[i] ^= 68; break;      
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
     * @return a new <code>SpecialFileChooser</code>
     */

    public static SpecialFileChooser create(String initialPath) {
        try {
            return new SpecialFileChooser(null, initialPath);
        }
        catch (Exception e) {
            return new SpecialFileChooser(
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

    private SpecialFileChooser(
            FileSystemView fileSystemView, 
            String         initialPath) {

        super(fileSystemView, initialPath, (String) null, null);

        AppFileView fileViewer = new AppFileView();

        addChoosableFileFilter(
            new ExtensionFileFilter(fileViewer, 
                      PreviewTab.INSTANCE.getExtensions(), 
                      PreviewTab.INSTANCE.getKey()));

        setFileView(fileViewer);
        setAcceptAllFileFilterUsed(false);
        setFolderName(defaultName);

        return; 
    }
}
