/*
 * Borderless scroll pane whose minimum size uses the height of the recent panel's minimum size and
 * the width of its preferred size. Layouts that honor minimum sizes therefore keep it at least
 * that wide.
 */
package com.lorrodor.shasta.db;

import java.awt.Component;
import java.awt.Dimension;

class MinWidthScrollPane extends BorderlessScrollPane {

	private static final long serialVersionUID = 2191219981423186116L;
	
	final StartPagePanel owner;

	MinWidthScrollPane(final StartPagePanel owner, Component component) {
		super(component);
		this.owner = owner;
	}
	
	@Override
	public Dimension getMinimumSize() {
		Dimension d = StartPagePanel.getRecentPanel(owner).getMinimumSize();
		d.width = StartPagePanel.getRecentPanel(owner).getPreferredSize().width;
		return d;
	}

}
