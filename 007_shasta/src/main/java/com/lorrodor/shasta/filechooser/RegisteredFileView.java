/*
 * File view that looks up each file in the DocumentManager singleton's handler registry. A file
 * with a handler is reported as not traversable and is shown with its document type's icon. In
 * every other case, and for all names and descriptions, it returns null so the chooser's look and
 * feel decides.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

public class RegisteredFileView extends FileView {

	/**
	 * Boolean.FALSE makes a directory that has a handler behave as a document, so
	 * ExtensionFileFilter.accept does not pass it as a folder.
	 */
	@Override
	public Boolean isTraversable(File file) {
		if(hasRegisteredType(file))
			return Boolean.FALSE;
		else
			return null;
	}

	protected boolean hasRegisteredType(File file) {
		DocumentManager registry = DocumentManager.getInstance();

		return registry.findHandler(file) != null;
	}


	@Override
	public Icon getIcon(File file) {
		DocumentType type;
		DocumentManager manager = DocumentManager.getInstance();

		if((type = manager.findHandler(file)) != null) {
			return type.getIcon();
		}

		return null;
	}

	@Override
	public String getDescription(File file) {
		return null;			// Let native Java handle this.
	}

	@Override
	public String getTypeDescription(File file) {
		return null;			// Let native Java handle this.
	}

	@Override
	public String getName(File file) {
		return null;			// Let native Java handle this.
	}

}
