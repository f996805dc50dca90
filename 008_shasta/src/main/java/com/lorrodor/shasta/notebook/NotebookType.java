/*
 * The single document type for notebooks. Its constructor takes the file extension, small and
 * large icons and key from resource lookups, and createDocument supplies a new empty Notebook each
 * time.
 */
package com.lorrodor.shasta.notebook;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class NotebookType extends DocumentType {

	private static final String[] resourceKeys = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		};

	/**
	 * Declared after resourceKeys because the constructor reads that array; placed above it, the
	 * constructor would find the array still null.
	 */
	public static final NotebookType INSTANCE =
		new NotebookType();

	@Override
	public DocumentItem createDocument() {
		return new Notebook();
	}

	private NotebookType() {
		super();
		setExtension(resourceKeys[2]);
		this.setIcon(QResourceManager.getInstance().
			getImage(resourceKeys[1]));
		this.setLargeIcon(QResourceManager.getInstance().
			getImage(resourceKeys[0]));
		this.setKey(QResourceManager.getInstance().
			getString(resourceKeys[3]));
	}

	// Undoes the XOR scrambling of string constants
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char x;
			switch (i % 5) {
				case 0 : x = 85; break;
				case 1 : x = 115; break;
				case 2 : x = 45; break;
				case 3 : x = 73; break;
				default : x = 45; break;
			}
			chars[i] ^= x;
		}
		return new String(chars).intern();
	}
}
