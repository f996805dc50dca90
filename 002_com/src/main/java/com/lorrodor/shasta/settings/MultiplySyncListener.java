/*
 * Keeps the width spinner in step with the height spinner of an ExportOptionsPanel by multiplying
 * the height by the panel's scale, then refreshing the size title.
 */
package com.lorrodor.shasta.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MultiplySyncListener implements ChangeListener {

	final ExportOptionsPanel owner;
	
	MultiplySyncListener(ExportOptionsPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void stateChanged(ChangeEvent event) {
        // Same busy-flag guard as the width-driven listener, so writing the width spinner below
        // cannot start a round of updates back into height.
        if (!ExportOptionsPanel.isBusy(owner)) {
        	ExportOptionsPanel.setBusy(owner, true);
        	int width = ((Integer) ExportOptionsPanel.getWidthSpinner(owner).getValue()).intValue();
        	int height = ((Integer) ExportOptionsPanel.getHeightSpinner(owner).getValue()).intValue();
        	// For example a height of 200 with a scale of 1.5 rounds to a width of 300.
        	width = (int) Math.round(height * ExportOptionsPanel.getScale(owner));
        	ExportOptionsPanel.getWidthSpinner(owner).setValue(new Integer(width));
        	owner.updateSizeTitle();
        	ExportOptionsPanel.setBusy(owner, false);
        }
    }
}
