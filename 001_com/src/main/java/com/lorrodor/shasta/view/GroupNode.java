package com.lorrodor.shasta.view;

import java.awt.Rectangle;

/**
 * {@link GroupNode} is a node whose position and size are derived from its
 * visible children. Moving the group moves all its children.
 */
public class GroupNode extends Node {
	// constructor
	/**
	 * Creates a group node instance
	 */
	public GroupNode()
	{
		super();
		setSelectable(true);
		setFocusable(false);
	}
	

	// location methods
	
	/**
	 * Returns the leftmost x position of the visible children,
	 * or 0 if none of them is visible.<br/>
	 * If this node has no children, returns it's super result.
	 * @see com.lorrodor.shasta.view.Node#getPosX()
	 */
	@Override
	public int getPosX()
	{
		if (getChildCount() > 0)
		{
			int shift = Integer.MAX_VALUE;
			// find smallest position among visible children
			for (Node child : getChildren())
				if (child.isVisible() && child.getPosX() < shift)
					shift = child.getPosX();
			
			if (shift == Integer.MAX_VALUE)
				shift = 0;
			
			return shift;
		}
		// use ancestor unconditionally otherwise
		return super.getPosX();
	}

	/**
	 * Returns the topmost y position of the visible children,
	 * or 0 if none of them is visible.<br/>
	 * If this node has no children, returns it's super result.
	 * @see com.lorrodor.shasta.view.Node#getPosY()
	 */
	@Override
	public int getPosY()
	{
		if (getChildCount() > 0)
		{
			int shift = Integer.MAX_VALUE;
			// find smallest position among visible children
			for (Node child : getChildren())
				if (child.isVisible() && child.getPosY() < shift)
					shift = child.getPosY();
			
			if (shift == Integer.MAX_VALUE)
				shift = 0;
			
			return shift;
		}
		// use ancestor unconditionally otherwise
		return super.getPosY();
	}

	/**
	 * Moves all children horizontally so that the group starts at the
	 * given x position. Without children, uses the super method.
	 */
	@Override
	public void setPosX(int posX)
	{
		if (getChildCount() > 0)
		{
			// shift children left
			int diff = getPosX() - posX;
			for (Node child : getChildren())
			{
				child.setPosX(child.getPosX() - diff);
			}
			
			return;
		}
		super.setPosX(posX);
	}

	/**
	 * Moves all children vertically so that the group starts at the
	 * given y position. Without children, uses the super method.
	 */
	@Override
	public void setPosY(int posY)
	{
		
		if (getChildCount() > 0)
		{
			// shift children top
			int diff = getPosY() - posY;
			for (Node child : getChildren()) {
				child.setPosY(child.getPosY() - diff);
			}
			
			return;
		}
		super.setPosY(posY);
	}

	/**
	 * Width of a group is the width of the union of the visible
	 * children's bounds. If there are no children, or none of them
	 * is visible, returns width from the super method.
	 * @return Width of the union of the visible child bounds
	 * @see com.lorrodor.shasta.view.Node#getWidth4()
	 */
	@Override
	public int getWidth4()
	{
		if (getChildCount() > 0)
		{
			Rectangle frame = null;
			Rectangle temp;
			// unite bounds of visible children
			for (Node child : getChildren())
			{
				if (!child.isVisible())
				{
					continue;
				}
				
				if (frame == null)
				{
					frame = child.getBounds();
				}
				else
				{
					temp = frame;
					frame = temp.union(child.getBounds());
				}
			}
			if (frame != null)
				return frame.width;
		}
		return super.getWidth4();
	}

	/**
	 * Height of a group is the height of the union of the visible
	 * children's bounds. If there are no children, or none of them
	 * is visible, returns height from the super method.
	 * @return Height of the union of the visible child bounds
	 * @see com.lorrodor.shasta.view.Node#getHeight4()
	 */
	@Override
	public int getHeight4()
	{
		if (getChildCount() > 0)
		{
			Rectangle frame = null;
			// unite bounds of visible children
			for (Node child : getChildren())
			{
				if (!child.isVisible())
				{
					continue;
				}
				if (frame == null)
				{
					frame = child.getBounds();
				}
				else
					frame = frame.union(child.getBounds());
			}
			if (frame != null)
				return frame.height;
		}

		return super.getHeight4();
	}
	

	/**
	 * Always returns <code>false</code>.
	 */
	public boolean canSelect()
	{
		return false;
	}
	
	/**
	 * Always returns <code>false</code>.
	 */
	public boolean canMove()
	{
		return false;
	}
}
