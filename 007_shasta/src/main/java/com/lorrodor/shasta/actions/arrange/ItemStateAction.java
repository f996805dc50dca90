package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.PageView2;

import java.awt.Point;

class ItemStateAction extends LayoutAction {
	private PageView2 item;
	private DisplayMode alignment;
	private Point position;

	/**
	 * Constructor
	 * @param item PageView2
	 * @param alignment DisplayMode
	 * @param point Point
	 */
	public ItemStateAction(PageView2 item, DisplayMode alignment, Point point) {
		this.item = item;
		this.alignment = alignment;
		this.position = point;
	}

	@Override
	public void apply() {
		item.setLayout(alignment);
		item.setLocation(position);
	}

}
