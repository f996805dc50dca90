/*
 * Describes one document type as a singleton created at class initialization. The constructor sets
 * its primary extension, icons and description from QResourceManager. createDocument returns a new
 * empty SkinImages on each call, which DocumentStore then loads from a file.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

public final class ImageDescriptor extends DocumentType {
	private static final String[] strings = {"", "", "", ""};
	/**
	 * Declared after strings because the constructor reads strings while the class initializes.
	 */
	public static final ImageDescriptor instance = new ImageDescriptor();

	private ImageDescriptor() {
		this.setPrimaryExtension(strings[2]);
		this.setSmallIcon(QResourceManager.getInstance().getImage(strings[0]));
		this.setLargeIcon(QResourceManager.getInstance().getImage(strings[1]));
		this.setDescription(QResourceManager.getInstance().getString(strings[3]));
	}

	@Override
	public DocumentItem createDocument() {
		return new SkinImages();
	}
}
