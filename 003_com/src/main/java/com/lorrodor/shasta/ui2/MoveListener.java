package com.lorrodor.shasta.ui2;

import java.util.EventListener;

/**
 * Told when a selectable component is moved or resized.
 */
public interface MoveListener extends EventListener {

	void regionChanged(RegionEvent event);
}
