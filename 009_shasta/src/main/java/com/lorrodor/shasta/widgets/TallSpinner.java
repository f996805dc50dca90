/*
 * A spinner whose preferred height is two pixels more than the default, with the width unchanged.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Dimension;

import javax.swing.JSpinner;

class TallSpinner extends JSpinner
{
	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		
		return new Dimension(size.width, size.height + 2);
	}
}
