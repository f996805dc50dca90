/*
 * Each time the adjustment value changes, invalidates and repaints the connector panel so its
 * drawing follows the new position.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollRepaintListener implements AdjustmentListener {
	final ConnectorPanel panel;

	ScrollRepaintListener(ConnectorPanel panel) {
		this.panel = panel;
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		panel.invalidate();
		panel.repaint();
	}
}
