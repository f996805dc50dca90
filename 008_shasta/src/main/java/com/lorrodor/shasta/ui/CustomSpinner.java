package com.lorrodor.shasta.ui;

import java.awt.Dimension;

import javax.swing.JSpinner;

/**
 * The spinner {@link ComponentFactory#createSpinner()} makes on Windows: two
 * pixels taller than the default one (as 009 widgets.TallSpinner).
 */
class CustomSpinner extends JSpinner {
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		return new Dimension(size.width, size.height + 2);
	}
}
