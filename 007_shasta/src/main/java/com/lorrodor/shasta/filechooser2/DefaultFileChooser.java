/*
 * Chooser that offers only the default file type. It uses one extension filter from
 * DefaultFileType, which shares a registered file view with the chooser, and it has no accept-all
 * option.
 */
package com.lorrodor.shasta.filechooser2;

import com.lorrodor.shasta.archive.DefaultFileType;
import com.lorrodor.shasta.filechooser.ExtensionFileFilter;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.filechooser.RegisteredFileView;

public class DefaultFileChooser extends FileChooser {

    private static final String key = "";
    
    public DefaultFileChooser(String key) {
        super(key);
        RegisteredFileView registeredFileView = new RegisteredFileView();
        ExtensionFileFilter filter = new ExtensionFileFilter(registeredFileView,
                DefaultFileType.INSTANCE.getExtensions(),
                DefaultFileType.INSTANCE.getKey());
        addChoosableFileFilter(filter);
        setFileView(registeredFileView);
        setAcceptAllFileFilterUsed(false);
        
        // This.key names the static constant and not the constructor parameter, which goes only to
        // super.
        setDirectoryKey(this.key);
    }
    
   
}
