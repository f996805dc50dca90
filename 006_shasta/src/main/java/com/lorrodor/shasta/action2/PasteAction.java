/*
 * Pastes clipboard content into the page list of the current document via ClipboardManager.
 * Availability depends only on getContext() being non-null. actionPerformed therefore still checks
 * that the current document is a Document2 and that its page list exists before pasting. Anything
 * thrown along the way goes to the exception reporter. The constructor reads all four strings9
 * entries, which the static initializer fills before building the shared instance.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.actions.CommandAction;
import com.lorrodor.shasta.printsetup.ClipboardManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.model.Document2;
import com.lorrodor.shasta.model.MovieContainer;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.node.Node;

import java.awt.event.ActionEvent;

public class PasteAction extends CommandAction {

	public static PasteAction instance;

	private PasteAction() {
		super(strings9[1], strings9[3]);
		setIconResource(strings9[0]);
		setRolloverIconResource(strings9[2]);
	}

	@Override
	public void actionPerformed(ActionEvent e_) {
		logDebug();
		// Returns silently when no context is set, and nothing is reported to the user.
		if(!isAvailable()) {
			return;
		}
		try {
			Node n = DocumentManager.getInstance().getDocument();
			if(n != null && n instanceof Document2) {
				Document2 doc = (Document2) n;
				MovieContainer s = doc.getPageList();
				if(s != null) {
					ClipboardManager.getInstance().paste(s);
				}
			}
		} catch (Exception ex_) {
			ExceptionReporter.getInstance().report(ex_);
		}
	}

	@Override
	public boolean isAvailable() {
		return getContext() != null;
	}

	private static final String[] strings9;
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
					result[i] = (char) (c ^ 0x38);
					break;
				case 1:
					result[i] = (char) (c ^ 0x3b);
					break;
				case 2:
					result[i] = (char) (c ^ 0x54);
					break;
				case 3:
					result[i] = (char) (c ^ 0x4f);
					break;
				default:
					result[i] = (char) (c ^ 0x32);
					break;
				}
			}
			res = new String(result).intern();
			// Four passes with ofs -1, 0, 1 and 2 fill slots 0 to 3 in order. Case 2 stores the
			// last slot and breaks out of the loop.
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
		strings9 = loc;
		instance = new PasteAction();
	}
}
