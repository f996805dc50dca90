package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.view.Target;

import java.awt.Point;

class LocationChange extends LayoutChange
{
	public LocationChange(Target view, Point location)
	{
		super(null);

		this.view = view;
		this.location = location;
	}

	private Target view;
	private Point location;

	@Override public void apply()
	{
		view.setLocation(location);
	}
}
