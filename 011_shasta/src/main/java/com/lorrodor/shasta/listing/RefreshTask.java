package com.lorrodor.shasta.listing;

/**
 * Blinks the capture hint in the shortcut panel's status label; once
 * disposed, a run still pending clears the label.
 */
class RefreshTask implements Runnable {

    RefreshTask(ShortcutPanel panel) {
        owner = panel;
        hintText = ShortcutPanel.getCaptureHint();
        disposed = false;
    }

    public void dispose() {
        disposed = true;
    }

    @Override
    public void run() {
        if (disposed) {
            ShortcutPanel.getStatusLabel(owner).setText("");
        } else if (!ShortcutPanel.getStatusLabel(owner).getText().equals(hintText)) {
            ShortcutPanel.getStatusLabel(owner).setText(hintText);
        } else {
            ShortcutPanel.getStatusLabel(owner).setText("");
        }
    }

    final ShortcutPanel owner;

    private String hintText;

    private boolean disposed;
}
