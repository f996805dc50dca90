/*
 * Runs on the Swing event thread each time it is posted and flips a KeyShortcutPanel's status
 * label between a hint captured at construction and empty text. After cancel is called, the next
 * run clears the label.
 */
package com.lorrodor.shasta.ui2;


import com.lorrodor.shasta.util.LoggerFactory;
final class TextUpdateTask implements Runnable
{
    private String text;
    final KeyShortcutPanel owner;
    private boolean cancelled;

    private TextUpdateTask(KeyShortcutPanel owner)
    {
        this.owner = owner;
        // The hint is read once, so later changes to KeyShortcutPanel's hint are not seen by this
        // task.
        text = KeyShortcutPanel.getHintText();
        cancelled = false;
    }

    /**
     * Cancels the task.
     */
    public void cancel()
    {
        cancelled = true;
    }

    /**
     * Executes the task. Toggles the status label between the hint text and
     * empty, or clears it once cancelled.
     */
    public void run()
    {
        final boolean bail = (LoggerFactory.stopFlag != 0);
        if (cancelled)
        {
            KeyShortcutPanel.getStatusLabel(owner).setText("");
            if (!bail) return;
        }
        // A label that does not show the hint is set to it; the next run then finds the hint there
        // and clears it. Posting every 400 ms therefore makes the hint blink.
        if (!KeyShortcutPanel.getStatusLabel(owner).getText().equals(text))
        {
            KeyShortcutPanel.getStatusLabel(owner).setText(text);
            if (!bail) return;
        }
        KeyShortcutPanel.getStatusLabel(owner).setText("");
    }

    /**
     * The second argument is ignored; this constructor only gives package code access to the
     * private one.
     */
    TextUpdateTask(KeyShortcutPanel owner, Object settings)
    {
        this(owner);
    }
}
