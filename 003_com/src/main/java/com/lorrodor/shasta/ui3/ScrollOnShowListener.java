/*
 * Component listener that scrolls the target from ScrollHost.getScrollTarget so that its top-left
 * 1-by-1 rectangle is visible each time the watched component is shown.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ScrollOnShowListener extends ComponentAdapter
{
	// fields

	final ScrollHost owner;

	// creation and destruction

	ScrollOnShowListener(ScrollHost owner)
	{
		super();
		this.owner = owner;
	}

	// ComponentAdapter overrides

	@Override
	public void componentShown(ComponentEvent e)
	{
		// scrollRectToVisible passes the request up to any enclosing viewport, which moves back to
		// the origin.
		ScrollHost.getScrollTarget(owner).scrollRectToVisible(new Rectangle(0, 0, 1, 1));
	}
}
