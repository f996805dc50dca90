/*
 * Builds an AbstractInputDialog whose title is looked up once through QResourceManager when the
 * class loads. Everything else comes from the superclass.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Frame;

public class OptionsDialog3 extends AbstractInputDialog {
	
	/**
	 * Static, so the title is resolved one time and stays fixed for later dialogs even if
	 * resources change.
	 */
	protected static final String TITLE=QResourceManager.getInstance().getString(decode(""));
	
	public OptionsDialog3(Frame owner, boolean modal) {
		super(owner, TITLE, modal);
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String s) {
		char[] chars=s.toCharArray();
		// Each char is XORed with a key chosen by its index mod 5, and the five keys repeat in a
		// cycle.
		for (int i=0;i<chars.length;i++) {
			int key;
			switch (i%5) {
			case 0:
				key=88;
				break;
			case 1:
				key=61;
				break;
			case 2:
				key=83;
				break;
			case 3:
				key=95;
				break;
			default:
				key=44;
				break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		// Interning lets equal decoded strings share one pooled instance.
		return new String(chars).intern();
	}

}
