package com.lorrodor.shasta.overlay;

/**
 * The kind of request a {@link ToolEvent} carries from the crop overlay to its
 * tool: CROP when the user has moved or resized the crop rectangle.
 */
public enum CropAction {
	CROP
}
