/*
 * When a save event reports the OPENED state for a BasePage document, this listener has the rule
 * manager process it, which adds missing counterpart links and drops rules with no destination;
 * RuleManager registers it with AppController.
 */
package com.lorrodor.shasta.timing;

import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.archive2.SaveEvent;
import com.lorrodor.shasta.archive2.SaveEventListener;
import com.lorrodor.shasta.view.BasePage;

class StateListener implements SaveEventListener 
{
	final RuleManager owner;
	StateListener(RuleManager owner)
	{
		this.owner = owner;
	}
	
	public void onSave(SaveEvent event) 
	{
		if (event.getState() == EventType.OPENED)
		{
			Node document = event.getDocument();
			if (document instanceof BasePage)
			{
				owner.processDocument( (BasePage)document );
			}
		}
	}
}
