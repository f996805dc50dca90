/*
 * Shows a dialog built from the active view's recent entries. The action is applicable when at
 * least one entry has a name known to AppContext and a server with a non-empty viewlet URL. The
 * dialog is built once and reused, and it gets the current recent list each time it opens.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.dialog4.AppContext;
import com.lorrodor.shasta.ui2.SettingsDialog2;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.RecentEntry;
import com.lorrodor.shasta.view.RecentList;
import com.lorrodor.shasta.view.ViewletInfo;

import java.awt.event.ActionEvent;
import java.util.Iterator;

public class ShowReportAction extends BaseAction
{
	public static ShowReportAction instance;

	private SettingsDialog2 dialog;

	private static final String label;
	static
	{
		// Decode the label.
		char[] chars = "".toCharArray();
		for (int i1=0; i1<chars.length; i1++)
			chars[i1] ^= i1 % 5 == 0 ? 104 : i1 % 5 == 1 ? 99 : i1 % 5 == 2 ? 121 : i1 % 5 == 3 ? 4 : 50;
		label = new String(chars).intern();

		instance = new ShowReportAction();
	}

	public ShowReportAction()
	{
		super(label);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		logExecution();

		// The gate here is isEnabled, not isApplicable.
		if (!isEnabled())
			return;

		// Created on first use with the application frame as parent, then kept for later calls.
		if (dialog == null)
			dialog = new SettingsDialog2(AppConfig.getInstance().getFrame(), true);

		// Update dialog model.
		Document2 view = getActiveView();
		// The model is reset on every call, so the dialog reflects the view that is active now.
		dialog.setModel(view.getRecentList());
		dialog.show();
	}

	@Override
	public boolean isApplicable()
	{
		Document2 view = getActiveView();
		if (view != null)
		{
			RecentList recent = view.getRecentList();
			if (recent != null)
			{
				for (Iterator it = recent.iterator2(); it.hasNext(); )
				{
					RecentEntry entry = (RecentEntry)it.next();
					ViewletInfo viewlet = entry.getServer();

					// Test for valid state.
					if (AppContext.getInstance().findEntry(entry.getName()) != null
						&& viewlet != null
						&& !StringUtils2.isEmpty(viewlet.getViewletUrl()))
						return true;
					if (LoggerFactory.stopFlag != 0) break;
				}
			}
		}
		return false;
	}
}
