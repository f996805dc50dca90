/*
 * Singleton action that, while editing is enabled, asks the DocumentManager to close the document,
 * passing null where ExportSelectedAction passes a ShutdownTask.
 */
package com.lorrodor.shasta.export3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;

public class ExportAllAction extends BaseAction {
	
	private static String label;
	
	public static ExportAllAction INSTANCE;

	static {
	    char[] charArray = "".toCharArray();
	    // Each character is XORed with one of five keys chosen by its index modulo 5, and the
	    // interned result becomes the label.
	    for (int i = 0, len = charArray.length; i < len; i++) {
	        switch(i % 5) {
	            case 0: charArray[i] = (char) (charArray[i] ^ 'B'); break;
	            case 1: charArray[i] = (char) (charArray[i] ^ 23); break;
	            case 2: charArray[i] = (char) (charArray[i] ^ 20); break;
	            case 3: charArray[i] = (char) (charArray[i] ^ 20); break;
	            default: charArray[i] = (char) (charArray[i] ^ 56); break;
	        }
	    }
	    label = new String(charArray).intern();
	    // INSTANCE is built after label is set because the constructor hands label to the
	    // superclass; swapping the two lines would pass null.
	    INSTANCE = new ExportAllAction();
	}
	
	
	private ExportAllAction() {
		super(label, null);
	}
	
	public void actionPerformed(ActionEvent e) {
		if (isApplicable())
			DocumentManager.getInstance().closeDocument(null);
	}

	@Override
	public boolean isApplicable() {
		return isEditingEnabled();
	}
}
