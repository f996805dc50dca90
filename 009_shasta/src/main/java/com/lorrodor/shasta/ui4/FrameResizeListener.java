package com.lorrodor.shasta.ui4;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Adjusts the visible rows of its list when it is resized.
 *
 */
class FrameResizeListener extends ComponentAdapter {
	final AdaptiveFileList target;
	FrameResizeListener(AdaptiveFileList af) {
	    target = af;
    }

    @Override
    public void componentResized(ComponentEvent e){
    	target.adjustVisibleRows();
    }
}
