/*
 * Panel whose preferred width follows its parent's current width, while its preferred height still
 * comes from its layout manager. Without a parent, it reports the ordinary preferred size.
 */
package com.lorrodor.shasta.db;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class WidthFollowingPanel extends JPanel {

	private static final long serialVersionUID = -2512874611987124090L;
	final StartPagePanel owner;

	WidthFollowingPanel(final StartPagePanel owner, LayoutManager manager) {
		super(manager);
		this.owner = owner;
	}
	
	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		if (getParent() != null)
			d.width = getParent().getWidth();
		return d;
	}

}
