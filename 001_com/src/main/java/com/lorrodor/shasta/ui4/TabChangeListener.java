/*
 * On a tab change, applies state to the panel recorded as current, unless the model is busy.
 */
package com.lorrodor.shasta.ui4;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {
	
	final PanelModel pane;
	
	TabChangeListener(PanelModel pane) {
	this.pane = pane;
	}
	
	public void stateChanged(final ChangeEvent e) {
		if( ! pane.isBusy() ) {
			pane.applyToPanel(PanelModel.getCurrentPanel(pane));
		}
		// This runs after the apply step, so the apply above acts on the previously selected tab.
		// The selected component must be a BasePanel or the cast fails.
		PanelModel.setCurrentPanel( pane, (BasePanel)pane.getTabbedPane().getSelectedComponent());
	}
}
