/*
 * Component listener that, each time the watched component is shown, scrolls the owning
 * ScrollablePanel's content back to its top-left corner.
 */
package com.lorrodor.shasta.database;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ScrollOnShowListener
	extends ComponentAdapter
{
	final ScrollablePanel owner;

	ScrollOnShowListener(ScrollablePanel owner)
	{
		super();
		this.owner = owner;
	}

	public void componentShown(ComponentEvent e)
	{
		ScrollablePanel.getContent(owner).scrollRectToVisible(new Rectangle(0, 0, 1, 1));
	}

	
}
