/*
 * Opens the stats URL of the active document in a browser. isApplicable is true only when there is
 * an active view whose render context is not null and has a non-empty stats URL. actionPerformed
 * checks it again before reading the context, so without a URL it only logs and returns. The
 * static block builds the name before it creates the shared instance, which the constructor needs.
 */
package com.lorrodor.shasta.action.project;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;

import java.awt.event.ActionEvent;

public class OpenAltUrlAction extends BaseAction
{
	public static OpenAltUrlAction instance;
	
	private static final String name;
	static 
	{
		// decode the action name
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 18;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 22;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		name = new String(chars).intern();
		instance = new OpenAltUrlAction();
	}
	
	public OpenAltUrlAction()
	{
		super(name);
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// log description (developer mode only)
		logExecution();
		
    	// Checked again here, so a call made while the action is not applicable never reaches
    	// getRenderContext or the browser.
    	if (isApplicable())
    	{
			ViewletInfo data = getActiveView().getRenderContext();
			
    		BrowserLauncher.getInstance().openUrl(data.getStatsUrl());
    	}
	}

	@Override
	public boolean isApplicable()
	{
    	Document2 doc = getActiveView();
    	if (doc == null)
    	{
    		return false;
    	}
    	
        ViewletInfo data = doc.getRenderContext();
    	// A null context and an empty stats URL both give false, and StringUtils2.isEmpty handles
    	// the URL test.
    	if (data != null && !StringUtils2.isEmpty(data.getStatsUrl()))
		{
    		return true;
    	}
    	
    	return false;
	}
}
