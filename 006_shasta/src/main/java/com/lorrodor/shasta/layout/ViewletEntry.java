package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui3.HyperlinkLabel;

/**
 * A link of the start page that runs an action when it is activated.
 */
class ViewletEntry extends HyperlinkLabel
{
	private BaseAction action;

	ViewletEntry(BaseAction action, String normalStyle, String hoverStyle)
	{
		super(new HyperlinkActionListener(action), normalStyle, hoverStyle);
		this.action = action;
	}

	public BaseAction getAction()
	{
		return action;
	}
}
