/*
 * Builds the single ToolDefinition exposed through the static instance, taking its extension
 * straight from a decoded constant and its icons and key from QResourceManager lookups by decoded
 * names. It registers a PackedDocumentHandler, sets version 2.1 as its settings, and creates new
 * documents as DefaultPage.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.archive.PackedDocumentHandler;
import com.lorrodor.shasta.document.VersionNumber;
import com.lorrodor.shasta.resource.QResourceManager;

public class PlaceholderSlide extends ToolDefinition {
    /**
     * Must stay above instance: static fields initialize in source order, and the constructor
     * reads this array.
     */
    private static final String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

	public static final PlaceholderSlide instance = new PlaceholderSlide();

	private PlaceholderSlide() {
		super();

		setExtension(strings[3]);

		setIcon(QResourceManager.getInstance().getImage(strings[0]));
		setLargeIcon(QResourceManager.getInstance().getImage(strings[1]));
		setKey(QResourceManager.getInstance().getString(strings[2]));

		setVisible(true);
		setSettings(new VersionNumber(2, 1));
		addListener(new PackedDocumentHandler());
	}

	@Override
	public PageDocument createDefinition() {
		return new DefaultPage();
	}


	// Decodes an XOR-masked string constant.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key cycles with index mod 5, so index 7 uses key 32; XOR with the same key
			// sequence restores the input.
			switch (index % 5) {
				case 0: key = 31; break;
				case 1: key = 12; break;
				case 2: key = 32; break;
				case 3: key = 89; break;
				default: key = 111; break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
