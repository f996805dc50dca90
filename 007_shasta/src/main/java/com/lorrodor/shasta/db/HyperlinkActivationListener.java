/*
 * Runs the stored action, with a null event, only when a hyperlink is activated. Other event types
 * are ignored, and so is a null action.
 */
package com.lorrodor.shasta.db;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkActivationListener implements HyperlinkListener {

	com.lorrodor.shasta.action.BaseAction action;

	public HyperlinkActivationListener(com.lorrodor.shasta.action.BaseAction action) {
		this.action = action;
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			if (action != null)
				action.actionPerformed(null);
		}
	}	

}
