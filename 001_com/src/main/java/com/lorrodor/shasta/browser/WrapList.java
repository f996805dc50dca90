package com.lorrodor.shasta.browser;

import java.awt.Graphics;

import javax.swing.JList;

/**
 * List of a WrapFileListPanel that marks its owner's layout as pending while it paints
 * (as the left-out 009 ui4.PaintFlagList does for its AdaptiveFileList).
 */
final class WrapList extends JList {

	final WrapFileListPanel owner;

	WrapList(WrapFileListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void paint(Graphics g) {
		owner.layoutPending = true;
		try {
			super.paint(g);
		} finally {
			owner.layoutPending = false;
		}
	}
}
