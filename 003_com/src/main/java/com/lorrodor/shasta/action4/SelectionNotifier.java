/*
 * Runnable that publishes a rich text viewlet as the broadcaster's current value and then tells
 * the document manager it changed, in that order each time it runs.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.RichTextViewlet;

class SelectionNotifier 
	implements Runnable
{
	private RichTextViewlet target;
	final TextViewletAction owner;

	public SelectionNotifier( TextViewletAction owner, RichTextViewlet target )
	{
		this.owner = owner;
		this.target = target;
	}
	

	@Override
	public void run()
	{
		StateBroadcaster.getInstance().setValue( this, target );
		DocumentManager.getInstance().notifyUpdated( target );
	}
	
}
