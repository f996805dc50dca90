/*
 * Contract for one page of page-document settings: hooks for entering and leaving the page,
 * loading and saving its values, and checking them, each given the PageDocument.
 */
package com.lorrodor.shasta.editor3;

import com.lorrodor.shasta.document2.PageDocument;

public interface SettingsPage {
	void onEnter(PageDocument pagedocument);

	void loadSettings(PageDocument pagedocument);

	void saveSettings(PageDocument pagedocument);

	boolean isValid(PageDocument pagedocument);

	void onLeave(PageDocument pagedocument);
}
