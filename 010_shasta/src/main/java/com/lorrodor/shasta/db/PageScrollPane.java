package com.lorrodor.shasta.db;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * The scroll pane of a {@link PageZoomPanel}: its minimum size leaves room for at least one page tile.
 */
class PageScrollPane extends JScrollPane {
	final PageZoomPanel owner;

	PageScrollPane(PageZoomPanel owner, Component component) {
		super(component);
		this.owner = owner;
	}

	@Override
	public Dimension getMinimumSize() {
		Dimension min = super.getMinimumSize();
		Dimension tile = ItemTile.getTileSize();
		min.width = Math.max(min.width, tile.width + 20);
		min.height = Math.max(min.height, tile.height + 20);
		return min;
	}
}
