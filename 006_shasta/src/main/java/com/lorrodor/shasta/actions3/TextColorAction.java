package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action3.HighlightAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.model.ShapeElement2;

import java.awt.Color;

public class TextColorAction extends ToolbarItem
{
	public static TextColorAction instance = new TextColorAction();
	
	@Override
    public Color getColor()
	{
		ShapeElement2 pi = findTarget();
		if ( pi != null )
		{
			return pi.getFillColor();
		}
		return Color.BLUE;
	}
	
	@Override
    public void setColor( final Color color )
	{
		ShapeElement2 pi = findTarget();
		if ( pi != null )
		{
			beginEdit();
			pi.setFillColor( color );
			endEdit();
			
			DocumentManager.getInstance().notifyUpdated( pi );
		}
	}
	
	@Override
    protected Node getTarget()
	{
		return findTarget();
	}
	
	protected ShapeElement2 findTarget()
	{
		// look for a selected shape element
		final Object item = SelectionManager.getInstance().getSelection();		
		if ( item != null && item instanceof ShapeElement2 )
		{
			return (ShapeElement2)item;
		}
		
		// otherwise fall back to the highlight action's pen
		return HighlightAction.instance.getPen();
	}
}
