/*
 * Describes a hidden document type whose one shared instance takes its extension, icons and key
 * from the resource manager and creates empty SwfDocument objects.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;

public final class DefaultSwfTemplate
		extends DocumentType {
	public static final String defaultName = unscramble("");

	/**
	 * Used by the constructor by index: 1 for the small icon, 0 for the large icon and 2 for the
	 * key string.
	 */
	private static final String[] resourceKeys = {
			unscramble(""),
			unscramble(""),
			unscramble("") };

	// Created after the strings above, which the constructor reads.
	public static final DefaultSwfTemplate instance = new DefaultSwfTemplate();

	private DefaultSwfTemplate() {
		super();

		String[] extensions = { defaultName };

		setExtensions(extensions);

		setIcon(QResourceManager.getInstance().getImage(
				resourceKeys[1]));
		setLargeIcon(QResourceManager.getInstance().getImage(
				resourceKeys[0]));
		setKey(QResourceManager.getInstance().getString(
				resourceKeys[2]));

		setVisible(false);
	}

	@Override
	public DocumentItem createDocument() {
		return new SwfDocument();
	}

	// Decodes an obfuscated string constant.
	private static String unscramble(final String the_chars) {
		char[] val = the_chars.toCharArray();
		// Each character is XORed with one of five fixed values, chosen by its index modulo 5, and
		// the result is interned so equal strings share one instance.
		for (int i = 0; i < val.length; i++) {
			switch (i % 5) {
			case 0:
				val[i] = (char) (97 ^ val[i]);
				break;
			case 1:
				val[i] = (char) (46 ^ val[i]);
				break;
			case 2:
				val[i] = (char) (2 ^ val[i]);
				break;
			case 3:
				val[i] = (char) (18 ^ val[i]);
				break;
			default:
				val[i] = (char) (73 ^ val[i]);
				break;
			}
		}
		return new String(val).intern();
	}
}
