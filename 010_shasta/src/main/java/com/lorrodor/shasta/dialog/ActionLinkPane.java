package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.action2.QAction;

/**
 * A link of the start panel that runs an action when it is activated.
 */
class ActionLinkPane extends LinkTextPane
{
	private QAction action;

	ActionLinkPane(QAction action, String textStyle, String linkStyle)
	{
		super(new ActionHyperlinkListener(action), textStyle, linkStyle);
		this.action = action;
	}

	public QAction getAction()
	{
		return action;
	}
}
