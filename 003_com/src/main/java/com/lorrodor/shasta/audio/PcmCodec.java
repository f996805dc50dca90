/*
 * Encoding handler for signed PCM whose extension is a constant string decoded once when the class
 * loads.
 */
package com.lorrodor.shasta.audio;

import javax.sound.sampled.AudioFormat;

public class PcmCodec extends EncodingFormatHandler {
	public static final String formatName;

	static {
		String n = decode("");
		formatName = n;
	}

	public PcmCodec() {
		super(AudioFormat.Encoding.PCM_SIGNED);
	}

	@Override
	public String getExtension() {
		return formatName;
	}

	// Decodes an encoded string constant.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		// Each character is XORed with one of five keys picked by its index modulo 5, the same
		// scheme as the clip's decoder with different keys.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 101;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 27;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
