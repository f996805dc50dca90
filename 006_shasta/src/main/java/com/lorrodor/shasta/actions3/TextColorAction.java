/*
 * Toolbar color action for the fill color of the selected shape node. When no node is selected it
 * falls back to the highlight action's pen. A color change is wrapped in beginEdit/endEdit and
 * then reported to the document manager.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action3.HighlightAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.BaseNode;

import java.awt.Color;

public class TextColorAction extends ToolbarItem
{
	public static TextColorAction instance = new TextColorAction();
	
	@Override
    public Color getColor()
	{
		BaseNode pi = findTarget();
		if ( pi != null )
		{
			return pi.getFillColor();
		}
		// Blue is reported only when there is neither a selected node nor a pen.
		return Color.BLUE;
	}
	
	@Override
    public void setColor( final Color color )
	{
		// Because of the fallback in findTarget, with no node selected the new color goes to the
		// highlight pen.
		BaseNode pi = findTarget();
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
	
	protected BaseNode findTarget()
	{
		// look for a selected shape element
		final Object item = SelectionManager.getInstance().getSelection();		
		if ( item != null && item instanceof BaseNode )
		{
			return (BaseNode)item;
		}
		
		// otherwise fall back to the highlight action's pen
		return HighlightAction.instance.getPen();
	}
}
