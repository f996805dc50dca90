/*
 * Toggles a shortcut field's status label between the hint text and empty on each run. When run
 * repeatedly, the hint blinks. After cancel, every run clears it.
 */
package com.lorrodor.shasta.ui2;

class HintUpdater implements Runnable {

    HintUpdater(ShortcutField shortcutField) {
        owner = shortcutField;
        // The hint is read once here, so later changes to it are not picked up by this instance.
        hintText = ShortcutField.getHintText();
        cancelled = false;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (cancelled) {
            ShortcutField.getStatusLabel(owner).setText("");
        } else if (!ShortcutField.getStatusLabel(owner).getText().equals(hintText)) {
            ShortcutField.getStatusLabel(owner).setText(hintText);
        } else {
            ShortcutField.getStatusLabel(owner).setText("");
        }
    }

    final ShortcutField owner;
    /**
     * The message to refresh with.
     */
    private String hintText;
    /**
     * When set, every further run clears the hint.
     */
    private boolean cancelled;

}
