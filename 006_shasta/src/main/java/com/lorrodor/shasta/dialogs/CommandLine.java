package com.lorrodor.shasta.dialogs;

/**
 * The command line entry
 */
public class CommandLine {

	// The string region
	private static final String[] strings;

	static {
		String[] encoded = new String[] { "", "" };

		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decodeChars(encoded[i].toCharArray());
		}
	}// static

	/**
	 * Checks the command line arguments and prints the usage when they
	 * do not fit
	 * 
	 * @param args
	 *            Command line arguments
	 */
	public static void main(String[] args) {
		// Check if we've got exactly one command line argument
		if (args.length != 1) {
			// Print usage instructions
			printUsage();
			// And exit
			return;
		}// if(args.length != 1)
	}// public static void main(String [] args)

	/**
	 * Print the usage command line text
	 */
	protected static void printUsage() {
		// Print out some info
		System.out.println(strings[0]);
		System.out.println(strings[1]);
	}// protected static void printUsage()

	/**
	 * Decode chars
	 * 
	 * @param chars
	 * 
	 * @return Text
	 */
	private static String decodeChars(final char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			char ch = chars[i];
			int key = (i % 5 == 0) ? 0x10
					: ((i % 5 == 1) ? 0x73
							: ((i % 5 == 2) ? 0x39
									: (i % 5 == 3) ? 0x53
											: 0x44));
			chars[i] = (char) (ch ^ key);
		}

		return new String(chars).intern();
	}
}// class CommandLine
