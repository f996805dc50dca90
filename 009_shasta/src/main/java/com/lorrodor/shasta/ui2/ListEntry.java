/*
 * Immutable list item that pairs a label, an icon and an ordering number, tied to the
 * ImageChooserDialog that created it. toString returns the label, so any renderer that falls back
 * to toString shows that text.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.Icon;

class ListEntry {
	private String label;

	private Icon icon;

	private int order;

	public ListEntry(ImageChooserDialog dialog, String lbl, Icon icn, int ord) {
		owner = dialog;
		label = lbl;
		icon = icn;
		order = ord;
	}

	@Override
	public String toString() {
		return label;
	}

	public Icon getIcon() {
		return icon;
	}

	public int getOrder() {
		return order;
	}

	public String getLabel() {
		return label;
	}

    final ImageChooserDialog owner;
    
}
