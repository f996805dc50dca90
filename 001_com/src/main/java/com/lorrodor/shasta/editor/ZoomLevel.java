package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.resource.QResourceManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The zoom levels of the slide editor: fixed percentages, and fitting the slide into the view.
 */
public enum ZoomLevel {

	ZOOM_25_PERCENT(0.25f),
	ZOOM_50_PERCENT(0.5f),
	ZOOM_75_PERCENT(0.75f),
	ZOOM_100_PERCENT(1f),
	ZOOM_150_PERCENT(1.5f),
	ZOOM_200_PERCENT(2f),
	ZOOM_400_PERCENT(4f),
	/** Follows the size of the view: the zoom manager replaces this factor with the slide zoom. */
	ZOOM_FIT_SLIDE(1f);

	private static final String fitSlideKey = "";

	private final float zoomFactor;

	private ZoomLevel(float zoomFactor) {
		this.zoomFactor = zoomFactor;
	}

	public float getZoomFactor() {
		return zoomFactor;
	}

	public String getLocalizedDescription() {
		if (this == ZOOM_FIT_SLIDE) {
			return QResourceManager.getInstance().getString(fitSlideKey);
		}
		return NumberFormat.getPercentInstance().format(zoomFactor);
	}

	/**
	 * @return the levels with a fixed percentage, smallest first.
	 */
	public static List<ZoomLevel> getPercentZooms() {
		List<ZoomLevel> levels = new ArrayList<ZoomLevel>();
		for (ZoomLevel level : values()) {
			if (level != ZOOM_FIT_SLIDE) {
				levels.add(level);
			}
		}
		return levels;
	}
}
