/*
 * Runnable that shows an error dialog: run formats the resource string whose key is held in
 * strings, filling its two arguments with the given file name and the owner's backup file path
 * from SafeSaveTask.getBackupFile.
 */
package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

/**
 * Shows an error message built from a file name and the path of the backup file.
 */
class ShowFileMessage implements Runnable {

    private static final String strings = decode(
		""
	);

    final String fileName;
    final SafeSaveTask owner;
    
    ShowFileMessage(SafeSaveTask owner, String fileName) {
		this.owner = owner;
    	this.fileName = fileName;
	}

	public void run() {
		// The backup path is looked up when run executes, not when the runnable is built.
		Dialogs.showError(QResourceManager.getInstance().getFormattedString(
		        strings,
		        new String[] { fileName, SafeSaveTask.getBackupFile(owner).getPath() }
		));
	}

    /** Decodes the XOR-obfuscated message key. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each char is XORed with a key chosen by its index modulo 5, so index 7 uses 34 and
            // index 10 starts over at 35; running the same pass twice gives back the input.
            switch (i % 5) {
                case 0: key = 35; break;
                case 1: key = 106; break;
                case 2: key = 34; break;
                case 3: key = 80; break;
                default: key = 82; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
