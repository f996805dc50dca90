package com.lorrodor.shasta.ui;

import java.awt.Graphics;

import javax.swing.JList;

/**
 * List of a FileListPanel2 that marks its owner as sizing while it paints
 * (as the left-out 009 ui4.PaintFlagList does for its AdaptiveFileList).
 */
class ItemList extends JList {
	final FileListPanel2 owner;

	ItemList(FileListPanel2 owner) {
		this.owner = owner;
	}

	@Override
	public void paint(Graphics g) {
		FileListPanel2.setSizing(owner, true);
		super.paint(g);
		FileListPanel2.setSizing(owner, false);
	}
}
