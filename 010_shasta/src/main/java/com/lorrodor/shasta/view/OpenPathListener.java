package com.lorrodor.shasta.view;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

/**
 * Opens the path shown in a {@link PathSettingPanel} (its folder is opened
 * by {@link OpenParentListener}).
 */
class OpenPathListener implements ActionListener {

	final PathSettingPanel panel;

	OpenPathListener(PathSettingPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String path = PathSettingPanel.getPathField(this.panel).getText();
		try {
			path = StringUtils2.encodeSpaces(path);
			File file = new File(new URI(path));
			BrowserLauncher.getInstance().openUrl(file.toURL().toString());
		} catch (Exception e) {
			PathSettingPanel.getLog().error(path, e);
		}
	}
}
