/*
 * Singleton action that asks the DocumentManager to close the document and passes a ShutdownTask
 * built around this action, which the manager receives as its argument. Two labels are computed in
 * the static block and given to the superclass constructor.
 */
package com.lorrodor.shasta.export3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;

public class ExportSelectedAction extends BaseAction {
	
	private static String[] labels;
	
	public static ExportSelectedAction INSTANCE;

	static {
		// Both labels come from the same five-key XOR loop and are stored in one array before any
		// instance exists.
		String[] decoded = new String[2];
	    char[] charArray = "".toCharArray();
	    for (int i = 0, len = charArray.length; i < len; i++) {
	        switch(i % 5) {
	            case 0: charArray[i] = (char) (charArray[i] ^ 110); break;
	            case 1: charArray[i] = (char) (charArray[i] ^ 24); break;
	            case 2: charArray[i] = (char) (charArray[i] ^ 89); break;
	            case 3: charArray[i] = (char) (charArray[i] ^ 88); break;
	            default: charArray[i] = (char) (charArray[i] ^ 53); break;
	        }
	    }
	    decoded[0] = new String(charArray).intern();
	    charArray = "".toCharArray();
	    for (int i = 0, len = charArray.length; i < len; i++) {
	        switch(i % 5) {
	            case 0: charArray[i] = (char) (charArray[i] ^ 110); break;
	            case 1: charArray[i] = (char) (charArray[i] ^ 24); break;
	            case 2: charArray[i] = (char) (charArray[i] ^ 89); break;
	            case 3: charArray[i] = (char) (charArray[i] ^ 88); break;
	            default: charArray[i] = (char) (charArray[i] ^ 53); break;
	        }
	    }
	    decoded[1] = new String(charArray).intern();
	    labels = decoded;
	    // Constructed last because the constructor reads labels[0] and labels[1]; any earlier,
	    // labels would still be null.
	    INSTANCE = new ExportSelectedAction();
	}
	
	
	private ExportSelectedAction() {
		super(labels[0], labels[1]);
	}
	
	public void actionPerformed(ActionEvent e) {
		// There is no isApplicable check, so closing is requested whenever the action fires.
		execute();
	}

	public void execute() {
		DocumentManager.getInstance().closeDocument(new ShutdownTask(this));
	}
	
}
