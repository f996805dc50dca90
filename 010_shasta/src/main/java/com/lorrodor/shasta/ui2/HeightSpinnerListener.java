package com.lorrodor.shasta.ui2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Follows the height spinner of the image options: the width follows at the
 * document's aspect ratio and the size title shows the new scale.
 */
class HeightSpinnerListener implements ChangeListener {
	final ImageOptionsPanel owner;

	HeightSpinnerListener(ImageOptionsPanel owner) {
		this.owner = owner;
	}

	public void stateChanged(ChangeEvent e) {
		if (ImageOptionsPanel.isUpdating(owner)) {
			return;
		}
		ImageOptionsPanel.setUpdating(owner, true);
		int height = ((Integer) ImageOptionsPanel.getHeightSpinner(owner).getValue()).intValue();
		ImageOptionsPanel.getWidthSpinner(owner).setValue(new Integer((int) Math.round(height * ImageOptionsPanel.getAspectRatio(owner))));
		owner.updateSizeTitle();
		ImageOptionsPanel.setUpdating(owner, false);
	}
}
