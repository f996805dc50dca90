package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.export2.ExportFormat;

/**
 * A card of the viewlet mode panel that edits the settings of one export format.
 */
interface SchemeManager {

	/**
	 * Checks the panel's input against the format.
	 *
	 * @param format the current format
	 * @return <code>true</code> if valid
	 */
	boolean canApply(ExportFormat format);

	/**
	 * Fills the panel from the format.
	 *
	 * @param format the format to show
	 */
	void loadFormat(ExportFormat format);

	/**
	 * Writes the panel's input into the format.
	 *
	 * @param format the format to update
	 */
	void saveFormat(ExportFormat format);
}
