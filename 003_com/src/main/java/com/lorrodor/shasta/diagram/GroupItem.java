/*
 * Node whose position and size come from its children. Outside Page.quickMode, X and Y are the
 * smallest coordinates among visible children, and width and height come from the union of the
 * visible children's bounds. Setting X or Y moves every child by the same offset instead of
 * storing the value. A group with no children falls back to the stored Node values.
 */
package com.lorrodor.shasta.diagram;

import java.awt.Rectangle;

/**
 * Group item
 */
public class GroupItem extends Node
{
	public GroupItem()
	{
		setEditable(false);
	}
	
	@Override
	public int getX()
	{
		boolean gotThere = Page.quickMode;

		if (getChildCount() > 0)
		{
			int x = Integer.MAX_VALUE;
			for (Node child : getChildren())
			{
				boolean visible = child.isVisible();
				
				if (gotThere) return x;
				
				if (visible && child.getX() < x) x = child.getX();

				if (gotThere) break;
			}
			// MAX_VALUE still here means no child was visible, so the group reports 0 rather than
			// the sentinel.
			return (x == Integer.MAX_VALUE) ? 0 : x;
		}

		return super.getX();
	}

	@Override
	public int getY()
	{
		boolean gotThere = Page.quickMode;
		
		if (getChildCount() > 0)
		{
			int y = Integer.MAX_VALUE;
			for (Node child : getChildren())
			{
				boolean visible = child.isVisible();

				if (gotThere) return y;
				
				if (visible && child.getY() < y) y = child.getY();
				
				if (gotThere) break;
			}
			return (y == Integer.MAX_VALUE) ? 0 : y;
		}

		return super.getY();
	}

	@Override
	public void setX(int x) 
	{
		boolean gotThere = Page.quickMode;
		
		if (getChildCount() > 0)
		{
			int oldX = getX();
			// The offset is taken from the current derived X: a group at X 10 moved to 4 gives dx
			// 6, so a child at 12 goes to 6.
			int dx = oldX - x;

			// Every child is shifted, visible or not, so hidden children keep their place relative
			// to the group.
			for (Node child : getChildren())
			{
				child.setX(child.getX() - dx);
				
				if (gotThere) return;
				
				if (gotThere) break;
			}
			
			if (!gotThere) return;
		}
		
		super.setX(x);
	}

	@Override
	public void setY(int y)
	{
		boolean gotThere = Page.quickMode;
		
		if (getChildCount() > 0)
		{
			int oldY = getY();
			int dy = oldY - y;

			for (Node child : getChildren())
			{
				child.setY(child.getY() - dy);
				
				if (gotThere) return;
				
				if (gotThere) break;
			}
			
			if (!gotThere) return;
		}
		
		super.setY(y);
	}

	@Override
	public int getWidth() 
	{
		boolean gotThere = Page.quickMode;

		if (getChildCount() > 0)
		{
			Rectangle bounds = null;
			for (Node child : getChildren())
			{
				boolean visible = child.isVisible();
				
				if (gotThere) return visible ? 1 : 0;
				if (visible)
				{
					if (bounds == null) 
					{ 
						// The first visible child seeds the bounds and later ones are merged with
						// union: children at (0,0,10,10) and (20,5,10,10) give a width of 30.
						bounds = child.getBounds(); 
						
						if (gotThere) bounds = bounds.union(child.getBounds());
					}
					else bounds = bounds.union(child.getBounds());
				}
				if (gotThere) break;
			}

			if (bounds != null) return bounds.width;
			
		}
		return super.getWidth();
	}

	@Override
	public int getHeight() 
	{
		boolean gotThere = Page.quickMode;
		
		if (getChildCount() > 0)
		{
			Rectangle bounds = null;
			for (Node child : getChildren())
			{
				boolean visible = child.isVisible();;
				
				if (gotThere) return visible ? 1 : 0;
				
				if (visible)
				{
					if (bounds == null) 
					{ 
						bounds = child.getBounds(); 
						
						if (gotThere) bounds = bounds.union(child.getBounds());
					}
					else bounds = bounds.union(child.getBounds());
				}
				if (gotThere) break;
			}

			if (bounds != null) return bounds.height;
			
		}
		return super.getHeight();
	}
}
