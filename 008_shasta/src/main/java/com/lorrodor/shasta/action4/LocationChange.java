package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.view.Widget;

import java.awt.Point;

class LocationChange extends LayoutChange
{
	public LocationChange(Widget view, Point location)
	{
		super(null);

		this.view = view;
		this.location = location;
	}

	private Widget view;
	private Point location;

	@Override public void apply()
	{
		view.setLocation(location);
	}
}
