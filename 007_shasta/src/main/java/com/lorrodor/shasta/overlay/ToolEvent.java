/*
 * Crop request event read by CropTool.onCropRequested. The CropAction is set at construction,
 * while the source and target Rectangle2D bounds and the point stay null until their setters run.
 * CropTool reads the action, the source bounds and the point, and treats a null point as absent.
 */
package com.lorrodor.shasta.overlay;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

public class ToolEvent extends EventObject {

	private CropAction tool;
	private Rectangle2D sourceBounds;
	private Rectangle2D targetBounds;
	private Point point;

	public ToolEvent(Object source, CropAction tool) {
		super(source);
		this.tool = tool;
	}

	public CropAction getTool() {
		return tool;
	}

	public void setTool(CropAction tool) {
		this.tool = tool;
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public Rectangle2D getSourceBounds() {
		return sourceBounds;
	}

	public void setSourceBounds(Rectangle2D bounds) {
		this.sourceBounds = bounds;
	}

	public Rectangle2D getTargetBounds() {
		return targetBounds;
	}

	public void setTargetBounds(Rectangle2D bounds) {
		this.targetBounds = bounds;
	}

}
