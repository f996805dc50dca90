/*
 * Starts a save-as of the current document through DocumentManager. It is available whenever any
 * document is loaded, whether or not that document is dirty. The shared instance is built in the
 * static initializer after the two-entry string table, because the constructor reads both entries.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.NodeListener;

import java.awt.event.ActionEvent;

public class LogoutAction extends BaseAction {

	public static LogoutAction instance;

	/**
	 * Public, so callers can build instances beyond the shared one. Each of them reads strings10,
	 * which class initialization fills first.
	 */
	public LogoutAction() {
		super(strings10[0], strings10[1]);
	}

	@Override
	public void actionPerformed(ActionEvent e_) {
		logExecution();
		if(isApplicable()) {
			// The cast selects the saveDocumentAs overload that takes a NodeListener, and passes
			// no listener.
			DocumentManager.getInstance().saveDocumentAs((NodeListener) null);
		}
	}

	@Override
	public boolean isApplicable() {
		if(DocumentManager.getInstance().getDocument() == null) {
			return false;
		}
		return true;
	}

	private static final String[] strings10;
	// Decodes the XOR-obfuscated string table, then creates the shared instance.
	static {
		String[] loc = new String[2];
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
					result[i] = (char) (c ^ 0x43);
					break;
				case 1:
					result[i] = (char) (c ^ 0x16);
					break;
				case 2:
					result[i] = (char) (c ^ 0x16);
					break;
				case 3:
					result[i] = (char) (c ^ 0x31);
					break;
				default:
					result[i] = (char) (c ^ 0x7c);
					break;
				}
			}
			res = new String(result).intern();
			switch (ofs) {
			case 0:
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
		strings10 = loc;
		instance = new LogoutAction();
	}
}
