/*
 * Listens for box move events and, when the application-wide state value is a PathHandle, keeps
 * the dragged box on the handle's allowed position if the handle is fixed, then refreshes the
 * handle's path either way.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.ui2.MoveListener;
import com.lorrodor.shasta.ui2.BoxEventType;
import com.lorrodor.shasta.ui2.RegionEvent;
import com.lorrodor.shasta.ui2.ResizableBox;
import java.awt.Point;

final class DragMoveHandler implements MoveListener
{
	final ProjectRegistry owner;

	DragMoveHandler(ProjectRegistry registry)
	{
		this.owner = registry;
	}

	@Override
	public void regionChanged(RegionEvent e) 
	{
		if (e.getKind() == BoxEventType.MOVE)
		{
			Object value = StateBroadcaster.getInstance().getValue();
			if (value != null && value instanceof PathHandle) 
			{
				PathHandle handle = (PathHandle)value;
				if (handle.isFixed())
				{
					ResizableBox drag = e.getOwner();
					Point constrained = handle.constrainTo(e.getAnchor());
					// Centers the box on the constrained point: a 10x6 box at point (50,40) is
					// placed at (45,37).
					drag.setLocation(constrained.x - drag.getWidth() / 2, constrained.y - drag.getHeight() / 2);
				}
				handle.getPath().refresh();
			}
		}
	}
}
