/*
 * Opens the stats URL of the active view's render context in a browser. The action is applicable
 * only when an active view has a render context with a non-empty stats URL.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.config.BrowserLauncher;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;

import java.awt.event.ActionEvent;

public class OpenAltLinkAction extends BaseAction
{
	public static OpenAltLinkAction instance;

	private static final String label;
	static
	{
		// Decode the label.
		char[] chars = "".toCharArray();
		for (int i1=0; i1<chars.length; i1++)
			chars[i1] ^= i1 % 5 == 0 ? 58 : i1 % 5 == 1 ? 75 : i1 % 5 == 2 ? 56 : i1 % 5 == 3 ? 54 : 30;
		label = new String(chars).intern();

		// Created after label is set, because the constructor hands label to the base class.
		instance = new OpenAltLinkAction();
	}

	public OpenAltLinkAction()
	{
		super(label);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		logExecution();

		// The check is repeated here, so a missing view, context or URL never reaches getStatsUrl
		// or the launcher.
		if (isApplicable())
		{
			// Open link in a browser.
			ViewletInfo viewlet = getActiveView().getRenderContext();
			BrowserLauncher.getInstance().launch(viewlet.getStatsUrl());
		}
	}

	@Override
	public boolean isApplicable()
	{
		Document2 view = getActiveView();
		if (view != null)
		{
			ViewletInfo viewlet = view.getRenderContext();
			if (viewlet != null && !StringUtils2.isEmpty(viewlet.getStatsUrl()))
				return true;
		}
		return false;
	}
}
