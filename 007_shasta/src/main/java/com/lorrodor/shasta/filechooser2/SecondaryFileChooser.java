package com.lorrodor.shasta.filechooser2;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.secondary.SecondaryFileType;
import com.lorrodor.shasta.filechooser.ExtensionFileFilter;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.filechooser.RegisteredFileView;

import java.io.File;

/**
 * Chooser limited to the secondary file type, with no accept-all filter. Its single filter is
 * labelled with SecondaryFileType's description rather than a key, and the chooser reports the
 * resource cache's map directory as its base directory.
 */
public class SecondaryFileChooser extends FileChooser {

    private static final String key = "";

    public SecondaryFileChooser( String key ) {
        super(key);
        RegisteredFileView registeredFileView = new RegisteredFileView();
        setAcceptAllFileFilterUsed(false);
        ExtensionFileFilter filter = new ExtensionFileFilter(registeredFileView,
                SecondaryFileType.INSTANCE.getExtensions(),
                SecondaryFileType.INSTANCE.getDescription());
        addChoosableFileFilter(filter);
        setFileView(registeredFileView);
        setAcceptAllFileFilterUsed(false);
        
        // This.key resolves to the static constant rather than the constructor parameter, which is
        // passed only to the superclass.
        setDirectoryKey(this.key);
    }

    @Override
    public File getBaseDirectory() {
        return ResourceCache.getInstance().getMapDir();
    }
}
