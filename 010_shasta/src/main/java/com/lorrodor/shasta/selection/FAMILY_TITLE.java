package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.events.EllipseBorderPanel;

import javax.swing.JComponent;

/**
 * The rectangle tool that shows an ellipse while the bounds are dragged (the
 * ToolManager's fourth tool; as 011 events.AltRectangleTool / 007
 * overlay.LockedRectangleTool).
 */
public class FAMILY_TITLE extends RectangleTool {

	@Override
	protected JComponent createRubberBand() {
		return new EllipseBorderPanel();
	}
}
