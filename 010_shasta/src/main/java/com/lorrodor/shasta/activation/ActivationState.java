/*
 * Defines five fixed activation states as constants. Each pairs a code from 1001 to 1005 with a
 * label fetched from QResourceManager while the class initializes. fromCode maps a code back to
 * its constant, and toString returns the label.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Activation state enumeration constants.
 */
public class ActivationState {
	/**
	 * This array must stay above the constants, because static fields initialize in text order and
	 * the labels read it. The indexes do not follow constant order: keyRejected takes strings[4],
	 * and fullLicense takes strings[0].
	 */
	private static final String[] strings = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
		};

	public static final ActivationState keyRejected =
		new ActivationState(1001, QResourceManager.getInstance().
			getString(strings[4]));

	public static final ActivationState keyExpired =
		new ActivationState(1002, QResourceManager.getInstance().
			getString(strings[3]));

	public static final ActivationState trialOnly =
		new ActivationState(1003, QResourceManager.getInstance().
			getString(strings[1]));

	public static final ActivationState fullLicense =
		new ActivationState(1004, QResourceManager.getInstance().
			getString(strings[0]));

	public static final ActivationState networkError =
		new ActivationState(1005, QResourceManager.getInstance().
			getString(strings[2]));

	// ----------------------------- DYNAMIC -------------------------------------

	private int 	code;
	private String label;

	// ----------------------------- PUBLIC --------------------------------------

	/**
	 * Returns the enum constant for the specified status code, or null if not found.
	 */
	public static ActivationState fromCode(int code) {
		// Compares the code against each constant in turn. Any code outside 1001 to 1005 returns
		// null, so callers must check for it.
		if (code == keyRejected.getCode()) {
			return keyRejected;
			}
		if (code == keyExpired.getCode()) {
			return keyExpired;
			}
		if (code == trialOnly.getCode()) {
			return trialOnly;
			}
		if (code == fullLicense.getCode()) {
			return fullLicense;
			}
		if (code == networkError.getCode()) {
			return networkError;
			}
		return null;
		}

	/** Private constructor */
	private ActivationState(int code, String label) {
		this.code = code;
		this.label = label;
		}

	/** Returns the human-readable label for this state */
	@Override
	public String toString() {
		return label;
		}

	/** Returns the status code */
	public int getCode() {
		return code;
		}

	// ----------------------------- PRIVATE -------------------------------------

	/** Reverses the literal obfuscation. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		// Each char is XORed with a mask picked by its index mod 5, and the result is interned.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 33;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 4;
					break;
				case 3:
					mask = 15;
					break;
				default:
					mask = 73;
					break;
				}
			chars[i] = (char) (chars[i] ^ mask);
			}
		return new String(chars).intern();
		}
	}
