package com.lorrodor.shasta.ui5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Follows the width spinner of the image options: the height follows at the
 * document's aspect ratio and the scale title shows the new scale
 * (as 010 ui2.WidthSpinnerListener for its ImageOptionsPanel).
 */
class ScaleSyncListener implements ChangeListener {

	final ImageOptionsPanel owner;

	ScaleSyncListener(ImageOptionsPanel owner) {
		this.owner = owner;
	}

	public void stateChanged(ChangeEvent e) {
		if (ImageOptionsPanel.isUpdating(owner)) {
			return;
		}
		ImageOptionsPanel.setUpdating(owner, true);
		int width = ((Integer) ImageOptionsPanel.getWidthSpinner(owner).getValue()).intValue();
		ImageOptionsPanel.getHeightSpinner(owner).setValue(Integer.valueOf((int) Math.round(width / ImageOptionsPanel.getAspectRatio(owner))));
		owner.updateScaleTitle();
		ImageOptionsPanel.setUpdating(owner, false);
	}
}
