/*
 * Command that moves a node to a stored point when executed; the point is kept by reference, not
 * copied.
 */
package com.lorrodor.shasta.action.edit;

import java.awt.Point;

import com.lorrodor.shasta.diagram.Node;

class MovePointCommand extends Command {
	private Node shape;
	private Point position;
	public MovePointCommand(Node shape, Point position) {
		super(null);
		this.shape = shape;
		this.position = position;
	}
	@Override
	public void execute() {
		shape.setLocation(position);
	}
}
