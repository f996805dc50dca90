package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.view.Page;

/*
 * Records a page's flag state for undo and redo.
 *
 */
final class ShapeState {
	private Page shape;
	private boolean flagged;

	public ShapeState(Page anObject) {
		shape = anObject;
		flagged = anObject.isVisible();
	}

	public Page getShape() { return shape; }
	public boolean isFlagged() { return flagged; }
}
