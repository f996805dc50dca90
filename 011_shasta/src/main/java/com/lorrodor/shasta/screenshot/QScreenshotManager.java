/*
 * Holds one lazily created instance that loads a native library when constructed and exposes
 * native image encode and decode calls between int pixel arrays and byte buffers. The library name
 * and the logger name are produced by the two static decoding helpers when the class loads. An
 * instance has to be constructed, normally through getInstance, before the native methods can be
 * called, because the library is loaded only at that point.
 */
package com.lorrodor.shasta.screenshot;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class QScreenshotManager {

	private static final Logger LOG = LogManager.getLogger(decodeString(decodeChars("")));

	private static QScreenshotManager instance = null;
	
	private static String libraryName = decodeString(decodeChars(""));

	public static int frameCount = 0;
	
	/**
	 * Creates the instance on the first call, and that construction loads the native library.
	 */
	public static QScreenshotManager getInstance() {
		if (instance == null) {
			instance = new QScreenshotManager();
		}
		return instance;
	}

	public native int encodeImage(byte[] data, int dataSize, int dataLength, int[] pixels, int pixelSize,
			int pixelOffset, int pixelWidth, int pixelHeight, int min, int q);

	public native int decodeImage(int[] pixels, int pixelOffset, int pixelWidth, byte[] data, int min, int decodedSize);

	public QScreenshotManager() {
		System.loadLibrary(libraryName);
	}

	/**
	 * Applies an extra XOR with 49 only to a one-char input; empty and longer inputs pass through
	 * unchanged.
	 */
	private static char[] decodeChars(String str) {
		char[] chiphers = str.toCharArray();

		if (chiphers.length == 1)
			chiphers[0] ^= 49;

		return chiphers;
	}

	/**
	 * XORs each char in place with a key picked by its index modulo 5, so the array passed in is
	 * overwritten before being wrapped in an interned String.
	 */
	private static String decodeString(char[] chiphers) {
		char[] chars = chiphers;
		for (int i = 0, length = chars.length; i < length; i++) {
			char c = chars[i];

			switch (i % 5) {
				case 0:
					chars[i] = (char) (c ^ 19);
					break;
				case 1:
					chars[i] = (char) (c ^ 71);
					break;
				case 2:
					chars[i] = (char) (c ^ 42);
					break;
				case 3:
					chars[i] = (char) (c ^ 98);
					break;
				default:
					chars[i] = (char) (c ^ 49);
					break;
			}
		}
		
		return new String(chars).intern();
	}
}
