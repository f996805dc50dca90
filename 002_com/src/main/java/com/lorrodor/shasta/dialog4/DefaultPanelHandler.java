package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.export.Setting;

import javax.swing.JPanel;

/**
 * Skeletal class that provides empty implementations
 * of all {@link PanelListener} methods
 *
 */
@SuppressWarnings("serial")
class DefaultPanelHandler extends JPanel implements PanelListener {

	public DefaultPanelHandler() {
	}

	@Override
	public boolean validate(Setting setting) {
		// the default context is always valid
		return true;
	}

	@Override
	public void load(Setting setting) {
		// base implementation does nothing
	}

	@Override
	public void save(Setting setting) {
		// base implementation does nothing
	}

}
