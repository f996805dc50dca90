/*
 * On a spinner change, sets the owner's height spinner to the width divided by the owner's aspect
 * ratio, rounded. The updating flag is raised around the write, so the change event that the
 * height spinner fires in turn is ignored instead of looping.
 */
package com.lorrodor.shasta.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DivideSyncListener implements ChangeListener {
	final ImageOptionsPanel owner;
	
	DivideSyncListener(ImageOptionsPanel panel) {
		owner = panel;
	}
	
	public void stateChanged(ChangeEvent event) {
		if(!ImageOptionsPanel.isUpdating(owner)) {
			ImageOptionsPanel.setUpdating(owner, true);
			int w = ((Integer)ImageOptionsPanel.getWidthSpinner(owner).getValue()).intValue();
			int h = ((Integer)ImageOptionsPanel.getHeightSpinner(owner).getValue()).intValue();
			// For example, a width of 400 with an aspect ratio of 1.6 gives Math.round(250.0), a
			// height of 250.
			int nh = (int)Math.round((double)w / ImageOptionsPanel.getAspectRatio(owner));
			ImageOptionsPanel.getHeightSpinner(owner).setValue(new Integer(nh));
			ImageOptionsPanel.setUpdating(owner, false);
		}
	}
}
