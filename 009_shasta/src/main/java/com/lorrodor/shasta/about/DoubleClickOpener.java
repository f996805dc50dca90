/*
 * Opens the shared AboutDialog when the watched component gets a double or higher click. The owner
 * panel's window ancestor becomes the dialog owner.
 */
package com.lorrodor.shasta.about;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class DoubleClickOpener extends MouseAdapter
{
	final AboutPanel owner;
	
	DoubleClickOpener(AboutPanel owner)
	{
		super();
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e)
	{
		// A click count above 1 covers double and triple clicks. getWindowAncestor returns null
		// when the panel is not inside a window.
		if (e.getClickCount() > 1)
			AboutDialog.showAboutDialog(SwingUtilities.getWindowAncestor(owner));
	}

}
