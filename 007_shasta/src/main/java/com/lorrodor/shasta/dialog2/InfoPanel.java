/*
 * A fixed information panel, an IconTextPanel with the error icon and a title and message read
 * once from resources.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.QResourceManager;

public class InfoPanel extends IconTextPanel {
	private static final String title = QResourceManager.getInstance().getString(
		"".intern());
	private static final String message = QResourceManager.getInstance().getString(
			"".intern());
	
	public InfoPanel() {
		super(DialogIcons.errorIcon, title, message);
	}
}
