package com.lorrodor.shasta.ui4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Underlying adapter responsible for delivering event messages
 * from outside to this instance
 * <p>
 */
class DoubleClickAdapter4 extends MouseAdapter
{
	/**
	 * construct
	 * @param owner our owner
	 */
	DoubleClickAdapter4(IconOwner owner)
	{
		super();
		this.owner = owner;
	}



	/**
	 * our owner
	 */
	final IconOwner owner;


	/**
	 * mouse listener
	 */
	@Override
	public void mouseClicked(MouseEvent event)
	{
		if (event.getClickCount() > 1)
		{
			SwingUtilities.invokeLater(new DoubleClickTask(this));
		}
	}
}
