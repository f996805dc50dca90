package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.view.ViewNode;

import java.awt.Dimension;
import java.awt.Point;

class ItemPositionAction extends LayoutAction {
	private ViewNode component;
	private Point position;
	
	public ItemPositionAction(ViewNode component, Point point, Dimension size) {
		this.component = component;
		this.position = point;
	}
	
	public ItemPositionAction(ViewNode cell, Point point) {
		this.component = cell;
		this.position = point;
	}

	@Override
	public void apply() {
		component.setLocation(position);
	}

}
