package com.lorrodor.shasta.ui5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Follows the height spinner of the image options: the width follows at the
 * document's aspect ratio and the scale title shows the new scale
 * (as 010 ui2.HeightSpinnerListener for its ImageOptionsPanel).
 */
class InverseScaleSyncListener implements ChangeListener {

	final ImageOptionsPanel owner;

	InverseScaleSyncListener(ImageOptionsPanel owner) {
		this.owner = owner;
	}

	public void stateChanged(ChangeEvent e) {
		if (ImageOptionsPanel.isUpdating(owner)) {
			return;
		}
		ImageOptionsPanel.setUpdating(owner, true);
		int height = ((Integer) ImageOptionsPanel.getHeightSpinner(owner).getValue()).intValue();
		ImageOptionsPanel.getWidthSpinner(owner).setValue(Integer.valueOf((int) Math.round(height * ImageOptionsPanel.getAspectRatio(owner))));
		owner.updateScaleTitle();
		ImageOptionsPanel.setUpdating(owner, false);
	}
}
