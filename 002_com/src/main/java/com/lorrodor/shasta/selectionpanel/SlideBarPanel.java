/*
 * Stacks a slide strip above a time ruler in one column, both stretched to the panel's width. The
 * panel's height is pinned at 42 pixels in its minimum, preferred and maximum sizes, so layouts
 * never resize it vertically. setSlide hands the page straight to the strip.
 */
package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.view.Page;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class SlideBarPanel extends JPanel {

	private SlideStrip strip;

	private TimeRuler footer;

	public SlideBarPanel() {
		super();
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		strip = new SlideStrip();

		footer = new TimeRuler();
		// Draws a one-pixel line above and below the ruler in the system shadow colour.
		footer.setBorder( BorderFactory.createMatteBorder(1, 0, 1, 0, SystemColor.controlShadow));

		c.gridx = 0;
		c.gridy = 0;
		// A weightx of 1 with horizontal fill lets both rows take all extra width; incrementing
		// gridy puts the ruler directly under the strip with otherwise identical constraints.
		c.weightx = 1.0f;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(strip, c);
		c.gridy++;
		add(footer, c);
	}

	public TimeRuler getFooter() {
		return footer;
	}

	@Override public Dimension getMinimumSize() {
		// Width still comes from the layout; only the height is overridden here and in the two
		// size methods below.
		Dimension size = super.getMinimumSize();
		size.height = 42;
		return size;
	}

	@Override public Dimension getMaximumSize() {
		Dimension size = super.getMaximumSize();
		size.height = 42;
		return size;
	}

	@Override public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		size.height = 42;
		return size;
	}

	public void setSlide(Page first) {
		strip.setSlide(first);
	}
}
