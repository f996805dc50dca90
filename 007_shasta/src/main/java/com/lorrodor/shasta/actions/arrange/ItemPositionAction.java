/*
 * Records one node's location. apply moves the node back to that point. LayoutCalculator records
 * one of these before each move and one after it, for undo and redo.
 */
package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;
import java.awt.Point;

class ItemPositionAction extends LayoutAction {
	private Node component;
	private Point position;
	
	public ItemPositionAction(Node component, Point point, Dimension size) {
		this.component = component;
		this.position = point;
	}
	
	public ItemPositionAction(Node cell, Point point) {
		this.component = cell;
		this.position = point;
	}

	@Override
	public void apply() {
		component.setLocation(position);
	}

}
