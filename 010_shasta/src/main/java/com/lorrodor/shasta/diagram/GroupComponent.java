package com.lorrodor.shasta.diagram;

import java.awt.Rectangle;
import java.util.Iterator;

/**
 * A component to contain a number of <code>Node</code> sub-elements
 */
public class GroupComponent extends Node {
	/**
	 * Default Constructor
	 */
	public GroupComponent() {
		super();
		setEditable(false);
	}
	/**
	 * @return x location of the left most edge of this item
	 */
	@Override
	public int getX()
	{
		int minx = 0;
		boolean flag = Page.quickMode;
		if ( getChildCount() > 0 )
		{
			minx = Integer.MAX_VALUE;
			Iterator iter = getChildren().iterator();
			while ( iter.hasNext() )
			{
				Node item = (Node)iter.next();
				boolean visible = item.isVisible();
				if (flag)
					return minx;
				if ( visible )
				{
					if ( item.getX() < minx )
						minx = item.getX();
				}
}
			if ( minx == Integer.MAX_VALUE )
				minx = 0;
		}
		else
			minx = super.getX();
		return minx;
	}
	/**
	 * @return y location of the top most edge of this item
	 */
	@Override
	public int getY()
	{
		int miny = 0;
		boolean flag = Page.quickMode;
		if ( getChildCount() > 0 )
		{
			miny = Integer.MAX_VALUE;
			Iterator iter = getChildren().iterator();
			while ( iter.hasNext() )
			{
				Node item = (Node)iter.next();
				boolean visible = item.isVisible();
				if (flag)
					return miny;
				if ( visible )
				{
					if ( item.getY() < miny )
						miny = item.getY();
				}
			}
			if ( miny == Integer.MAX_VALUE )
				miny = 0;
		}
		else
			miny = super.getY();
		return miny;
	}
	/**
	 * Sets the left most edge to the given x value
	 * @param value the new x location of the left most edge
	 */
	@Override
	public void setX(int value)
	{
		boolean flag = Page.quickMode;
		if ( getChildCount() > 0 )
		{
			int delta = getX() - value;
			Iterator iter = getChildren().iterator();
			while ( iter.hasNext() )
			{
				Node item = (Node) iter.next();
				item.setX(item.getX() - delta);
				if (flag)
					return;
			}
			if (!flag)
				return;
		}
        super.setX(value);
    }
	/**
       * Sets the top most edge to the given y value
       * @param value the new y location of the top most edge
       */
	@Override
	public void setY( int value )
	{
		boolean flag = Page.quickMode;
		if ( getChildCount() > 0 )
		{
			int delta = getY() - value;
			Iterator iter = getChildren().iterator();
			while ( iter.hasNext() )
			{
				Node item = (Node) iter.next();
				item.setY( item.getY() - delta );
				if (flag)
					return;
			}
			if (!flag)
				return;
		}
		super.setY(value);
	}
	/**
   	 * @return width of the bounding box of the sub-elements
   	 */
	@Override
	public int getWidth() {
		boolean flag = Page.quickMode;
		int width;
    	if ( getChildCount() > 0 ) {
    		Rectangle bounds = null;
			Iterator iter = getChildren().iterator();
			while ( iter.hasNext() ) {
				Node item = (Node) iter.next();
				boolean visible = item.isVisible();
				if (flag)
					return visible ? 1 : 0;
				if ( visible ) {
					if (bounds == null) {
						bounds = item.getBounds();
						if (flag)
							bounds = bounds.union(item.getBounds());
					} else
						bounds = bounds.union(item.getBounds());
				}
				if (flag)
					break;
			}
			if ( bounds != null )
				width = bounds.width;
			else
				width = super.getWidth();
    	} else
    		width = super.getWidth();
    	return width;
    }
	/**
	 * @return height of the bounding box of the sub-elements
	 */
	@Override
	public int getHeight() {
		boolean flag = Page.quickMode;
		int height;
    	if ( getChildCount() > 0 ) {
    		Rectangle bounds = null;
    		Iterator iter = getChildren().iterator();
    		while ( iter.hasNext() ) {
    			Node item = (Node)iter.next();
    			boolean visible = item.isVisible();
    			if (flag)
    				return visible ? 1 : 0;
    			if ( visible ) {
    				if (bounds == null) {
    					bounds = item.getBounds();
						if (flag)
							bounds = bounds.union(item.getBounds());
    				} else
    					bounds = bounds.union( item.getBounds() );
    			}
    			if (flag)
    				break;
    		}
    		if ( bounds != null )
    			height = bounds.height;
    		else
    			height = super.getHeight();
    	} else
    		height = super.getHeight();
        return height;
	}
}
