package com.lorrodor.shasta.model;


import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.app.SelectionManager;

import java.awt.Point;

/**
 * Moves the panel of a selected curved connector along its path
 * when a move packet arrives.
 */
class MoveFollower implements com.lorrodor.shasta.ui2.BoxEventListener
{
	MoveFollower(ValidationManager man)
	{
		manager = man;
	}

	/**
	 * If the packet is a move and the selection is a connector, a curved
	 * connector's panel is centered on the path point for the packet's point,
	 * and the connector's diagram is refreshed.
	 */
	@Override
	public void onBoxEvent(com.lorrodor.shasta.ui2.BoundsEvent pkt)
	{
		if (pkt.getModel() == com.lorrodor.shasta.ui2.BoxEventType.MOVE)
		{
			SelectionManager manager = SelectionManager.getInstance();
			Object selectedObject = manager.getSelection();
			if (selectedObject != null && selectedObject instanceof CurvePoint)
			{
				CurvePoint label = (CurvePoint) selectedObject;
				if (label.isSmooth())
				{
					com.lorrodor.shasta.ui2.ResizableBox adapter = pkt.getComponent();
					Point location = pkt.getLocation();
					location = label.snapTo(location);
					int halfWidth = adapter.getWidth() / 2;
					int halfHeight = adapter.getHeight() / 2;
					adapter.setLocation(location.x - halfWidth, location.y - halfHeight);
				}
				label.getGroup().layoutTree();
			}
		}
	}
	final ValidationManager manager;
}
