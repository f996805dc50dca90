/*
 * Holds per-view display settings, an int scale, a Dimension size and six boolean flags, as a
 * plain mutable bean with one getter and setter per field and no validation.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;

public class ViewOptions {
	/**
	 * Starts at 0 and accepts any int, negatives included.
	 */
	private int scale;
	/**
	 * Starts null; the setter keeps the caller's reference and the getter hands it back, so
	 * changes made through it show up here.
	 */
	private Dimension size;
	private boolean locked;
	private boolean active;
	private boolean hidden;
	private boolean readOnly;
	private boolean modified;
	private boolean selected;
	
	public int getScale() {
		return scale;
	}
	public void setScale(int scale) {
		this.scale = scale;
	}
	public Dimension getSize() {
		return size;
	}
	public void setSize(Dimension size) {
		this.size = size;
	}
	public boolean isLocked() {
		return locked;
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public boolean isHidden() {
		return hidden;
	}
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	public boolean isReadOnly() {
		return readOnly;
	}
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	public boolean isModified() {
		return modified;
	}
	public void setModified(boolean modified) {
		this.modified = modified;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
