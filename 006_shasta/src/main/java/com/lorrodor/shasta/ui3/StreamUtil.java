/*
 * On any action, invalidates and then repaints the list of the LayoutOptionsDialog it was given,
 * reaching that list through LayoutOptionsDialog.getList.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StreamUtil implements ActionListener
{
	final LayoutOptionsDialog target;
	
	StreamUtil(LayoutOptionsDialog target)
	{
		super();
		this.target = target;
	}
	
	@Override
	public void actionPerformed(ActionEvent actionEvent)
	{
		// Update the appearance to reflect changes
		LayoutOptionsDialog.getList(target).invalidate();
		LayoutOptionsDialog.getList(target).repaint();
	}
}
