package com.lorrodor.shasta.db;

import com.lorrodor.shasta.action.BaseAction;

/**
 * A link of the start page that runs an action when it is activated.
 */
class ActionEntry extends LinkEntry
{
	private BaseAction action;

	ActionEntry(BaseAction action, String normalStyle, String hoverStyle)
	{
		super(new HyperlinkActionListener(action), normalStyle, hoverStyle);
		this.action = action;
	}

	public BaseAction getAction()
	{
		return action;
	}
}
