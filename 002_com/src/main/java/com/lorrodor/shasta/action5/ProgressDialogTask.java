/*
 * Runnable that formats a message with the name of a previously set file and shows it in a
 * MessageDialog2 owned by the application frame. The dialog's result is read later through
 * getResult. setFile must be called before run, because run calls file.getName(). getResult only
 * works after run has created the dialog.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.MessageDialog2;

import java.io.File;

class ProgressDialogTask implements Runnable {

	ProgressDialogTask() {
	}

	@Override
	public void run() {

		// The file's name fills the first argument of the message format.
		String messageValue = QResourceManager.getInstance().getFormattedString(messageFormat, file.getName());

		dialog = new MessageDialog2(Application.getInstance().getFrame(), dialogTitle, messageValue);

		dialog.setVisible(true);

	}

	public int getResult() {
		return dialog.getResult();
	}
	
	public void setFile(File file) {
		this.file = file;
	}
	
	private File file;
	
	private MessageDialog2 dialog;

	private static final String messageFormat = xorDecode(toXorChars(""));
	
	/**
	 * Computed once at class load: the decoded string is used as a key into QResourceManager to
	 * obtain the title.
	 */
	private static final String dialogTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
	
	/**
	 * XORs each character in place with a five-entry key cycled by index modulo 5, then returns
	 * the interned string.
	 */
	private static String xorDecode(char[] chars) {
		int i1 = chars.length;
		char[] charArray1 = chars;
		for (int i2 = 0; i1 > i2; ++i2) {
			char[] charArray2 = charArray1;
			int i3 = i2;
			char c1 = charArray2[i3];
			char c2;
			switch (i2 % 5) {
			case 0:
				c2 = ';';
				break;
			case 1:
				c2 =  '`';
				break;
			case 2:
				c2 =  '=';
				break;
			case 3:
				c2 =  'H';
				break;
			default:
				c2 =  '\\';
			}
			charArray2[i3] = (char)(c1 ^ c2);
		}
		String string1 = new String(charArray1);
		return string1.intern();
	}

	/**
	 * A single-character input gets an extra XOR with 0x5C before xorDecode. Input of any other
	 * length passes through unchanged.
	 */
	private static char[] toXorChars(String string) {
		char[] result = string.toCharArray();
		if (result.length == 1) {
			result[0] ^= 0x5C;
		}
		return result;
	}

}
