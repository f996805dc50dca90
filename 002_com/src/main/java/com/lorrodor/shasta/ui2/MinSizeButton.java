/*
 * A button whose preferred size is never narrower than its minimum size.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;

import javax.swing.JButton;

public final class MinSizeButton extends JButton
{
	public MinSizeButton(String label)
	{
		super( label );
	}

	public Dimension getPreferredSize()
	{
		Dimension dim = super.getPreferredSize();
		Dimension min = this.getMinimumSize();
		// When the minimum is wider, the whole minimum size is returned, including its height.
		if (min.width > dim.width)
			return min;
		else
			return dim;
	}
}
