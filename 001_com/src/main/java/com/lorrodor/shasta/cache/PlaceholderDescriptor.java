/*
 * Describes a document type that is turned off with setEnabled(false) and whose createDocument
 * returns null, so it never produces a document item. Its extension, icons and description come
 * from strings and QResourceManager, as in the other types.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

public final class PlaceholderDescriptor extends DocumentType {
	private static final String[] strings = {"", "", "", ""};
	/**
	 * Initialized after strings, which the constructor reads; unlike ImageDescriptor.instance,
	 * this field is not final.
	 */
	public static PlaceholderDescriptor instance = new PlaceholderDescriptor();

	private PlaceholderDescriptor() {
		this.setPrimaryExtension(strings[0]);
		this.setSmallIcon(QResourceManager.getInstance().getImage(strings[3]));
		this.setLargeIcon(QResourceManager.getInstance().getImage(strings[2]));
		this.setDescription(QResourceManager.getInstance().getString(strings[1]));
		this.setEnabled(false);
	}

	@Override
	public DocumentItem createDocument() {
		return null;
	}
}
