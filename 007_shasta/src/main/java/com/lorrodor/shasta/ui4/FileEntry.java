/*
 * Holds one file's name, index and File for a CaptureView, plus a selection flag that starts true
 * and changes only through setSelected.
 */
package com.lorrodor.shasta.ui4;

import java.io.File;

class FileEntry {
	
	private String name;
	private int index;
	private File file;
	private boolean selected;
	
	final CaptureView owner;
	
	public FileEntry(CaptureView p, String n, int i, File f) {
		owner = p;
		name = n;
		index = i;
		file = f;
		selected = true;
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
	
	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean b) {
		selected = b;
	}
}
