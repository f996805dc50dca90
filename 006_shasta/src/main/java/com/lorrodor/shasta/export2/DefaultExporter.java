/*
 * Fallback exporter that Exporter.create returns when the requested type matches none of the known
 * names. It reports a fixed value, and a description and icon that are loaded from
 * QResourceManager once at class initialisation and shared by every instance. Everything else,
 * including XML serialisation and the empty text hooks, comes from Exporter.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class DefaultExporter extends Exporter {
	public static final String name = decode("");
	static {
		// Both resource lookups run once when the class is first initialised, so every instance
		// returns the same description and icon objects.
		description = QResourceManager.getInstance().getString(decode(""));
		icon = QResourceManager.getInstance().getImage(decode(""));
	}

	public DefaultExporter(Document2 document2) {
		super(document2);
	}

	@Override
	public String getValue() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	private static final Icon icon;
	private static final String description;

	/**
	 * Clones the instance.
	 */
	@Override
	public Object clone() {
		// Delegates to Exporter.clone, which gives a shallow copy that still refers to the same
		// Document2.
		return super.clone();
	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String s) {
		// Each char is XORed with a key picked by its index modulo 5, cycling 61, 21, 37, 92, 83.
		// A one-char input is first XORed with 0x53, so its single char ends up XORed with 0x53 ^
		// 61 = 110. Results are interned, so equal outputs share one String instance.
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x53;
		}
		for (int index = 0; index < cs.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 61;
				break;
			case 1:
				key = 21;
				break;
			case 2:
				key = 37;
				break;
			case 3:
				key = 92;
				break;
			default:
				key = 83;
				break;
			}
			cs[index] = (char) (cs[index] ^ key);
		}
		return new String(cs).intern();
	}
}
