/*
 * Borderless scroll pane whose minimum size takes the owner's tutorials panel preferred width,
 * with the height fixed at 150 pixels.
 */
package com.lorrodor.shasta.db;

import java.awt.Component;
import java.awt.Dimension;

class FixedHeightScrollPane extends BorderlessScrollPane {

	private static final long serialVersionUID = 6272843282050862104L;

	final StartPagePanel owner;

	FixedHeightScrollPane(final StartPagePanel owner, Component component) {
		super(component);
		this.owner = owner;
	}

	@Override
	public Dimension getMinimumSize() {
		Dimension d = StartPagePanel.getTutorialsPanel(owner).getPreferredSize();
		d.height = 150;
		return d;
	}

}
