package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.document.NodeEvent;
import com.lorrodor.shasta.document.NodeEventListener;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.view.Document2;

class ViewOpenedListener implements NodeEventListener
{
	final RuleManager manager;
	
	ViewOpenedListener(RuleManager ruleManager)
	{
		manager = ruleManager;
	}
	
	@Override
	public void onNodeEvent(NodeEvent evt)
	{
		if (evt.getKind() == EventType.OPENED)
		{
			final DocumentItem doc = evt.getNode();
			
			if (doc instanceof Document2)
			{
				manager.processView((Document2) doc);
			}
		}
	}
}
