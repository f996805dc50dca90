/*
 * Relays document events to the owning tool factory. Opening or creating a document seeds the
 * factory's saved section values and lays out the item tree, and node updates go to handleUpdate.
 */
package com.lorrodor.shasta.behavior;

import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.view.RootProvider;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.archive2.EventType;

class DocumentSyncListener implements DocumentEventListener
{
	final ToolFactory owner;

	DocumentSyncListener(ToolFactory target)
	{
		owner = target;
	}

	@Override
	public void onEvent(DocumentEvent2 event)
	{
		// The factory fires its own updates while syncing handles, and the source check below
		// keeps them from re-entering handleUpdate.
		if ( event.getDocument() == null ||
			!(event.getDocument().getType() instanceof RootProvider) )
			return;

		// Ignore events fired by the factory itself
		if ( event.getSource() == ToolFactory.getSharedInstance() )
			return;

		Document2 document = (Document2)event.getDocument();

		// Seeding these values lets trackState see no change on the first update.
		if ( event.getAction() == EventType.OPENED ||
		 	 event.getAction() == EventType.CREATED )
		{
			// Remember the document's current borders key and zoom level
			owner.lastKey = document.getSections().getMinItems();
			owner.lastState = document.getSections().getType();

		 	document.getItems3().layoutTree();
		}
		else if ( event.getAction() == EventType.UPDATED )
		{
			Object newValue = event.getValue();
			if ( newValue instanceof Node )
				 owner.handleUpdate(document, newValue); // pass it along
		}
	}
}
