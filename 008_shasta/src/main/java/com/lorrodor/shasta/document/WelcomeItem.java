/*
 * Hidden singleton document type that registers its key, extension and two icons from a string
 * table, and creates a new DocumentModel for each document.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;

class WelcomeItem extends DocumentType {
	private static final String[] STRINGS = {"", "", "", ""};
	public static final WelcomeItem INSTANCE = new WelcomeItem();
	
	private WelcomeItem() {
		// The STRINGS entries are used as 0 key, 1 icon, 2 extension and 3 large icon.
		setExtensions(new String[] {STRINGS[2]});
		setIcon(QResourceManager.getInstance().getImage(STRINGS[1]));
		setLargeIcon(QResourceManager.getInstance().getImage(STRINGS[3]));
		setKey(STRINGS[0]);
		setVisible(false);
	}

	@Override
	public DocumentItem createDocument() {
		return new DocumentModel();
	}
}
