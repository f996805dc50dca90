/*
 * Counterpart of DivideSyncListener: on a change, sets the width spinner to the height times the
 * aspect ratio, rounded, with the updating flag guarding against the width spinner's own event.
 */
package com.lorrodor.shasta.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MultiplySyncListener implements ChangeListener {
	final ImageOptionsPanel owner;
	
	MultiplySyncListener(ImageOptionsPanel panel) {
		owner = panel;
	}
	
	public void stateChanged(ChangeEvent event) {
		if(!ImageOptionsPanel.isUpdating(owner)) {
			ImageOptionsPanel.setUpdating(owner, true);
			int w = ((Integer)ImageOptionsPanel.getWidthSpinner(owner).getValue()).intValue();
			int h = ((Integer)ImageOptionsPanel.getHeightSpinner(owner).getValue()).intValue();
			// For example, a height of 250 with an aspect ratio of 1.6 gives a width of 400.
			int nw = (int)Math.round((double)h * ImageOptionsPanel.getAspectRatio(owner));
			ImageOptionsPanel.getWidthSpinner(owner).setValue(new Integer(nw));
			ImageOptionsPanel.setUpdating(owner, false);
		}
	}
}
