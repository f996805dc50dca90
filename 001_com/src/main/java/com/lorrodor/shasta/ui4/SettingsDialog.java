package com.lorrodor.shasta.ui4;

import java.awt.Frame;

/**
 * A settings dialog.
 */
final class SettingsDialog extends PanelModel {
	// ==============================================================
	// Constructors.
	// ==============================================================

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            The parent frame.
	 * @param title
	 *            The dialog title.
	 */
	SettingsDialog(Frame parent, String title) {
		super(parent, title);
	}


	// ==============================================================
	// Inherited implementation methods.
	// ==============================================================

	/**
	 * Creates and returns the first panel.
	 * 
	 * @return The pair list panel.
	 */
	@Override
	protected BasePanel createFirstPanel() {
		return new ItemListPanel(this);
	}

	/**
	 * Creates and returns the fifth panel.
	 * 
	 * @return The settings panel.
	 */
	@Override
	protected BasePanel createFifthPanel() {
		return new SettingsTabPanel(this);
	}
}
