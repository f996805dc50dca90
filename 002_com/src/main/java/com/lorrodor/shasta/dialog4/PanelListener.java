package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.export.Setting;

interface PanelListener {

	/**
	 * Checks the panel's input against the settings
	 * 
	 * @param setting -- with current settings
	 * @return -- <code>true</code> if valid
	 */
	boolean validate(Setting setting);

	/**
	 * Fills the panel from the settings
	 * 
	 * @param setting -- context for load
	 */
	void load(Setting setting);

	/**
	 * Writes the panel's input into the settings
	 * 
	 * @param setting -- context to update
	 */
	void save(Setting setting);

}
