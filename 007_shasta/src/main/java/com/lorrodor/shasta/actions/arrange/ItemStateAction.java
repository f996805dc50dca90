/*
 * Records a SlideGroup's layout mode and location. apply restores the mode first and then the
 * location. LayoutCalculator captures one before it resets a header cell and one after.
 */
package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.SlideGroup;

import java.awt.Point;

class ItemStateAction extends LayoutAction {
	private SlideGroup item;
	private DisplayMode alignment;
	private Point position;

	/**
	 * Constructor
	 * @param item SlideGroup
	 * @param alignment DisplayMode
	 * @param point Point
	 */
	public ItemStateAction(SlideGroup item, DisplayMode alignment, Point point) {
		this.item = item;
		this.alignment = alignment;
		this.position = point;
	}

	@Override
	public void apply() {
		item.setLayout2(alignment);
		item.setLocation(position);
	}

}
