/*
 * Button whose preferred size becomes its minimum size, height included, whenever the minimum is
 * wider.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;

import javax.swing.JButton;

final class MinWidthButton extends JButton {
	MinWidthButton(String label) {
		super(label);
	}

	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		Dimension minimumSize = getMinimumSize();

		return minimumSize.width > size.width ? minimumSize : size;
	}
}
