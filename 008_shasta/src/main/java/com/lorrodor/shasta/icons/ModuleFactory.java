package com.lorrodor.shasta.icons;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Document type of the shaded icon set skin files ({@link ShadedIconSet}), registered with the
 * document manager by {@link AssetManager}. Its names are hidden text, like
 * those of {@link AltTheme}.
 */
public class ModuleFactory
	extends DocumentType {

	public final static ModuleFactory INSTANCE = new ModuleFactory();

	private ModuleFactory() {

		setExtension("");

		setIcon(QResourceManager.getInstance().
			getImage(""));

		setLargeIcon(QResourceManager.getInstance().
			getImage(""));

		setKey(QResourceManager.getInstance().
			getString(""));
	}

	public DocumentItem createDocument() {
		return new ShadedIconSet();
	}
}
