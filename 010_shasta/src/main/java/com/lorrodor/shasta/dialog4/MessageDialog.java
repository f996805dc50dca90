/*
 * Page settings dialog whose title is looked up once, when the class loads, and whose flag is
 * passed to the superclass unchanged.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Frame;

@SuppressWarnings({"serial"})
public class MessageDialog extends PageSettingsDialog {

	protected static final String title = QResourceManager.getInstance().getString("".intern());

	public MessageDialog(Frame frame, boolean createNewApplicationStyle) {
		super(frame, title, createNewApplicationStyle);
	}
}
