package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.export2.ExportFormat;

import javax.swing.JPanel;

/**
 * Card of the viewlet mode panel whose format needs no settings: it is
 * always valid and neither reads nor writes the format.
 */
class SettingsPanel extends JPanel implements SchemeManager {

	public SettingsPanel() {
	}

	@Override
	public boolean canApply(ExportFormat format) {
		return true;
	}

	@Override
	public void loadFormat(ExportFormat format) {
	}

	@Override
	public void saveFormat(ExportFormat format) {
	}
}
