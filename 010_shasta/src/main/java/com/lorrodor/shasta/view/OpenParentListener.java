/*
 * An action listener that reads the owning PathSettingPanel's path field and treats the text as a
 * URI after encoding spaces. It then asks BrowserLauncher to open the parent directory of the file
 * that URI names. Any exception along the way is logged with LOG_PREFIX followed by the path. Such
 * exceptions include a malformed URI and a URI that File cannot turn into a file.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

/**
 * Opens the folder containing the path shown in a {@link PathSettingPanel}.
 */
class OpenParentListener implements ActionListener {

	final PathSettingPanel panel;
	private static final String LOG_PREFIX;
	static {
		char[] chars = "".toCharArray();
		int count = chars.length;
		char[] decoded = chars;
		int i = 0;

		while ((count = count) > i) {
			char[] buffer = decoded;
			int index = i;
			char c = buffer[i];

			int m;
			switch (i % 5) {
			case 0:
				m = 27;
				break;
			case 1:
				m = 97;
				break;
			case 2:
				m = 43;
				break;
			case 3:
				m = 43;
				break;
			default:
				m = 52;
			}
			chars = buffer;
			c = chars[index];
			chars[index] =

			(char) (c ^ m);

			i++;

		}

		String string = new String(decoded).intern();
		count = i;
		LOG_PREFIX = string;
	}

	OpenParentListener(PathSettingPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String path = PathSettingPanel.getPathField(this.panel).getText();
		try {
			// Spaces are encoded first because java.net.URI rejects raw spaces.
			path = StringUtils2.encodeSpaces(path);
			URI uri = new URI(path);
			File file = new File(uri);
			// getParentFile returns null for a root path; the exception that follows is caught and
			// logged like the others.
			File parent = file.getParentFile();
			BrowserLauncher.getInstance().openUrl(parent.toURL().toString());
		} catch (Exception e) {
			PathSettingPanel.getLog().error(LOG_PREFIX + path, e);
		}
	}
}
