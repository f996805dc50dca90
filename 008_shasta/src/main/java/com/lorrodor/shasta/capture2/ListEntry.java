/*
 * Holds one named, indexed file entry for a FileListPanel. The name, index and file are fixed at
 * construction, while the enabled flag starts true and can be changed later through setEnabled.
 */
package com.lorrodor.shasta.capture2;

import java.io.File;

class ListEntry {
	private String name;
	private int index;
	private File file;
	private boolean enabled;
	final FileListPanel owner;

	public ListEntry(FileListPanel panel, String name, int index, File file) {
		owner = panel;
		this.name = name;
		this.index = index;
		this.file = file;
		this.enabled = true;
	}

	public File getFile() {
		return file;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}
}
