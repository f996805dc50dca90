/*
 * Shows a modal dialog for the active document's history entries. The dialog is created on first
 * use, with the application frame as its parent, and is reused after that. It gets the current
 * document's history as a fresh model on every call. isApplicable is true only when there is an
 * active document with history, and one of its entries is found by AppContext under its name and
 * has details with a non-empty viewlet URL.
 */
package com.lorrodor.shasta.action.project;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog4.AppContext;
import com.lorrodor.shasta.ui3.TypeDialog;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.EntryList;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.view.ViewletMetadata;

import java.awt.event.ActionEvent;
import java.util.Iterator;

public class ShowPropertiesAction extends BaseAction
{
	public static ShowPropertiesAction instance;
	
    /**
     * Created lazily on the first call and kept, so later calls reuse the same dialog.
     */
    private TypeDialog dialog;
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
					key = 44;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 1;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		name = new String(chars).intern();
		instance = new ShowPropertiesAction();
	}

	public ShowPropertiesAction()
	{
		super(name);
    }

    @Override
    public void actionPerformed(ActionEvent evt)
	{
		// log description (developer mode only)
		logExecution();
		
    	// This checks isEnabled, not isApplicable, before it opens the dialog.
    	if (!isEnabled())
    	{
    		return;
    	}
    	
        if (dialog == null)
        {
            dialog = new TypeDialog(Application.getInstance().getFrame(), true);
        }
        
        Document2 doc = getActiveView();
        // The model is set again on each call, so the reused dialog shows whichever document is
        // active now.
        dialog.setModel(doc.getHistory());
        dialog.showModal();
    }

	@Override
	public boolean isApplicable()
	{
		boolean facesXP = (LoggerFactory.stopFlag != 0);
		
    	Document2 doc = getActiveView();
    	if (doc == null)
    	{
    		return false;
    	}
		
		// Without history there are no entries to test, so the action is not applicable.
		EntryList exports = doc.getHistory();
		if (exports == null)
		{
			return false;
		}

		// enabled when a registered export has a viewer URL
		for (Iterator i = exports.iterateEntries(); i.hasNext(); ) 
		{
			ViewletMetadata export = (ViewletMetadata)i.next();
			ViewletInfo data = export.getDetails();
			if (AppContext.getInstance().findEntry(export.getName()) != null)
			{	
				if (data != null && !StringUtils2.isEmpty(data.getViewletUrl()))
				{
			        return true;
				}
		    	
            	// When the flag is set, the scan stops after the first entry, whether or not that
            	// entry is registered.
            	if (facesXP)
            	{
            		break;
            	}
			}
        	
        	if (facesXP)
        	{
        		break;
        	}
		}

		return false;
    }
}
