/*
 * Opens a find-and-replace dialog over the application frame and reuses the position where the
 * user last left it. The location field is null until a dialog has been closed once. After that,
 * each run places the new dialog there before showing it and then records its final location.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.ui3.FindReplaceDialog;

import java.awt.Point;
import java.awt.event.ActionEvent;

public class PositionedDialogAction extends BaseAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();

		if (isApplicable()) {
			// Show the dialog.
			FindReplaceDialog dlg = new FindReplaceDialog(Application.getInstance().getFrame());
			// If we previously moved the dialog, move it to that location again.
			if (location != null)
				dlg.setLocation(location);
			dlg.showModal();
			// Read before dispose so the position is kept; a new dialog is built on every run.
			location = dlg.getLocation();
			dlg.dispose();
		}
	}

	public PositionedDialogAction() {
		super(labels[2], labels[3]);
		setSmallIconFromPath(labels[1]);
		setDisabledIconFromPath(labels[0]);
	}
	
	private static final String[] labels = { 
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};

	public static PositionedDialogAction instance = new PositionedDialogAction();

	@Override
	public boolean isApplicable() {
		return isEditingEnabled();
	}
	
	/**
	 * Held per object, so only runs through the same instance share a remembered position.
	 */
	private Point location;
	
	// Decodes an encoded label.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 93;
					break;
				case 1:
					mask = 50;
					break;
				case 2:
					mask = 110;
					break;
				case 3:
					mask = 77;
					break;
				default:
					mask = 4;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
