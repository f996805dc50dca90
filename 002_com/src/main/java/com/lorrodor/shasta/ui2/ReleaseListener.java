/*
 * Mouse listener that calls DemoFrame.triggerBackgroundTask for its frame on each button release.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ReleaseListener extends MouseAdapter {
	final DemoFrame owner;
	ReleaseListener(DemoFrame frame) {
		super();
		owner = frame;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		DemoFrame.triggerBackgroundTask(owner);
	}

}
