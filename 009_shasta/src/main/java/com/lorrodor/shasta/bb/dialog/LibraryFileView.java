package com.lorrodor.shasta.bb.dialog;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * A file view for library files.  A library file appears in the file
 * view with the icon of its file type and is not traversed.
 * <p>A library file is one for which the
 * {@link com.lorrodor.shasta.archive.DocumentManager} class finds a file type.
 * <p>To use it, install this class with the
 * {@link javax.swing.JFileChooser#setFileView(FileView)} method:<br>
 * <code>
 * &nbsp;&nbsp;&nbsp;&nbsp;fileChooser.setFileView(new LibraryFileView());<br>
 * </code>
 */
public class LibraryFileView extends FileView {
	/**
	 * Create a file view for viewing library files.
	 */
	public LibraryFileView() {
		super();
	}


    /**
     * Indicate whether the named file should be traversed or not.
     * Library files are never traversed; for all other files the
     * default handling applies.
     * @param f The candidate file.
     * @return <code>Boolean.FALSE</code> for library files; otherwise
     * <code>null</code>.
     */
    @Override
    public Boolean isTraversable(File f) {
    	if (isLibraryFile(f)) {
    		return Boolean.FALSE;
    	} else {
    		return null;	//Use defaults
    	}
    }


    /**
     * Indicate whether the named file should appear as a "library" file.
     * This is a file whose type is recognized by the
     * {@link com.lorrodor.shasta.archive.DocumentManager} class.
     * 
     * @param f The candidate file.
     * @return <code>true</code> if the file is a library file; otherwise
     * <code>false</code>.
     */
    protected boolean isLibraryFile(File f) {
    	DocumentType fileType = DocumentManager.getInstance().findHandler(f);
    	
		return fileType != null;
    }

	@Override
	public Icon getIcon(File f) {
		DocumentType fileType = DocumentManager.getInstance().findHandler(f);
		if (fileType != null) {
			return fileType.getIcon();
		} else {
			return null;
		}
	}


	@Override
	public String getDescription(File f) {
		return null;	//Use defaults
	}


	@Override
	public String getTypeDescription(File f) {
		return null;	//Use defaults
	}


	@Override
	public String getName(File f) {
		return null;	//Use defaults
	}

}
