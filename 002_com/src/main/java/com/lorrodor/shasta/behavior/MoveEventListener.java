/*
 * When a transform box moves and the dispatcher's current value is a smooth curve point, snaps the
 * box to that point; the point is laid out for any curve point.
 */
package com.lorrodor.shasta.behavior;

import com.lorrodor.shasta.editor.ZoomManager;
import com.lorrodor.shasta.ui2.BoundsEvent;
import com.lorrodor.shasta.ui2.BoxEventListener;
import com.lorrodor.shasta.ui2.BoxEventType;
import com.lorrodor.shasta.ui2.ResizableBox;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.app.EventDispatcher;

import java.awt.Point;

class MoveEventListener implements BoxEventListener
{
	final ToolFactory owner;

	MoveEventListener(ToolFactory target)
	{
		owner = target;
	}

	@Override
	public void onBoxEvent(BoundsEvent event)
	{
		if ( event.getModel() ==  BoxEventType.MOVE )
		{
			Object target = EventDispatcher.getInstance().getValue();
			if ( target != null && target instanceof CurvePoint )
			{
				CurvePoint subject = (CurvePoint)target;
				if ( subject.isSmooth() )
				{
					float zoomFactor = ZoomManager.getInstance().getZoomFactor();
					ResizableBox component = event.getComponent();
					// Snapping happens in unzoomed coordinates, so the location is converted with
					// the zoom factor before snapTo and back after it.
					Point absolutePoint = GeometryUtils.unscalePoint(
						event.getLocation(), zoomFactor);
					
					absolutePoint = subject.snapTo(absolutePoint);
					absolutePoint = GeometryUtils.scalePoint(absolutePoint, zoomFactor);
					// Moves the point up and left by half the box's width and height; for a 10 by
					// 20 box, (100, 80) becomes (95, 70).
					absolutePoint.translate(0 - component.getWidth()/2, 0 - component.getHeight()/2);

					component.setLocation(absolutePoint);
				}
				subject.layoutTree();
			}
		}
	}
}
