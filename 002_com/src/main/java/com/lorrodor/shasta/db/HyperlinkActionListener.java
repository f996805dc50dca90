/*
 * Runs a BaseAction when a hyperlink in a text pane is clicked.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.action.BaseAction;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkActionListener
	implements HyperlinkListener
{
	public HyperlinkActionListener(
		BaseAction action)
	{
		this.action = action;
	}

	/**
	 * @see javax.swing.event.HyperlinkListener#hyperlinkUpdate(javax.swing.event.HyperlinkEvent)
	 */
	public void hyperlinkUpdate(
			HyperlinkEvent e)
	{
		// Only activation triggers the action; entering or leaving a link is ignored. The action
		// receives a null event, and a null action does nothing.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			if (action != null) {
				action.actionPerformed(null);
			}
		}
	}


	BaseAction action;
}
