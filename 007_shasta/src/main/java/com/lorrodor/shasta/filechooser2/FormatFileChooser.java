/*
 * Chooser for resource documents that offers a single filter from ResourceDocumentType with the
 * accept-all filter disabled. An ImagePreviewPanel accessory is registered as a property-change
 * listener on the chooser. The chooser reports the resource cache's image directory as its base
 * directory.
 */
package com.lorrodor.shasta.filechooser2;

import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.filechooser.ExtensionFileFilter;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.filechooser.RegisteredFileView;

import java.io.File;

public class FormatFileChooser extends FileChooser {

    private static final String[] keys = {
        "",
        ""
    };

    public FormatFileChooser(String key) {
        super( key );
        RegisteredFileView registeredFileView = new RegisteredFileView();
        // Accept-all is disabled before the filter is added, so that filter is the only choice
        // offered.
        setAcceptAllFileFilterUsed( false );
        ExtensionFileFilter filter = new ExtensionFileFilter( registeredFileView,
                ResourceDocumentType.INSTANCE.getExtensions(),
                ResourceDocumentType.INSTANCE.getKey() );
        addChoosableFileFilter( filter );
        setFileView( registeredFileView );

        setDirectoryKey( keys[1] );

        ImagePreviewPanel details = new ImagePreviewPanel(this);
        setAccessory( details );
        // The preview listens under keys[0]; keys[1] is used only as the directory key.
        addPropertyChangeListener( keys[0], details );
    }


    @Override
    public File getBaseDirectory() {
        return ResourceCache.getInstance().getImageDir();
    }
}
