package com.lorrodor.shasta.icons;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Document type of the toolbar layout skin files ({@link ToolbarLayout}), registered with the
 * document manager by {@link AssetManager}. Its names are hidden text, like
 * those of {@link AltTheme}.
 */
public class SettingsFactory
	extends DocumentType {

	public final static SettingsFactory INSTANCE = new SettingsFactory();

	private SettingsFactory() {

		setExtension("");

		setIcon(QResourceManager.getInstance().
			getImage(""));

		setLargeIcon(QResourceManager.getInstance().
			getImage(""));

		setKey(QResourceManager.getInstance().
			getString(""));
	}

	public DocumentItem createDocument() {
		return new ToolbarLayout();
	}
}
