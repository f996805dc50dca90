/*
 * Holds a node and a point; apply moves the node to that point, restoring a position saved before
 * or after a move.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.view.Node;

import java.awt.Point;

class LocationChange extends LayoutChange
{
	public LocationChange(Node view, Point location)
	{
		super(null);

		this.view = view;
		this.location = location;
	}

	private Node view;
	private Point location;

	@Override public void apply()
	{
		view.setLocation(location);
	}
}
