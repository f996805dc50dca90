package com.lorrodor.shasta.filechooser2;

import com.lorrodor.shasta.archive2.AppController;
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
        
        setDirectoryKey( this.key );
    }
    
    @Override
    public File getBaseDirectory() {
        return AppController.getInstance().getBackupDirectory();
    }
}
