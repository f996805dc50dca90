/*
 * Prints the CRC-32 of the file named by the first argument, computed by FileIO.fileCrc32, with
 * text labels from the strings table filled by decode at class load. A second argument equal to
 * strings[4] makes it print the checksum's decimal text passed through StringDecryptor.decrypt
 * instead.
 */
package com.lorrodor.shasta.util;

import java.io.File;

public final class FileSizePrinter {

	private static final String[] strings = { "", "",
			"", "", "",
			"" };

	static {
		strings[0] = decode("".toCharArray());
		strings[1] = decode("".toCharArray());
		strings[2] = decode("".toCharArray());
		strings[3] = decode("".toCharArray());
		strings[4] = decode("".toCharArray());
		strings[5] = decode("".toCharArray());
	}

	public static void printFileInfo(String[] args) throws Exception {
		String path = args[0];

		// args[0] is read first, so an empty array throws ArrayIndexOutOfBoundsException before
		// this check.
		boolean encrypting = ((args.length > 1) && (args[1]
				.equals(strings[4])));

		File file = new File(path);
		if (!file.exists()) {
			System.out.println(strings[0]
					+ path);
		}

		long crc = FileIO.fileCrc32(file);

		if (encrypting) {
			String encryptedSize = StringDecryptor.decrypt(Long.toString(crc));
			System.out.println(strings[3]
					+ file.getName() + strings[5]
					+ encryptedSize + "");
			if (!(LoggerFactory.stopFlag != 0)) {
				return;
			}
		}
		System.out.println(strings[2]
				+ file.getName() + strings[1]
				+ crc + "");
	}

	/**
	 * XORs each char in place with one of five keys picked by index mod 5 and returns the interned
	 * result; empty input gives an empty string.
	 */
	private static String decode(final char[] vals) {
		for (int i = 0, length = vals.length; i < length; i++) {
			char key;
			switch (i % 5) {
			case 0:
				key = 90;
				break;
			case 1:
				key = 73;
				break;
			case 2:
				key = 94;
				break;
			case 3:
				key = 37;
				break;
			default:
				key = 68;
				break;
			}
			vals[i] ^= key;
		}

		return new String(vals).intern();
	}
}
