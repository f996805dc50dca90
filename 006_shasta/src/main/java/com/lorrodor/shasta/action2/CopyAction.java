/*
 * Sends the item group of the current document to the print manager. The action is applicable only
 * when DocumentManager's current document is a Document2 whose getItems3 result is non-null.
 * actionPerformed checks that first, then repeats the lookup and the null check before printing.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.preview.PrintManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;

import java.awt.event.ActionEvent;

public class CopyAction extends BaseAction {

	public static CopyAction instance;

	private CopyAction() {
		super(strings8[0], strings8[1]);
	}

	@Override
	public void actionPerformed(ActionEvent e_) {
		logExecution();
		if(!isApplicable()) {
			return;
		}
		try {
			DocumentItem n = DocumentManager.getInstance().getDocument();
			if(n != null && n instanceof Document2) {
				Document2 doc = (Document2) n;
				ItemGroup s = doc.getItems3();
				if(s != null) {
					PrintManager.getInstance().printDocument(s);
				}
			}
		} catch (Exception ex_) {
			// Failures during lookup or printing go to the exception reporter instead of
			// propagating out of actionPerformed.
			ExceptionReporter.getInstance().report(ex_);
		}
	}

	@Override
	public boolean isApplicable() {
		boolean res = true;
		DocumentItem n = DocumentManager.getInstance().getDocument();
		if(n != null && n instanceof Document2) {
			Document2 doc = (Document2) n;
			ItemGroup s = doc.getItems3();
			if(s == null) {
				res = false;
			}
		} else {
			res = false;
		}
		return res;
	}

	private static final String[] strings8;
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
			// Each character is XORed with one of five keys chosen by its position modulo 5, so
			// position 7 uses the key in case 2.
			for (int i = 0, i_e = result.length; i < i_e; i++) {
				char c = result[i];
				switch (i % 5) {
				case 0:
					result[i] = (char) (c ^ 0x60);
					break;
				case 1:
					result[i] = (char) (c ^ 0x43);
					break;
				case 2:
					result[i] = (char) (c ^ 0x6e);
					break;
				case 3:
					result[i] = (char) (c ^ 0x62);
					break;
				default:
					result[i] = (char) (c ^ 0x2f);
					break;
				}
			}
			res = new String(result).intern();
			// With ofs starting at -1, the first pass takes the default branch and fills slot 0.
			// The second pass fills slot 1 through case 0 and leaves the loop.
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
		strings8 = loc;
		// Created last because the constructor reads strings8, which must already hold both
		// entries.
		instance = new CopyAction();
	}
}
