/*
 * Holds one event and passes it to the shared DocumentManager's fireEvent when run, so delivery
 * can be deferred.
 */
package com.lorrodor.shasta.document;

class DispatchRunnable implements Runnable
{
	// Fields
	private DocumentEvent2 event;

	// Constructors
	public DispatchRunnable(DocumentEvent2 event)
	{
		this.event = event;
	}
	
	// Methods
	public void run()
	{
		DocumentManager.getInstance().fireEvent(this.event);
	}
}
