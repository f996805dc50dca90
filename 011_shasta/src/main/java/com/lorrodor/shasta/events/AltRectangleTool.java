package com.lorrodor.shasta.events;

import javax.swing.JComponent;

public class AltRectangleTool extends RectangleTool
{

	/**
	 * @return The overlay to use in the canvas during editing.
	 */
	@Override
    protected JComponent createOverlay()
	{
		return new EllipseBorderPanel();
	}
}
