/*
 * Spinner whose preferred height is two pixels more than the look and feel gives it, with the
 * width unchanged.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;

import javax.swing.JSpinner;

class PaddedSpinner
	extends JSpinner {

	private static final long serialVersionUID =
		2046253418578582446L;

	@Override
	public Dimension getPreferredSize() {
		Dimension dimension = super.getPreferredSize();
		return new Dimension(dimension.width,
			dimension.height + 2
		);
	}

}
