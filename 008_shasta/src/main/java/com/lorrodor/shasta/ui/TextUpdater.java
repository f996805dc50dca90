package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.ui2.ShortcutField;

/**
 * Visually updates the hint label of a <code>ShortcutField</code>, usually
 * in a thread.
 */
class TextUpdater implements Runnable {
    final ShortcutField owner;
    private String text;
    private boolean cancelled;

    TextUpdater(ShortcutField owner) {
        this.owner = owner;
        text = ShortcutField.getHintText();
        cancelled = false;
    }

    /**
     * Tells the updater to clear the label text.
     */
    public void cancel() {
        cancelled = true;
    }

    public void run() {
        if (cancelled) {
            ShortcutField.getHintLabel(owner).setText("");
            return;
        } else if (!ShortcutField.getHintLabel(owner).getText().equals(text)) {
            ShortcutField.getHintLabel(owner).setText(text);
            return;
        }
        ShortcutField.getHintLabel(owner).setText("");
    }

}
