package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.view.BasePage;

public interface SettingsSection {

	void onShow(BasePage settings);

	void readFrom(BasePage settings);

	void writeTo(BasePage settings);

	boolean isValid(BasePage settings);

	void onHide(BasePage settings);
}
