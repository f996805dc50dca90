/*
 * Adds a hyperlink with the stored label at the stored point to the target text item, then
 * notifies the document manager. Nothing happens when there is no text target.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Point;
import java.awt.event.ActionEvent;

public class AnnotationAction extends TextItemAction
{
	String label = null;
	Point location = null;
	
	public AnnotationAction()
	{
		super( null, null );
	}
	
	public AnnotationAction( String label, Point location )
	{
		super( null, null );
		this.label = label;
		this.location = location;
		// The label doubles as the action's name. The no-argument constructor leaves both label
		// and location null.
		setName( label );
	}
	
	@Override
    public void actionPerformed( ActionEvent e )
	{
		logExecution();
		TextViewlet textItem = getTextTarget();
		if ( textItem == null )
		{
			return;
		}
		
		textItem.addHyperlinkAt( label, location );
		DocumentManager.getInstance().notifyUpdated( textItem );
	}
}
