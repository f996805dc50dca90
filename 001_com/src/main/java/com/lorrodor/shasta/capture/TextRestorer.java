/*
 * Posted by RefreshThread through invokeLater. Each run shows the hint text saved at construction
 * if the label differs from it, and blanks the label otherwise, so repeated runs alternate the two
 * states. After cancel, every run blanks the label.
 */
package com.lorrodor.shasta.capture;

final class TextRestorer implements Runnable {

    private String savedText;
    private boolean cancelled;
    final CaptureSettingsPanel owner;

    TextRestorer(final CaptureSettingsPanel owner) {
        this.owner = owner;
        savedText = CaptureSettingsPanel.getHintText();
        cancelled = false;
    }

    public void cancel() {
        cancelled = true;
    }

    public void run() {
        do if (cancelled) {
            owner.hotKeyHint.setText("");
            return;
        } while (false);

        do if (!owner.hotKeyHint.getText().equals(savedText)) {
            owner.hotKeyHint.setText(savedText);
            return;
        } while (false);

        owner.hotKeyHint.setText("");
    }
}
