/*
 * Wraps one settings file shown in the sidebar list. Its ThemeSettings is loaded from the file
 * only on first request, and the file's base name is cached as the display name. Sorting puts the
 * manager's default file first and orders the rest by name, ignoring case. Closing saves a loaded
 * connection back through ThemeSettings.save when isReadOnly reports true.
 */
package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtil;

import java.io.File;

class ConnectionEntry
		implements Comparable {

	private String name;
	private File file;
	private ThemeSettings connection;
	private static String[] decodedStrings;

	static {
		decodedStrings = new String[2];
		decodedStrings[0] = decodeString("".toCharArray());
		decodedStrings[1] = decodeString("".toCharArray());
	}

	// Reverses the XOR key applied to the stored literals
	private static String decodeString(char[] args) {
		int len = args.length;
		for (int i = 0; len > i; i++) {
			switch (i % 5) {
				case 0:
					args[i] = (char) (args[i] ^ 25);
					break;
				case 1:
					args[i] = (char) (args[i] ^ 123);
					break;
				case 2:
					args[i] = (char) (args[i] ^ 67);
					break;
				case 3:
					args[i] = (char) (args[i] ^ 38);
					break;
				default:
					args[i] = (char) (args[i] ^ 104);
			}
		}

		return (new String(args)).intern();
	}

	public ConnectionEntry(File file) {
		this.file = file;
		connection = null;
	}

	public ConnectionEntry(File file, ThemeSettings connection) {
		this.file = file;
		this.connection = connection;
	}

	public File getFile() {
		return file;
	}

	public String getName() {
		// The name is taken from the file once; setName overrides it, which the manager does after
		// a rename.
		if (name == null) {
			name = FileUtil.getBaseName(file);
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Example: the default file against "beta" gives -1, and "Alpha" against "beta" compares them
	 * ignoring case, giving a negative value.
	 */
	public int compareTo(Object obj) {
		ConnectionEntry that = (ConnectionEntry) obj;
		if (this.file.equals(ConnectionManager.getDefaultFile())) {
			return -1;
		}
		if (that.file.equals(ConnectionManager.getDefaultFile())) {
			return 1;
		}
		return this.getName().compareToIgnoreCase(that.getName());
	}

	public ThemeSettings getConnection() {
		// The field is assigned before loadFile runs, so after a failure the next call returns
		// that same object instead of loading again.
		if (connection == null) {
			try {
				connection = new ThemeSettings();
				connection.loadFile(null, file);
			} catch (Exception e) {
				ConnectionManager.getLogger().error(decodedStrings[0] + file.getAbsolutePath());
				throw new WrappedException(e);
			}
		}
		return connection;
	}

	public void closeConnection() {
		// An entry that was never loaded has a null connection and is skipped, so closing never
		// forces a file load.
		if (connection != null && connection.isReadOnly()) {
			try {
				connection.save((com.lorrodor.shasta.compat.Task) null);
			}
			catch (Exception e) {
				ConnectionManager.getLogger().error(decodedStrings[1] + connection.getName(), e);
				throw new WrappedException(e);
			}
		}
	}
}
