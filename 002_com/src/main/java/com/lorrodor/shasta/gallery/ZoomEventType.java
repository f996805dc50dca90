package com.lorrodor.shasta.gallery;

/**
 * What a {@link ZoomEvent} reports: the zoom factor changed, or the view must
 * be laid out again at the same zoom.
 */
public enum ZoomEventType {
	ZOOM,
	REFRESH
}
