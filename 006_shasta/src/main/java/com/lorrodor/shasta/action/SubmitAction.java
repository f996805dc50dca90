/*
 * Opens an editor for a new DialogOption and, when the user confirms it, adds the entry to the
 * recent-file list and saves that list.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.view.DialogOption;
import com.lorrodor.shasta.view.RecentFileList;

import java.awt.event.ActionEvent;

public class SubmitAction extends BaseAction {

	public static final SubmitAction instance;

	private final static String[] keys;
	static {
		keys = new String[] {
		decode(""),
		decode(""),
		decode("")
		};
		instance = new SubmitAction();
	}

	public SubmitAction() {

		// keys[0] is the action key, keys[1] the small icon path and keys[2] the disabled icon
		// path.
		super(keys[0]);
		setSmallIconFromPath(keys[1]);
		setDisabledIconFromPath(keys[2]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		logExecution();

		DialogOption entry = new DialogOption();
		boolean success = entry.showEditor(Application.getInstance().getFrame());
		// A cancelled editor leaves the list unchanged and nothing is saved.
		if (success) {
			RecentFileList.getInstance().addEntry(entry);
			RecentFileList.getInstance().save();
		}
	}

	// restores an obfuscated string literal
	private static String decode(String value) {

		char[] chars = value.toCharArray();
		// Each char is XORed with a mask picked by its index modulo 5, and the result is interned.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 32;
					break;
				case 1:
					mask = 56;
					break;
				case 2:
					mask = 93;
					break;
				case 3:
					mask = 96;
					break;
				default:
					mask = 66;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
