/*
 * Forwards presses and releases that are popup triggers to the owning RichTextDialog. Both events
 * are checked because platforms differ on which one signals a popup.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseAdapter extends MouseAdapter {

	final RichTextDialog owner;

	PopupMouseAdapter(RichTextDialog o) {
		owner = o;
	}

	@Override
    public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger())
			RichTextDialog.forwardMouse(owner, e);
	}

	@Override
    public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger())
			RichTextDialog.forwardMouse(owner, e);
	}

}
