/*
 * Turns mouse motion over the crop tool into UpdateEvents sent through the ToolManager. A move
 * sends the pointer position unscaled by the tool, and leaving the component sends a POINT_UPDATE
 * phase event instead of a point.
 */
package com.lorrodor.shasta.overlay;

import java.awt.event.MouseAdapter;

import java.awt.event.MouseEvent;

class PointerListener extends MouseAdapter {

	final CropTool tool;
	
	PointerListener(CropTool tool) {
		this.tool = tool;
	}
	
	@Override
	public void mouseMoved(MouseEvent event) {

		ToolManager manager = ToolManager.getInstance();

		manager.dispatch(new UpdateEvent(tool, tool, tool.unscalePoint(event.getPoint())));

	}

	@Override
	public void mouseExited(MouseEvent e) {

		ToolManager manager = ToolManager.getInstance();

		manager.dispatch(new UpdateEvent(tool, tool, EventPhase.POINT_UPDATE));

	}
	
}
