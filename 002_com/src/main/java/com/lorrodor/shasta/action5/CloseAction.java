/*
 * Builds one shared action at class load: a static string table supplies its name, description and
 * icon paths, and running it logs the call and asks the document manager to open a document.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;

public class CloseAction extends BaseAction {
	public static CloseAction instance;

	static {
		String[] arrary = {
				xorDecode(""), // 00
				xorDecode(""), // 01
				xorDecode(""), // 02
				xorDecode(""), // 03
		};
		// The table must be assigned before the instance is built, because the constructor reads
		// it; reversed, the constructor would index a null array.
		strings = arrary;
		instance = new CloseAction();
	}

	private static final String[] strings;

	protected CloseAction() {
		super(strings[00], strings[02]);
		setSmallIconFromPath(strings[01]);
		setDisabledIconFromPath(strings[03]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();

		DocumentManager.getInstance().openDocument();
	}

	/** Decodes an XOR-obfuscated string. */
	private static String xorDecode(String s) {
		final int X[] = { 0x79, 0x21, 0x3e, 0x6a, 0x59 };
		char[] xor = s.toCharArray();
		for (int i = 0; i < xor.length; i++) {
			// Each char is XORed with the key entry at its index modulo 5, so the sixth char
			// reuses the first entry.
			xor[i] ^= X[i % X.length];
		}
		return new String(xor).intern();
	}

}
