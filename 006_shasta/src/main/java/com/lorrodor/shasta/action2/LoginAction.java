/*
 * Saves the current document through DocumentManager, but only when one exists and reports itself
 * dirty. The constructor takes its texts and icon paths from strings11, so the static initializer
 * fills all four slots before creating the shared instance.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;

import java.awt.event.ActionEvent;

public class LoginAction extends BaseAction {

	public static LoginAction instance;

	private LoginAction() {
		super(strings11[1], strings11[0]);
		setSmallIconFromPath(strings11[3]);
		setDisabledIconFromPath(strings11[2]);
	}

	@Override
	public void actionPerformed(ActionEvent e_) {
		logExecution();
		if(isApplicable()) {
			// Passes null and false straight to saveDocument and does not look at the outcome.
			DocumentManager.getInstance().saveDocument(null, false);
		}
	}

	@Override
	public boolean isApplicable() {
		DocumentItem node = DocumentManager.getInstance().getDocument();
		// With no document there is nothing to save, so the action is not applicable.
		if(node == null) {
			return false;
		}
		if(!node.isDirty()) {
			return false;
		}
		return true;
	}

	private static final String[] strings11;
	// Decodes the XOR-obfuscated string table, then creates the shared instance.
	static {
		String[] loc = new String[4];
		String enc = "";
		int ofs = -1;
		String[] dst = loc;
		int idx = 0;
		while (true) {
			String res;
			char[] result = enc.toCharArray();
			for (int i = 0, i_e = result.length; i < i_e; i++) {
				char c = result[i];
				switch (i % 5) {
				case 0:
					result[i] = (char) (c ^ 0x0d);
					break;
				case 1:
					result[i] = (char) (c ^ 0x3f);
					break;
				case 2:
					result[i] = (char) (c ^ 0x5b);
					break;
				case 3:
					result[i] = (char) (c ^ 0x6b);
					break;
				default:
					result[i] = (char) (c ^ 0x19);
					break;
				}
			}
			res = new String(result).intern();
			// Passes run with ofs -1, 0, 1 and 2 and store slots 0, 1, 2 and 3 in that order. Case
			// 2 fills the last slot and ends the loop.
			switch (ofs) {
			case 0:
				dst[idx] = res;
				enc = "";
				dst = loc;
				idx = 2;
				ofs++;
				continue;
			case 1:
				dst[idx] = res;
				enc = "";
				dst = loc;
				idx = 3;
				ofs++;
				continue;
			case 2:
				dst[idx] = res;
				break;
			default:
				dst[idx] = res;
				enc = "";
				dst = loc;
				idx = 1;
				ofs++;
				continue;
			}
			break;
		}
		strings11 = loc;
		instance = new LoginAction();
	}
}
