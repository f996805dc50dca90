package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.archive.ProjectExporter;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Document type whose new documents are <code>DefaultPage</code> instances
 */
public class ToolItem extends DocumentType {
	/** Encoded string constants */
    private final static String[] strings;
    static {
		var array = new String[4];
		var xorStrings = new String[] {"", "", "", ""};
		for (int i = 0, length = xorStrings.length; i < length; i++) {
			var xorChars = xorStrings[i].toCharArray();
			for (int j = 0, chars = xorChars.length; j < chars; j++) {
				switch (j % 5) {
					case 0 : xorChars[j] ^= 39; break;
					case 1 : xorChars[j] ^= 49; break;
					case 2 : xorChars[j] ^= 109; break;
					case 3 : xorChars[j] ^= 83; break;
					case 4 : xorChars[j] ^= 52; break;
				}
			}
			array[i] = new String(xorChars).intern();
		}
		strings = array;
    }

	/** Singleton item */
	public final static ToolItem INSTANCE = new ToolItem();
	/**
	 * Hide constructor
	 */
	private ToolItem() {
		super();
		setExtension(strings[3]);
		setIcon(QResourceManager.getInstance().getImage(strings[2]));
		setLargeIcon(QResourceManager.getInstance().getImage(strings[1]));
		setKey(QResourceManager.getInstance().getString(strings[0]));
		setVisible(true);
		final var exporter = new ProjectExporter();
		addListener(exporter);
	}
    /**
     * "hook" method call when need to create a new document item.
     * @return the new document item
     */
	@Override
	public DocumentItem createDocument() {
		return new DefaultPage();
	}
}
