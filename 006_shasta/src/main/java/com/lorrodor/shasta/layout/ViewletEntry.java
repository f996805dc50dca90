package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.actions.CommandAction;
import com.lorrodor.shasta.ui3.HyperlinkLabel;

/**
 * A link of the start page that runs an action when it is activated.
 */
class ViewletEntry extends HyperlinkLabel
{
	private CommandAction action;

	ViewletEntry(CommandAction action, String normalStyle, String hoverStyle)
	{
		super(new HyperlinkActionListener(action), normalStyle, hoverStyle);
		this.action = action;
	}

	public CommandAction getAction()
	{
		return action;
	}
}
