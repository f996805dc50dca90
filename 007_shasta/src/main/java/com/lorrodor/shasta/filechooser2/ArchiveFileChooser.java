/*
 * Chooser limited to a single filter built from RootItem's extensions and key, with the accept-all
 * filter turned off so only those files can be picked. It reports the resource cache's sound
 * directory as its base directory.
 */
package com.lorrodor.shasta.filechooser2;

import com.lorrodor.shasta.view.RootItem;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.filechooser.ExtensionFileFilter;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.filechooser.RegisteredFileView;

import java.io.File;

public class ArchiveFileChooser extends FileChooser {

    private static final String key = "";

    public ArchiveFileChooser(String key) {
        super(key);
        RegisteredFileView registeredFileView = new RegisteredFileView();
        ExtensionFileFilter filter = new ExtensionFileFilter(registeredFileView,
                RootItem.INSTANCE.getExtensions(),
                RootItem.INSTANCE.getKey());
        addChoosableFileFilter(filter);
        setFileView(registeredFileView);
        setAcceptAllFileFilterUsed(false);

        // Here this.key resolves to the static constant, not the constructor argument; the
        // argument only reaches the superclass constructor.
        setDirectoryKey(this.key);
    }


    @Override
    public File getBaseDirectory() {
        return ResourceCache.getInstance().getSoundDir();
    }
}
