package com.lorrodor.shasta.selection;

/**
 * What a shape-drawing tool reports: the pointer moved, the shape is being
 * dragged out, or the shape is complete.
 */
public enum ShapeEventType {
	MOVE,
	DRAG,
	COMPLETE
}
