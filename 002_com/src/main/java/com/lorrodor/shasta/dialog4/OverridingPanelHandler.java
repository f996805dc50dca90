/*
 * Panel handler whose save only calls the inherited empty save. Its package constructor accepts a
 * ModelSelectorPanel but does not keep it.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.export.Setting;

/**
 * Overrides the save method of its parent
 *
 */
@SuppressWarnings("serial")
class OverridingPanelHandler extends DefaultPanelHandler implements PanelListener {

	private OverridingPanelHandler() {
	}

	@Override
	public void save(Setting setting) {
		super.save(setting);
	}

	OverridingPanelHandler(ModelSelectorPanel owner) {
		this();
	}

}
