/*
 * Opens the viewlet URL of the active document in a browser. It works like the stats URL action:
 * isApplicable needs an active view and a render context with a non-empty viewlet URL, and
 * actionPerformed logs, checks isApplicable again, and only then opens the URL. The static block
 * sets the name before it creates the shared instance.
 */
package com.lorrodor.shasta.action.project;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;

import java.awt.event.ActionEvent;

public class OpenUrlAction extends BaseAction
{
	public static OpenUrlAction instance;
	
    protected static final String defaultLabel = "";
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
					key = 29;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 30;
					break;
				case 3:
					key = 73;
					break;
				default:
					key = 44;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		name = new String(chars).intern();
		instance = new OpenUrlAction();
	}
	
    public OpenUrlAction()
	{
		super(name);
    }

    @Override
    public void actionPerformed(ActionEvent evt)
	{
		// log description (developer mode only)
		logExecution();
		
    	if (isApplicable())
    	{
	        ViewletInfo data = getActiveView().getRenderContext();
			// Reaches this line only when isApplicable has just confirmed that a viewlet URL is
			// present.
			BrowserLauncher.getInstance().openUrl(data.getViewletUrl());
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
    	// Returns true only when a context exists and its viewlet URL is not empty; a missing
    	// view, missing context or empty URL all give false.
    	if (data != null && !StringUtils2.isEmpty(data.getViewletUrl()))
		{
    		return true;
    	}
    	
    	return false;
    }
}
