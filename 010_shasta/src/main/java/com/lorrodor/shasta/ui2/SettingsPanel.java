package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.diagram.PageDocument;

/**
 * A page of the document options dialog: it shows the settings of a
 * document, takes the user's changes back into it and checks them.
 */
public interface SettingsPanel {

	/**
	 * Prepare the page for the document before its values are loaded.
	 */
	void reset(PageDocument document);

	/**
	 * Show the document's settings.
	 */
	void load(PageDocument document);

	/**
	 * Write the values shown back into the document.
	 */
	void save(PageDocument document);

	/**
	 * Check the document's settings after they were saved.
	 *
	 * @return true when they can be kept
	 */
	boolean isValid(PageDocument document);

	/**
	 * The dialog closes: let go of the document.
	 */
	void onUnload(PageDocument document);
}
