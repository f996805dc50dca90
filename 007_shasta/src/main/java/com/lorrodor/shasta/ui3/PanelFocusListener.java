/*
 * Calls PageRangeDialog.refreshRange on the given dialog each time the listened component loses
 * focus.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class PanelFocusListener extends FocusAdapter {

	final PageRangeDialog panel;
	
	PanelFocusListener(PageRangeDialog p) {
		this.panel = p;
	}
	
	@Override
	public void focusLost(FocusEvent e) {
		PageRangeDialog.refreshRange(this.panel);
	}
}
