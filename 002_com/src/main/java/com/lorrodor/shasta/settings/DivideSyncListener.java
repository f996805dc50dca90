/*
 * Keeps the height spinner in step with the width spinner of an ExportOptionsPanel by dividing the
 * width by the panel's scale, then refreshing the size title.
 */
package com.lorrodor.shasta.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DivideSyncListener implements ChangeListener {

	final ExportOptionsPanel owner;
	
	DivideSyncListener(ExportOptionsPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void stateChanged(ChangeEvent event) {
        // The busy flag stops re-entry: setting the height spinner fires its own change events,
        // and any listener checking this flag returns at once instead of writing back, so the
        // spinners never loop.
        if (!ExportOptionsPanel.isBusy(owner)) {
        	ExportOptionsPanel.setBusy(owner, true);
        	int width = ((Integer) ExportOptionsPanel.getWidthSpinner(owner).getValue()).intValue();
        	int height = ((Integer) ExportOptionsPanel.getHeightSpinner(owner).getValue()).intValue();
        	// The old height is replaced outright; for example a width of 300 with a scale of 1.5
        	// rounds to a height of 200.
        	height = (int) Math.round(width / ExportOptionsPanel.getScale(owner));
        	ExportOptionsPanel.getHeightSpinner(owner).setValue(new Integer(height));
        	owner.updateSizeTitle();
        	ExportOptionsPanel.setBusy(owner, false);
        }
    }
}
