package com.lorrodor.shasta.icons;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Document type of the image archive skin files ({@link CachedImage}), registered with the
 * document manager by {@link AssetManager}. Its names are hidden text, like
 * those of {@link AltTheme}.
 */
public class ArchiveFactory
	extends DocumentType {

	public final static ArchiveFactory INSTANCE = new ArchiveFactory();

	private ArchiveFactory() {

		setExtension("");

		setIcon(QResourceManager.getInstance().
			getImage(""));

		setLargeIcon(QResourceManager.getInstance().
			getImage(""));

		setKey(QResourceManager.getInstance().
			getString(""));
	}

	public DocumentItem createDocument() {
		return new CachedImage();
	}
}
