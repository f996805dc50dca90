/*
 * A mouse listener that hands its PageView to PageView.handleDoubleClick whenever a click arrives
 * with a click count above one.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.MouseEvent;

import com.lorrodor.shasta.ui2.InputAdapter;

class DoubleClickAdapter extends InputAdapter {
	
	final PageView	owner;
	
	DoubleClickAdapter(PageView outer) {
		owner=outer;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() > 1) {
			PageView.handleDoubleClick(owner);
		}
	}
}
