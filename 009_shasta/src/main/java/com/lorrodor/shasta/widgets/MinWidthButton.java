/*
 * A button whose preferred width is never narrower than its minimum width.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Dimension;

import javax.swing.JButton;

class MinWidthButton extends JButton
{
	MinWidthButton(String name)
	{
		super(name);
	}

	
	public Dimension getPreferredSize()
	{
		Dimension pref	= super.getPreferredSize();
		Dimension min	= getMinimumSize();
		
		// The whole minimum size is returned, height included: a preferred size of 60x25 with a
		// minimum of 80x20 gives 80x20.
		if(min.width > pref.width)
			return min;
		else
			return pref;
	}
}
