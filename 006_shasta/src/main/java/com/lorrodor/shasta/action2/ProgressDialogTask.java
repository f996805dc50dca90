/*
 * Shows a MultiChoiceDialog on the application frame naming a file, and exposes the user's choice
 * afterwards. The message text comes from the resource manager, and the title is a formatted
 * resource string with the file name filled in. Call setFile before run, because run reads
 * file.getName(). Call getResult only after run, because dialog is null until then.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.MultiChoiceDialog;

import java.io.File;

class ProgressDialogTask implements Runnable {

	private static final String dialogTitle = decodeString(toXorChars(""));

	private static final String dialogText = QResourceManager.getInstance().getString(decodeString(toXorChars("")));

	private File file;

	private MultiChoiceDialog dialog;

	private ProgressDialogTask() {
	}

	@Override
	public void run() {
		String stat = QResourceManager.getInstance().getFormattedString(dialogTitle, file.getName());
		dialog = new MultiChoiceDialog(Application.getInstance().getFrame(), dialogText, stat);
		dialog.setVisible(true);
	}

	public int getResult() {
		return dialog.getChoice();
	}

	public void setFile(File f_) {
		file = f_;
	}

	private static char[] toXorChars(String v_) {
		char[] chars = v_.toCharArray();
		// Only one-character input gets this extra XOR; empty or longer input is returned
		// unchanged.
		if(chars.length == 1) {
			chars[0] ^= 0x2d;
		}
		return chars;
	}

	private static String decodeString(char[] chars_) {
		for (int i = 0, i_e = chars_.length; i < i_e; i++) {
			switch (i % 5) {
			case 0:
				chars_[i] = (char) (chars_[i] ^ 0x40);
				break;
			case 1:
				chars_[i] = (char) (chars_[i] ^ 0x7a);
				break;
			case 2:
				chars_[i] = (char) (chars_[i] ^ 0x74);
				break;
			case 3:
				chars_[i] = (char) (chars_[i] ^ 0x38);
				break;
			default:
				chars_[i] = (char) (chars_[i] ^ 0x2d);
				break;
			}
		}
		return new String(chars_).intern();
	}
}
