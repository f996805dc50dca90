package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action4.SelectionAction;
import com.lorrodor.shasta.view.Node;

public class PlaceAtIndexAction extends SelectionAction
{
	private int index;
	private Node target;
	
	public PlaceAtIndexAction(int index)
	{
		super(null, null);
		
		this.index = index;
		this.target = null;
	}
	
	@Override
	protected void apply(Node node)
	{
		// get node parent
		Node parent = node.getParent();
		
		// if no parent, we can't very well reposition at an index
		if (parent == null)
			return;
		
		if (target == null)
		{
			if (index < 0)
			{
				parent.removeChild(node);
			
				// no more to do
				return;
			}
		
			// clamp the index to the end
			if (index >= parent.getChildCount())
				index = parent.getChildCount();
		
			target = node.getParent().getChildAt(index);
		}
		
		if (target != null)
			parent.moveBefore(node, target);
	}
}
