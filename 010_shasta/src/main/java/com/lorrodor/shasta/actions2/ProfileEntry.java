/*
 * Represents one profile file on disk and loads its ColorPalette only when getEntry is first
 * called, keeping it until release drops it. The display name is the file's base name unless
 * setName overrides it. Sorting puts the default profile file before other entries and otherwise
 * orders by name, ignoring case. ProfileManager calls saveIfModified and then release to write
 * changes and unload. Load and save failures are logged and rethrown as WrappedException.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;

class ProfileEntry implements Comparable {
	private String name;
	private File file;
	private ColorPalette entry;
	/**
	 * Two log-message prefixes: index 1 is used when loading fails, index 0 when saving fails.
	 */
	private static final String[] strings;

	static {
		// Decodes the string table.
		String[] decoded = new String[2];
		String encoded = "";
		int step = -1;
		while(true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index;
			for(index = 0; index < length; ++index) {
				chars[index] = ((char)(chars[index] ^ (index % 5 == 0 ? 31 : index % 5 == 1 ? 13 : index % 5 == 2 ? 124 : index % 5 == 3 ? 19 : 94)));
			}

			String value = new String(chars).intern();
			if(step == 0) {
				decoded[1] = value;
				strings = decoded;
				break;
			}

			decoded[0] = value;
			encoded = "";
			step = 0;
		}
	}

	public ProfileEntry(File file) {
		super();
		this.file = file;
		// No palette yet, so the first getEntry call reads it from the file.
		this.entry = null;
	}

	public ProfileEntry(File file, ColorPalette entry) {
		super();
		this.file = file;
		// A palette supplied here is already in memory, so getEntry never loads it from the file.
		this.entry = entry;
	}

	public File getFile() {
		return this.file;
	}

	public String getName() {
		if(this.name == null) {
			// Computed once and cached; a later setName replaces it.
			this.name = FileUtils.getBaseName(this.file);
		}

		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int compareTo(Object other) {
		ProfileEntry otherEntry = (ProfileEntry)other;
		// The default profile file is placed ahead of every other entry.
		if(this.file.equals(ProfileManager.getDefaultFile())) {
			return -1;
		}

		return otherEntry.file.equals(ProfileManager.getDefaultFile()) ? 1 : this.getName().compareToIgnoreCase(otherEntry.getName());
	}

	public ColorPalette getEntry() {
		// The field is set before loadFile runs, so after a failed load it stays set and later
		// calls return that palette without trying again.
		if(this.entry == null) {
			try {
				this.entry = new ColorPalette();
				this.entry.loadFile(null, this.file);
			}
			catch(Exception e) {
				ProfileManager.getLogger().error(ProfileEntry.strings[1] + this.file.getAbsolutePath());
				throw new WrappedException(e);
			}
		}

		return this.entry;
	}

	public void saveIfModified() {
		// An entry that was never loaded has nothing to save.
		if(this.entry != null) {
			if(this.entry.isDirty()) {
				try {
					this.entry.save((Task)null);
				}
				catch(Exception e) {
					ProfileManager.getLogger().error(ProfileEntry.strings[0] + this.entry.getName(), e);
					throw new WrappedException(e);
				}
			}
		}
	}

	public void release() {
		if(this.entry != null) {
			this.entry.close();
			// Clearing the field makes the next getEntry reload the palette from disk.
			this.entry = null;
		}
	}
}
