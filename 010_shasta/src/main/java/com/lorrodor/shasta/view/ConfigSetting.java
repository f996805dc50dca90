/*
 * A setting item whose editor is a modal ConnectionDialog2 opened on the given parent window. The
 * dialog is first loaded from this setting, and its edits are written back only when showModal
 * reports acceptance. DEFAULT_KEY is built once at class load by XOR-unmasking a character array.
 */
package com.lorrodor.shasta.view;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * Setting edited with a {@link ConnectionDialog2}.
 */
public class ConfigSetting extends SettingItem {

	public static final String DEFAULT_KEY;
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
			// Each character is XORed with one of five masks, chosen by its position modulo 5; for
			// example, index 7 gives 7 % 5 = 2, which selects 103.
			switch (i % 5) {
			case 0:
				m = 2;
				break;
			case 1:
				m = 42;
				break;
			case 2:
				m = 103;
				break;
			case 3:
				m = 105;
				break;
			default:
				m = 99;
			}
			chars = buffer;
			c = chars[index];
			chars[index] =

			(char) (c ^ m);

			i++;

		}

		String string = new String(decoded).intern();
		count = i;
		DEFAULT_KEY = string;
	}

	@Override
	public boolean showEditor(Window parent) {
		// Only Dialog and Frame parents get an editor. Any other Window, or null, fails both
		// instanceof tests, leaving dialog null, so the method returns false without showing
		// anything.
		ConnectionDialog2 dialog = null;
		if (parent instanceof Dialog) {
			dialog = new ConnectionDialog2((Dialog) parent, true);
		} else if (parent instanceof Frame) {
			dialog = new ConnectionDialog2((Frame) parent, true);
		}
		if (dialog != null) {
			dialog.loadModel(this);
			if (dialog.showModal()) {
				dialog.saveModel(this);
				return true;
			}
		}
		return false;
	}
}
