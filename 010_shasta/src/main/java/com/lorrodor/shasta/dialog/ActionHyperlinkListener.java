package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.action.BaseAction;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Runs an action when a link is activated.
 */
class ActionHyperlinkListener implements HyperlinkListener
{
	private BaseAction action;

	ActionHyperlinkListener(BaseAction action)
	{
		this.action = action;
	}

	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && action != null)
			action.actionPerformed(null);
	}
}
