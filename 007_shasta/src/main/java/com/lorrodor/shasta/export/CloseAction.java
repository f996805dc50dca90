/*
 * Action that, while the shared DocumentSession holds a document, starts a save-as of it with no
 * save listener; canEnable gates both whether it is enabled and whether it runs.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.archive2.DocumentSession;
import com.lorrodor.shasta.archive2.SaveListener;

import java.awt.event.ActionEvent;

public class CloseAction extends BaseAction {
	
	public CloseAction() {
		super(strings[0], strings[1]);
	}
	
	public void actionPerformed(ActionEvent ev) {
		// The execution is recorded before the check below, so a call with no open document is
		// still recorded but does nothing.
		recordExecution();
		
		if (!canEnable()) {
			return;
		}
		
		DocumentSession.getInstance().saveDocumentAs((SaveListener) null);
	}
	
	@Override
	public boolean canEnable() {
		if (DocumentSession.getInstance().getDocument() == null) {
			return false;
		}
		
		return true;
	}
	
	// Reverses the XOR masking of the string constants.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 67;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 69;
					break;
				case 3:
					key = 61;
					break;
				default:
					key = 116;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Must stay above INSTANCE: static fields initialize in source order, and the constructor
	 * reads these entries.
	 */
	private static final String strings[] = { decode(""), decode("") };
	
	public static CloseAction INSTANCE = new CloseAction();
	
}
