/*
 * Move listener that passes the anchor point of region move and resize events to
 * RegionCapture.moveRegion for its owner; it ignores events of any other kind.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.ui2.MoveListener;
import com.lorrodor.shasta.ui2.BoxEventType;
import com.lorrodor.shasta.ui2.RegionEvent;

import java.awt.Point;

final class RegionMoveListener implements MoveListener {
	final RegionCapture owner;

	RegionMoveListener(RegionCapture RegionCapture) {
		owner = RegionCapture;
	}

	@Override
	public void regionChanged(RegionEvent e2) {
		if (e2.getKind() == BoxEventType.MOVE || e2.getKind() == BoxEventType.SIZE) {
			Point p = e2.getAnchor();
			RegionCapture.moveRegion(owner, p);
		}
	}
}
