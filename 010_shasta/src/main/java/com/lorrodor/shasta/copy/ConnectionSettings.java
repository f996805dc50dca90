/*
 * Holds the host, user, password, port and active-mode flag for one FTP connection. Only the
 * active flag can change after construction, and toString masks the password.
 */
package com.lorrodor.shasta.copy;

public class ConnectionSettings {
	/**
	 * Not applied by the constructor, so callers must pass it explicitly to use port 21.
	 */
	public static final int defaultPort = 21;

	private String host;
	private String user;
	private String password;
	private int port;
	private boolean active;

	private static final String[] strings;

	static {
		strings = new String[] { unscramble("".toCharArray()),
				unscramble("".toCharArray()), unscramble("".toCharArray()),
				unscramble("".toCharArray()) };
	}

	public ConnectionSettings(String host, String user, String password,
			int port, boolean active) {
		this.host = host;
		this.user = user;
		this.password = password;
		this.port = port;
		this.active = active;
	}

	public final String getHost() {
		return host;
	}

	public final String getUser() {
		return user;
	}

	public final String getPassword() {
		return password;
	}

	public final int getPort() {
		return port;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * The password is always shown as eight asterisks whatever its length, so the result can be
	 * logged.
	 */
	public String toString() {
		return strings[3] + host + strings[2] + user + strings[1] + "********"
				+ strings[0] + port;
	}

	// XOR-decodes an obfuscated string
	private static String unscramble(char[] args) {
		// XORs each character in place with a key chosen by position modulo 5, for example 95 at
		// index 0 and 123 at index 7, then interns the result.
		for (int i = 0; i < args.length; i++) {
			int c = 0;
			switch (i % 5) {
			case 0:
				c = 95;
				break;
			case 1:
				c = 114;
				break;
			case 2:
				c = 123;
				break;
			case 3:
				c = 72;
				break;
			default:
				c = 38;
			}
			args[i] = (char) (args[i] ^ c);
		}
		String result = new String(args).intern();
		return result;
	}

}
