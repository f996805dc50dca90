/*
 * Runnable that shows an error dialog: run formats the resource string whose key is held in
 * strings, using the title and message given at construction as its two arguments.
 */
package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

/**
 * Shows a custom error message to the user.
 */
class ShowMessage implements Runnable {

    private static final String strings = decode(
		""
	);

    final String title;
    final String message;
    
    final SafeSaveTask owner;
    
    ShowMessage(SafeSaveTask owner, String title, String message) {
		this.owner = owner;
    	this.title = title;
    	this.message = message;
	}

	public void run() {
		Dialogs.showError(QResourceManager.getInstance().getFormattedString(
		        strings,
		        new String[] { title, message }
		));
	}

    /** Decodes the XOR-obfuscated message key. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Keys repeat by index modulo 5, and indexes 0, 2 and 4 share 25; for example, index 6
            // gives 6 mod 5 = 1 and so uses 70.
            switch (i % 5) {
                case 0: key = 25; break;
                case 1: key = 70; break;
                case 2: key = 25; break;
                case 3: key = 83; break;
                default: key = 25; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
