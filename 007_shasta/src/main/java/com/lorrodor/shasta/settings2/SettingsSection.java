/*
 * Lifecycle of a settings page: readFrom and writeTo copy values between the page and a Document2,
 * alongside show, hide and validity hooks.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.view.Document2;

public interface SettingsSection {

	void onShow(Document2 settings);

	void readFrom(Document2 settings);

	void writeTo(Document2 settings);

	boolean isValid(Document2 settings);

	void onHide(Document2 settings);
}
