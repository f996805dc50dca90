/*
 * Reacts to document events: when a Document2 is opened, it runs the rule manager's processView on
 * it, which repairs the layout rule links of each page. Other actions and document types are
 * ignored.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.view.Document2;

class ViewOpenedListener implements DocumentEventListener
{
	final RuleManager manager;
	
	ViewOpenedListener(RuleManager ruleManager)
	{
		manager = ruleManager;
	}
	
	@Override
	public void onEvent(DocumentEvent2 evt)
	{
		if (evt.getAction() == EventType.OPENED)
		{
			final DocumentItem doc = evt.getDocument();
			
			if (doc instanceof Document2)
			{
				manager.processView((Document2) doc);
			}
		}
	}
}
