/*
 * Singleton action that saves the current DocumentManager document. It is applicable only while a
 * document exists and has finished loading. The icons for the normal and disabled states are set
 * from resource paths.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;

import java.awt.event.ActionEvent;

public class SaveAction extends BaseAction {
	
	private SaveAction() {
		super(strings[0], strings[1]);
		
		setSmallIconFromPath(strings[3]);
		setDisabledIconFromPath(strings[2]);
	}
	
	public void actionPerformed(ActionEvent ev) {
		// The execution is logged before the check, so a call with nothing to save is still logged
		// but changes nothing.
		logExecution();
		
		if (!isApplicable()) {
			return;
		}

		DocumentManager.getInstance().saveDocument(null, false);
	}
	
	@Override
	public boolean isApplicable() {
		DocumentItem doc = DocumentManager.getInstance().getDocument();
		
		if (doc == null) {
			return false;
		}
		
		if (doc.isLoaded() == false) {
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
					key = 41;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 57;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Declared above INSTANCE because static fields initialize in source order and the private
	 * constructor reads four of these entries.
	 */
	private static final String strings[] = { decode(""), decode(""), decode(""),
			decode("") };
	
	public static SaveAction INSTANCE = new SaveAction();
	
}
