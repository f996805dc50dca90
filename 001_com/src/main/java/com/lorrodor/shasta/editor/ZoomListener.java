package com.lorrodor.shasta.editor;

import java.util.EventListener;

/**
 * Listener of the zoom manager: told each time the zoom factor changes.
 */
public interface ZoomListener extends EventListener {
	void onZoomChanged(ZoomEvent event);
}
