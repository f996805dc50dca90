package com.lorrodor.shasta.selection;

/**
 * A shape-drawing tool that reports the steps of the shape (moves, drags,
 * the finished bounds) to one listener.
 */
public abstract class BaseTool2 extends AbstractTool {

	private ShapeEventListener listener;

	public void setListener(ShapeEventListener listener) {
		this.listener = listener;
	}

	protected void fireShapeEvent(ShapeEvent event) {
		if (listener != null) {
			listener.onEvent(event);
		}
	}
}
