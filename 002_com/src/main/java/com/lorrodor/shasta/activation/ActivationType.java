/*
 * A fixed set of five activation types, each pairing an int code from 1001 to 1005 with a label
 * looked up from resources. The constructor is private, so these constants are the only instances.
 * fromCode maps a stored code back to its constant. Persisted settings use this mapping to
 * round-trip the type.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;

public class ActivationType {

	/**
	 * This array must stay above the constants. Static fields are initialised in order, and the
	 * constants read it while they are being built.
	 */
	private static final String[] decodedStrings = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	public static final ActivationType ONLINE = new ActivationType(1001, QResourceManager.getInstance().getString(decodedStrings[1]));
	public static final ActivationType PHONE = new ActivationType(1002, QResourceManager.getInstance().getString(decodedStrings[2]));
	/**
	 * The resource keys are not taken in array order: EMAIL uses index 0, OFFLINE index 3 and
	 * MANUAL index 4.
	 */
	public static final ActivationType EMAIL = new ActivationType(1003, QResourceManager.getInstance().getString(decodedStrings[0]));
	public static final ActivationType MANUAL = new ActivationType(1004, QResourceManager.getInstance().getString(decodedStrings[4]));
	public static final ActivationType OFFLINE = new ActivationType(1005, QResourceManager.getInstance().getString(decodedStrings[3]));

	public static ActivationType fromCode(int code) {
		if (code == ONLINE.getCode()) return ONLINE;
		if (code == PHONE.getCode()) return PHONE;
		if (code == EMAIL.getCode()) return EMAIL;
		if (code == MANUAL.getCode()) return MANUAL;
		if (code == OFFLINE.getCode()) return OFFLINE;
		// Any code outside 1001 to 1005, such as 0 or 1006, returns null rather than throwing.
		return null;
	}

	private int code;
	private String label;


	// Decodes an obfuscated string literal with a rolling XOR key.
	private static String decode(String string) {
		// This decoder uses the key cycle 44, 119, 119, 89, 34 by index mod 5. For example, index
		// 2 uses 119.
		char[] buffer = string.toCharArray();
		for (int i = 0; i < buffer.length; i ++) {
			switch (i % 5) {
				case 0: buffer[i] ^= 44; break;
				case 1: buffer[i] ^= 119; break;
				case 2: buffer[i] ^= 119; break;
				case 3: buffer[i] ^= 89; break;
				default: buffer[i] ^= 34;
			}
		}
		return new String(buffer).intern();
	}

	private ActivationType(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public String toString() {
		// Returns the resource label rather than the code, so anything that prints the object
		// shows the localized text.
		return label;
	}

	public int getCode() {
		return code;
	}
}
