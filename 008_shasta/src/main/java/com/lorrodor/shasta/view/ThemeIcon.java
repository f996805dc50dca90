/*
 * Describes a fixed set of thirteen themed entries, each holding an icon and five text resources
 * fetched from QResourceManager under keys built from its own key. The entries are created during
 * class initialisation and then put in a map from key to entry, which forKey reads. Static
 * initialisation runs in declaration order, so strings must be filled before the resource-key
 * constants, and those before the KIND_ entries whose constructor reads them.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import java.util.HashMap;

import javax.swing.Icon;

public class ThemeIcon {

	/**
	 * The constants below take entries by index and not in order, so reordering this array changes
	 * which resource keys and entry keys each one gets.
	 */
	private static final String[] strings = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	private static final String PREFIX = strings[5];

	private static final String ICON_KEY = strings[6];

	private static final String SHORT_LABEL_KEY = strings[3];

	private static final String LONG_LABEL_KEY = strings[4];

	private static final String TOOLTIP_KEY = strings[0];

	private static final String DESCRIPTION_KEY = strings[1];

	private static final String HINT_KEY = strings[2];

	public static final ThemeIcon KIND_A = new ThemeIcon(strings[16]);

	public static final ThemeIcon KIND_B = new ThemeIcon(strings[17]);

	public static final ThemeIcon KIND_C = new ThemeIcon(strings[9]);

	public static final ThemeIcon KIND_D = new ThemeIcon(strings[11]);

	public static final ThemeIcon KIND_E = new ThemeIcon(strings[14]);

	public static final ThemeIcon KIND_F = new ThemeIcon(strings[15]);

	public static final ThemeIcon KIND_G = new ThemeIcon(strings[18]);

	public static final ThemeIcon KIND_H = new ThemeIcon(strings[10]);

	public static final ThemeIcon KIND_I = new ThemeIcon(strings[12]);

	public static final ThemeIcon KIND_J = new ThemeIcon(strings[8]);

	public static final ThemeIcon KIND_K = new ThemeIcon(strings[7]);

	public static final ThemeIcon KIND_L = new ThemeIcon(strings[13]);

	public static final ThemeIcon KIND_M = new ThemeIcon(strings[19]);

	/**
	 * If two entries share a key, the later put replaces the earlier one; forKey returns null for
	 * any key that is not registered.
	 */
	private static HashMap<String, ThemeIcon> REGISTRY;

	static {
		REGISTRY = new HashMap<String, ThemeIcon>();

		REGISTRY.put(KIND_A.key, KIND_A);
		REGISTRY.put(KIND_B.key, KIND_B);
		REGISTRY.put(KIND_C.key, KIND_C);
		REGISTRY.put(KIND_D.key, KIND_D);
		REGISTRY.put(KIND_E.key, KIND_E);
		REGISTRY.put(KIND_F.key, KIND_F);
		REGISTRY.put(KIND_G.key, KIND_G);
		REGISTRY.put(KIND_H.key, KIND_H);
		REGISTRY.put(KIND_I.key, KIND_I);
		REGISTRY.put(KIND_J.key, KIND_J);
		REGISTRY.put(KIND_K.key, KIND_K);
		REGISTRY.put(KIND_L.key, KIND_L);
		REGISTRY.put(KIND_M.key, KIND_M);
	}

	private Icon icon;

	private String key;

	private String shortLabel;

	private String longLabel;

	private String tooltip;

	private String description;

	private String hint;

	/**
	 * Package-private, so entries are created only within this package. The icon is looked up as
	 * ICON_KEY + key and each text as PREFIX + key + its suffix, for example the tooltip under
	 * PREFIX + key + TOOLTIP_KEY. All are fetched once here and never refreshed.
	 */
	ThemeIcon(String key) {
		this.key = key;

		QResourceManager manager = QResourceManager.getInstance();
		icon = manager.getImage(ICON_KEY + this.key);
		String prefix = PREFIX;
		shortLabel = manager
				.getString(prefix + this.key + SHORT_LABEL_KEY);
		longLabel = manager.getString(prefix + this.key
				+ LONG_LABEL_KEY);
		tooltip = manager.getString(prefix + this.key + TOOLTIP_KEY);
		description = manager.getString(prefix + this.key
				+ DESCRIPTION_KEY);
		hint = manager.getString(prefix + this.key + HINT_KEY);
	}

	public Icon getIcon() {
		return icon;
	}

	public String getShortLabel() {
		return shortLabel;
	}

	public String getLongLabel() {
		return longLabel;
	}

	public String getTooltip() {
		return tooltip;
	}

	public String getDescription() {
		return description;
	}

	public String getHint() {
		return hint;
	}

	public String getKey() {
		return key;
	}

	public static ThemeIcon forKey(String key) {
		return REGISTRY.get(key);
	}

	// Decoding of the obfuscated string constants
	private static String decode(String raw) {
		// Each character is XORed with a mask that cycles through 8, 99, 55, 84 and 20 by index
		// modulo 5, and the result is interned.
		char[] chars = raw.toCharArray();
		for (int i = 0, c = chars.length; i < c; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 8;
					break;
				case 1:
					mask = 99;
					break;
				case 2:
					mask = 55;
					break;
				case 3:
					mask = 84;
					break;
				default:
					mask = 20;
					break;
			}
			chars[i] ^= mask;
		}
		return new String(chars).intern();
	}
}
