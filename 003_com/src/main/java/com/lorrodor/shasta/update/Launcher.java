/*
 * Serves as a command-line entry: exactly one argument ends main quietly, and any other count
 * prints two stored lines. Those lines are built once in the static initializer, before main can
 * run.
 */
package com.lorrodor.shasta.update;

/**
 * Command line entry that prints usage information unless exactly one
 * argument is given.
 */
public class Launcher {

	/**
	 * The entry point.
	 * 
	 * @param argv
	 *            The command line parameters.
	 */
	public static void main(String argv[]) {
		// Zero, two or more arguments all fall through to the usage text.
		if (argv.length == 1) {
			return;
		}

		printUsage();
	}

	/**
	 * Print usage info...
	 */
	protected static void printUsage() {
		System.out.println(strings[0]);
		System.out.println(strings[1]);
	}

	private static final String[] strings;
	static {
		String[] s = new java.lang.String[2];
		strings = s;
		int v = 0;
		char[] data = "".toCharArray();
		int l = data.length;
		for (int i = 0; i < l; i++) {
			int c = data[i];
			// The key cycles every five chars: index 6 gets 0x40 because 6 % 5 = 1.
			switch (i % 5) {
				case 0:
					c ^= 0x2e;
					break;
				case 1:
					c ^= 0x40;
					break;
				case 2:
					c ^= 0x7b;
					break;
				case 3:
					c ^= 0x20;
					break;
				default:
					c ^= 0x72;
					break;
			}
			data[i] = (char) c;
		}
		String s1 = new String(data).intern();

		// printUsage prints slot 0 first and slot 1 second.
		s[v] = s1;
		v = 1;
		data = "".toCharArray();
		l = data.length;
		for (int i = 0; i < l; i++) {
			int c = data[i];
			switch (i % 5) {
				case 0:
					c ^= 0x2e;
					break;
				case 1:
					c ^= 0x40;
					break;
				case 2:
					c ^= 0x7b;
					break;
				case 3:
					c ^= 0x20;
					break;
				default:
					c ^= 0x72;
					break;
			}
			data[i] = (char) c;
		}
		s1 = new String(data).intern();

		s[v] = s1;
	}

}
