/*
 * Relays move and resize notifications for one RegionOverlay to its hint update, passing along the
 * event's location.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.ui.LayoutEvent;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.ui.LayoutListener;

import java.awt.Point;

class PositionListener implements LayoutListener {

	final RegionOverlay owner;
	PositionListener(RegionOverlay overlay) {
		owner = overlay;
	}
	
	@Override
	public void layoutChanged(LayoutEvent event) {
		LayoutItem item = event.getItem();
		// All other layout item kinds are ignored.
		if(item == LayoutItem.MOVE ||
			item == LayoutItem.SIZE) {
			Point location = event.getLocation();
			RegionOverlay.updateHintFor(owner, location);
		}
	}
	
}
