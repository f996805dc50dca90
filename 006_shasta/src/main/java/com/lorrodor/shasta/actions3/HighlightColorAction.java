/*
 * Toolbar color action for the background color of the selected text item. Without such a
 * selection, getColor reports yellow and setColor does nothing. A change is wrapped in
 * beginEdit/endEdit and then reported to the document manager.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Color;

public class HighlightColorAction extends ToolbarItem
{
	public static HighlightColorAction instance = new HighlightColorAction();
	
	@Override
    public Color getColor()
	{
		TextViewlet textItem = findTarget();
		if ( textItem != null )
		{
			return textItem.getBackgroundColor();
		}
		return Color.YELLOW;
	}
	
	@Override
    public void setColor( final Color color )
	{
		TextViewlet textItem = findTarget();
		if ( textItem != null )
		{
			beginEdit();
			textItem.setBackgroundColor( color );
			endEdit();
			
			DocumentManager.getInstance().notifyUpdated( textItem );
		}
	}
	
	@Override
    protected Node getTarget()
	{
		return findTarget();
	}
	
	protected TextViewlet findTarget()
	{
		// look for selected text component
		Object item = SelectionManager.getInstance().getSelection();	
		// Any other selection, or none, gives null, and callers then skip their work.
		if ( item != null && item instanceof TextViewlet )
		{
			return (TextViewlet)item;
		}
		return null;
	}
}
