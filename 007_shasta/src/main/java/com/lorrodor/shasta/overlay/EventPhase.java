package com.lorrodor.shasta.overlay;

/**
 * What a tool reports with an {@link UpdateEvent}: a new pointer position, new
 * bounds, the end of its work, that it was used, or that it was dropped.
 */
public enum EventPhase {
	POINT_UPDATE,
	BOUNDS_UPDATE,
	COMPLETE,
	USE_TOOL,
	DROP_TOOL
}
