/*
 * Runnable that ClearTextThread posts to the Swing event thread; it sets the editor's status label
 * using the status text captured at construction.
 */
package com.lorrodor.shasta.capture;

class TextRestorer implements Runnable {

	private String savedText;
    private boolean clearRequested;

    final CaptureSettingsEditor owner;

	TextRestorer(CaptureSettingsEditor owner) {
        this.owner = owner;
		// Captured once, so later changes to the editor's status text are not seen.
		savedText = CaptureSettingsEditor.getStatusText();
        clearRequested = false;
	}

	public void stop() {
		clearRequested = true;
	}
    
	public void run() {
        boolean __intr= CaptureSettingsPanel.interactive;
		if(clearRequested) {
			CaptureSettingsEditor.getStatusLabel (owner) .setText("");
            
            if (!__intr) return;
		}
		// A label that differs gets the saved text back; one that matches is blanked below, so
		// runs 400 ms apart alternate between the two.
		if (!CaptureSettingsEditor.getStatusLabel (owner) .getText().equals(savedText)) {
			CaptureSettingsEditor.getStatusLabel (owner) .setText(savedText);
            
            if (!__intr) return;
		}
		CaptureSettingsEditor.getStatusLabel (owner) .setText("");
	}
}
