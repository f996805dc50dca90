package com.lorrodor.shasta.action2.general;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.ResourceHyperlinkListener;

import java.awt.event.ActionEvent;

/**
 * The start page's link shown while the copy is activated: opens the upgrade page (a link action as 010 action.ShowResourceAction and
 * 002 action6.HelpAction; the 002 db.StartPage names action.action6.UpgradeAction at the same place, which stands nowhere).
 */
public class ActivateAction extends BaseAction
{
	private static final String[] keys = {"".intern(), "".intern()};

	public static final ActivateAction ACTION = new ActivateAction();

	private ActivateAction()
	{
		super(keys[1]);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		if(!isApplicable())
			return;
		ResourceHyperlinkListener.getInstance().openLink(keys[0]);
	}
}
