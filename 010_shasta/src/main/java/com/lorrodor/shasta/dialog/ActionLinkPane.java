package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.action.BaseAction;

/**
 * A link of the start panel that runs an action when it is activated.
 */
class ActionLinkPane extends LinkTextPane
{
	private BaseAction action;

	ActionLinkPane(BaseAction action, String textStyle, String linkStyle)
	{
		super(new ActionHyperlinkListener(action), textStyle, linkStyle);
		this.action = action;
	}

	public BaseAction getAction()
	{
		return action;
	}
}
