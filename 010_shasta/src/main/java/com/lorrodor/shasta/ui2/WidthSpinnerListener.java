package com.lorrodor.shasta.ui2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Follows the width spinner of the image options: the height follows at the
 * document's aspect ratio and the size title shows the new scale.
 */
class WidthSpinnerListener implements ChangeListener {
	final ImageOptionsPanel owner;

	WidthSpinnerListener(ImageOptionsPanel owner) {
		this.owner = owner;
	}

	public void stateChanged(ChangeEvent e) {
		if (ImageOptionsPanel.isUpdating(owner)) {
			return;
		}
		ImageOptionsPanel.setUpdating(owner, true);
		int width = ((Integer) ImageOptionsPanel.getWidthSpinner(owner).getValue()).intValue();
		ImageOptionsPanel.getHeightSpinner(owner).setValue(new Integer((int) Math.round(width / ImageOptionsPanel.getAspectRatio(owner))));
		owner.updateSizeTitle();
		ImageOptionsPanel.setUpdating(owner, false);
	}
}
