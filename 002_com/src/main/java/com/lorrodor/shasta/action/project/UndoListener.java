package com.lorrodor.shasta.action.project;

import com.lorrodor.shasta.document.Document2;
import com.lorrodor.shasta.document.Listener;

class UndoListener implements Listener
{
	final CollapseAction owner;

	UndoListener(CollapseAction owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onDocumentClosed(Document2 doc)
	{
	}

	@Override
	public void onDocumentChanged(Document2 doc)
	{
		CollapseAction.find(owner).refresh();
	}
}
