package com.lorrodor.shasta.selection;

import java.util.EventListener;

/**
 * Listens to the steps of a shape-drawing tool.
 */
public interface ShapeEventListener extends EventListener {

	void onEvent(ShapeEvent event);
}
