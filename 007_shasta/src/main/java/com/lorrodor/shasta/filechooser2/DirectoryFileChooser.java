/*
 * Chooser that lets the user pick directories only, with icons from a registered file view and the
 * document manager's temp directory reported as its base directory.
 */
package com.lorrodor.shasta.filechooser2;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.filechooser.RegisteredFileView;

import java.io.File;

import javax.swing.JFileChooser;

public class DirectoryFileChooser extends FileChooser {

    private static final String key = "";

    public DirectoryFileChooser(String key) {
        super(key);
        setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
        RegisteredFileView registeredFileView = new RegisteredFileView();
        setFileView( registeredFileView );
        
        // This.key resolves to the static field, not the constructor parameter.
        setDirectoryKey( this.key );
    }
    
    @Override
    public File getBaseDirectory() {
        return DocumentManager.getInstance().getTempDir();
    }
}
