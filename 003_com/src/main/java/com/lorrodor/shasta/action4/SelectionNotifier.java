package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.TextViewlet;

class SelectionNotifier 
	implements Runnable
{
	private TextViewlet target;
	final TextViewletAction owner;

	public SelectionNotifier( TextViewletAction owner, TextViewlet target )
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
